package unnamed;

public class Stopwatch
{
    private long mark = System.currentTimeMillis();
    private int elapsed;

    public void reset()
    {
        mark = System.currentTimeMillis();
        elapsed = 0;
    }

    // marks a frame: elapsed becomes the time since the previous mark
    public void tick()
    {
        long now = System.currentTimeMillis();
        elapsed = (int) (now - mark);
        mark = now;
    }

    public int getElapsed()
    {
        return elapsed;
    }
}
