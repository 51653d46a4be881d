/*
 * Slides a banner image horizontally from just past one screen edge to a target about a quarter of
 * the way in from that edge. When it first reaches the target it fires a missile from its owner,
 * then it keeps moving until it has left by the opposite edge. setSide must be called to place and
 * activate it. Each update then advances it by GameConfig.ammo, and destroy clears both its own
 * active flag and the owner's dropping flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlideBanner extends Sprite
{
    public int slideX;
    public int slideY;
    public int side; // 1 = enters from the left, otherwise from the right
    public int targetX;
    public boolean active = false;
    public boolean arrived = false;
    public int delay = 0;
    public GameScreen owner;

    public SlideBanner(GameScreen owner)
    {
        this.owner = owner;
        // The size comes from dropImage for both sides, even though side 1 paints highlightImage.
        height = GameScreen.dropImage.getHeight();
        width = GameScreen.dropImage.getWidth();
    }

    public void setSide(int side)
    {
        this.side = side;
        if (side == 1)
        {

            // Example with screenWidth 240 and screenHeight under 145: targetX = 70 and the banner
            // starts at x = -20.
            if (Hud.screenHeight < 145)
                targetX = Hud.screenWidth / 4 + 10;
            else
                targetX = Hud.screenWidth / 4 - GameConfig.bonusScore;
            slideX = -Hud.screenWidth / 12;
            slideY = GameScreen.topBarImage.getHeight() + GameConfig.credits;
        }
        else
        {
            if (Hud.screenHeight < 145)
                targetX = Hud.screenWidth - Hud.screenWidth / 4 - 10;
            else
                targetX = Hud.screenWidth - Hud.screenWidth / 4 + GameConfig.bonusScore;
            slideX = Hud.screenWidth + Hud.screenWidth / 12;
            slideY = GameScreen.topBarImage.getHeight() + GameConfig.credits;
        }
        active = true;
        arrived = false;
        super.setPosition(slideX, slideY);
    }

    public void paint(Graphics g)
    {
        if (side == 1)
            BaseCanvas.drawImage(g, GameScreen.highlightImage, slideX, slideY, Graphics.TOP | Graphics.LEFT);
        else
            BaseCanvas.drawImage(g, GameScreen.dropImage, slideX, slideY, Graphics.TOP | Graphics.LEFT);
    }

    public void update()
    {
        if (side == 1)
        {
            slideX += GameConfig.ammo;
            if (slideX >= targetX && !arrived)
            {
                delay = 70;
                owner.pendingStart = true;
                // arrived makes this fire only once; banners from the left use a delay of 70 and
                // those from the right 110, and both set the owner's pendingStart before spawning.
                owner.spawnMissile(slideX, delay);
                arrived = true;
            }
        }
        else
        {
            slideX -= GameConfig.ammo;
            if (slideX <= targetX && !arrived)
            {
                delay = 110;
                owner.pendingStart = true;
                owner.spawnMissile(slideX, delay);
                arrived = true;
            }
        }
        if (side == 1)
        {
            // After reaching the target, the banner keeps moving and is destroyed once it is fully
            // past the far edge.
            if (slideX >= Hud.screenWidth)
                destroy();
        }
        else
        {
            if (slideX + GameScreen.dropImage.getWidth() <= 0)
                destroy();
        }
        super.setPosition(slideX, slideY);
    }

    public void destroy()
    {
        owner.dropping = false;
        active = false;
    }
}
