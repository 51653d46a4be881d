/*
 * Models the player's cannon as a sprite at the bottom centre of the screen whose barrel tip
 * swings around a pivot. The angle moves in 10-degree steps between 40 and 140, with 90 pointing
 * straight up. Each step recomputes tipX and tipY from integer sine and cosine tables scaled by
 * 1000.
 */
package unnamed;

public class Cannon extends Sprite{
    public int       restX,       restY,       tipX        ;

    public int                        tipY,     pivotX      ;

    public int                                               pivotY, angle=90;
    /**
     * Sine of 0, 10, ..., 90 degrees times 1000, indexed by angle / 10; cosTable holds the same
     * values in reverse order.
     */
    private static final long[] sinTable = {0, 173, 342, 500, 643, 766, 866, 940, 985, 1000};
    private static final long[] cosTable = {1000, 985, 940, 866, 766, 643, 500, 342, 173, 0};
    public GameScreen scene;
    public boolean active = false;
    public Cannon(GameScreen scene){
        this.scene = scene;
        this.active = true;
        // Centres the player image horizontally and rests it on the bottom edge; this point is
        // also passed to setPosition below.
        this.restX = (Hud.screenWidth - GameScreen.playerImage.getWidth())/2;
        this.restY = Hud.screenHeight - GameScreen.playerImage.getHeight();
        this.tipX = Hud.screenWidth/2;
        this.tipY = Hud.screenHeight - (GameScreen.playerImage.getHeight() - GameConfig.menuSpacing - GameScreen.playerSheet.getHeight() /2);
        this.pivotX = Hud.screenWidth/2;
        this.pivotY = Hud.screenHeight - (GameScreen.playerImage.getHeight() - GameConfig.menuSpacing);
        this.height = GameScreen.playerImage.getHeight();
        this.width = GameScreen.playerImage.getWidth();
        super.setPosition(this.restX,this.restY);
    }

    /**
     * Rotates one step to the left, stopping at 40, then places the tip at radius playerSheet
     * height / 2 minus spawnInterval from the pivot. At 60, cos index 6 gives 500, so the tip is
     * half the radius left of the pivot, and sin 866 puts it 0.866 of the radius above it.
     */
    public void decreaseAngle(){

        if(angle>40) this.angle-=10;
        if(angle<=90) {
            int deltaX = (int) ((GameScreen.playerSheet.getHeight() /2  - GameConfig.spawnInterval) * cosTable[this.angle / 10]) / 1000;
            int deltaY = (int) ((GameScreen.playerSheet.getHeight() /2 - GameConfig.spawnInterval) * sinTable[this.angle / 10]) / 1000;
            this.tipX = this.pivotX - deltaX;
            this.tipY = this.pivotY - deltaY;
        }
        else{
            // Angles above 90 are mirrored, so 120 becomes 60 and deltaX is added, putting the tip
            // right of the pivot. Because angle stays between 40 and 140, the table index stays
            // between 4 and 9.
            int tAngle = 90-(this.angle-90);
            int deltaX = (int) ((GameScreen.playerSheet.getHeight() /2  - GameConfig.spawnInterval) * cosTable[tAngle / 10]) / 1000;
            int deltaY = (int) ((GameScreen.playerSheet.getHeight() /2 - GameConfig.spawnInterval) * sinTable[tAngle / 10]) / 1000;
            this.tipX = this.pivotX + deltaX;
            this.tipY = this.pivotY - deltaY;
        }

    }

    /**
     * Rotates one step to the right, stopping at 140, and recomputes the tip the same way
     * decreaseAngle does.
     */
    public void increaseAngle(){

        if(angle<140) angle+=10;

        if(angle<=90) {
            int deltaX = (int) ((GameScreen.playerSheet.getHeight() /2  - GameConfig.spawnInterval) * cosTable[this.angle / 10]) / 1000;
            int deltaY = (int) ((GameScreen.playerSheet.getHeight() /2 - GameConfig.spawnInterval) * sinTable[this.angle / 10]) / 1000;
            this.tipX = this.pivotX - deltaX;
            this.tipY = this.pivotY - deltaY;
        }
        else{
            int tAngle = 90-(this.angle-90);
            int deltaX = (int) ((GameScreen.playerSheet.getHeight() /2  - GameConfig.spawnInterval) * cosTable[tAngle / 10]) / 1000;
            int deltaY = (int) ((GameScreen.playerSheet.getHeight() /2 - GameConfig.spawnInterval) * sinTable[tAngle / 10]) / 1000;
            this.tipX = this.pivotX + deltaX;
            this.tipY = this.pivotY - deltaY;
        }

    }

    /**
     * Only clears the active flag; position and angle are kept.
     */
    public void destroy(){
        this.active = false;
    }
}
