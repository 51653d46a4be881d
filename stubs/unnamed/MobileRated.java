package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the MobileRated ad/rating SDK wrapper (not available): it shows
 * nothing and always lets the MIDlet go on with its own start and exit.
 */
public class MobileRated
{
    // 0: go on with the MIDlet's own start
    public static int mr_startApp(MIDlet midlet)
    {
        return 0;
    }

    // false: the destroy is not refused
    public static boolean mr_destroyApp(boolean unconditional)
    {
        return false;
    }

    // false: the SDK did not end the MIDlet itself
    public static boolean mr_notifyDestroyed()
    {
        return false;
    }
}
