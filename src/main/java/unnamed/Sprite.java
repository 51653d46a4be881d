/*
 * An axis-aligned box with a position and size, moved by setPosition and tested by collides.
 */
package unnamed;

public class Sprite
{
    public int x;
    public int y;
    public int width = 0;
    public int height = 0;

    /**
     * Edges count as touching. Returns true if the other box's top-left corner lies inside this
     * box, or if this x lies within the other box's horizontal span and the two boxes overlap
     * vertically; the same tests run whatever the value of check.
     */
    public boolean collides(Sprite other, boolean check)
    {
        if (check)
        {
            if ((((other.x <= x + width)) && ((other.x >= x))) && (((other.y <= y + height)) && ((other.y >= y))))
                return true;
            if ((((x <= other.x + other.width)) && ((x >= other.x))) && (((other.y <= y + height)) && ((y <= other.y + other.height))))
                return true;
        }
        else
        {
            if ((((other.x <= x + width)) && ((other.x >= x))) && (((other.y <= y + height)) && ((other.y >= y))))
                return true;
            if ((((x <= other.x + other.width)) && ((x >= other.x))) && (((other.y <= y + height)) && ((y <= other.y + other.height))))
                return true;
        }

        return false;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
