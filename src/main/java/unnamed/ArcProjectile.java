/*
 * Moves a projectile in a straight line at an angle in degrees. Each frame it steps by a fixed
 * speed, split into x and y parts using ten-entry sine and cosine tables scaled by 1000. launch
 * places it just below the top bar and marks it active. update advances it and clears the active
 * flag once it nears the bottom of the screen, and draw paints the missile image at the current
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ArcProjectile extends Sprite {
    public int x;
    public int y;
    public int arcAngle = 0;
    public boolean active = false;
    /**
     * Both tables are indexed by angle / 10, so angles 0 to 90 map to entries 0 to 9 and any part
     * of an angle below ten degrees is dropped.
     */
    private static final long SINE_TABLE[] = {0, 173, 342, 500, 643, 766, 866, 940, 985, 1000};
    private static final long COSINE_TABLE[] = {1000, 985, 940, 866, 766, 643, 500, 342, 173, 0};
    public GameScreen owner;

    public ArcProjectile(GameScreen owner2) {
        this.owner = owner2;
        this.height = GameScreen.missileImage.getHeight();
        this.width = GameScreen.missileImage.getWidth();
    }

    public void launch(int startX, int angle) {
        this.x = startX;
        this.y = GameScreen.topBarImage.getHeight() + GameConfig.launchOffsetY;
        this.arcAngle = angle;
        this.active = true;
        super.setPosition(this.x, this.y);
    }

    public void update() {
        if (this.arcAngle <= 90) {
            // At speed 8 and angle 30, stepX is 8 * 866 / 1000 = 6 and stepY is 8 * 500 / 1000 =
            // 4; y grows, so the projectile moves right and down the screen.
            int stepX = (int) (((long) GameConfig.projectileSpeed) * COSINE_TABLE[this.arcAngle / 10]) / 1000;
            int stepY = (int) (((long) GameConfig.projectileSpeed) * SINE_TABLE[this.arcAngle / 10]) / 1000;
            this.x += stepX;
            this.y += stepY;
        } else {
            // Angles past 90 are mirrored and move the projectile to the left.
            int mirroredAngle = 90 - (this.arcAngle - 90);
            // At angle 120, mirroredAngle is 60, which gives stepX 8 * 500 / 1000 = 4 taken off x
            // and stepY 6 added to y at speed 8.
            int stepX = (int) (((long) GameConfig.projectileSpeed) * COSINE_TABLE[mirroredAngle / 10]) / 1000;
            int stepY = (int) (((long) GameConfig.projectileSpeed) * SINE_TABLE[mirroredAngle / 10]) / 1000;
            this.x -= stepX;
            this.y += stepY;
        }
        super.setPosition(this.x, this.y);
        // The position is stored before this check, so the last step is kept; the projectile stops
        // once y is within a third of the player image's height of the screen bottom.
        if (this.y >= Hud.screenHeight - (GameScreen.playerImage.getHeight() / 3)) {
            destroy();
        }
    }

    public void draw(Graphics g) {
        if (this.arcAngle > 90) {
            BaseCanvas.drawImage(g, GameScreen.missileImage, this.x, this.y, 20);
        } else {
            BaseCanvas.drawImage(g, GameScreen.missileImage, this.x, this.y, 20);
        }
    }

    public void destroy() {
        this.active = false;
    }
}
