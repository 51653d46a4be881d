/*
 * Holds the per-state frame options: the delay between frames and flags for fixed stepping,
 * throttling, background and sprite drawing, and repainting. The constructor sets the defaults,
 * and copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public class FrameSettings
{
    public boolean drawBackground, drawSprites, fixedStep, throttled, autoRepaint;
    public long frameDelay;

    public FrameSettings()
    {
        frameDelay = 10;
        fixedStep = false;
        drawBackground = drawSprites = true; // both on by default
        throttled = false;
        autoRepaint = true;
    }

    public void copyFrom( FrameSettings fs )
    {
        frameDelay = fs.frameDelay;
        fixedStep = fs.fixedStep;
        drawBackground = fs.drawBackground;
        drawSprites = fs.drawSprites;
        throttled = fs.throttled;
        autoRepaint = fs.autoRepaint;
    }
}
