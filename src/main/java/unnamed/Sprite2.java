/*
 * Holds one rectangular image region with an offset from a draw origin, reading its geometry from
 * a packed short array in load. draw passes a two-bit transform to Graphics.drawRegion and, by the
 * same rule as getDrawX and getDrawY, mirrors the offset so the region stays on the correct side
 * of the origin. The static helpers mirror int or byte pixel buffers in place for the same two
 * bits, and loadImages points a whole set of sprites at one shared Image.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 extends Sprite
{
    /**
     * Indexed by the two flip bits; entry 3 is the sum of entries 1 and 2.
     */
    public static final short[] FLIP_TABLE;
    public short x;
    public short y;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public short frameIndex;
    public short frameCount;
    public byte flipBits;
    public short regionX;
    public short regionY;
    private static int seed;
    public Image image;

    /**
     * Copies the offset, size, origin, frame and flip fields; the target's region and image are
     * left unchanged.
     */
    public void copyTo(final Sprite2 s)
    {
        s.x = this.x;
        s.y = this.y;
        s.width = this.width;
        s.height = this.height;
        s.originX = this.originX;
        s.originY = this.originY;
        s.frameIndex = this.frameIndex;
        s.frameCount = this.frameCount;
        s.flipBits = this.flipBits;
    }

    /**
     * With bit 2 set, the horizontal offset is mirrored about the origin: x 3 and width 10 give
     * -13, so the region that spanned 3 to 13 now spans -13 to -3.
     */
    public int getDrawX(final int n)
    {
        if ((n & 0x2) == 0x0)
        {
            return this.x;
        }
        return -(this.x + this.width);
    }

    /**
     * Bit 1 mirrors the vertical offset in the same way.
     */
    public int getDrawY(final int n)
    {
        if ((n & 0x1) == 0x0)
        {
            return this.y;
        }
        return -(this.y + this.height);
    }

    /**
     * Mirrors a row-major buffer n wide and n2 high in place: bit 2 reverses each row and bit 1
     * reverses each column.
     */
    public static void flipArray(final int[] array, final int n, final int n2, final int n3)
    {
        // flipping both axes equals reversing the whole buffer
        if (n3 == 3)
        {
            reverseArray(array, n, n2);
        }
        else
        {
            if ((n3 & 0x2) != 0x0)
            {
                flipRows(array, n, n2);
            }
            if ((n3 & 0x1) != 0x0)
            {
                flipColumns(array, n, n2);
            }
        }
    }

    /**
     * Swaps pairs from both ends of the whole array inward, so an odd length keeps its middle
     * element in place.
     */
    public static void reverseArray(final int[] array, final int n, final int n2)
    {
        int n3 = 0;
        int n4;
        for (n4 = array.length - 1; n3 < n4; ++n3, --n4)
        {
            final int n5 = array[n3];
            array[n3] = array[n4];
            array[n4] = n5;
        }
    }

    /**
     * Reverses each of the n2 rows of length n: a row [a b c d] becomes [d c b a], and with an odd
     * width the centre pixel stays.
     */
    public static void flipRows(final int[] array, final int n, final int n2)
    {
        int i = 0;
        int n3 = 0;
        while (i < n2)
        {
            int n4 = n3;
            int n5 = n3 + n - 1;
            for (int n6 = n >>> 1, j = 0; j < n6; ++j)
            {
                final int n7 = array[n4];
                array[n4] = array[n5];
                array[n5] = n7;
                ++n4;
                --n5;
            }
            n3 += n;
            ++i;
        }
    }

    /**
     * For each column, swaps the top and bottom entries and steps both one row (n elements) toward
     * the middle, turning the buffer upside down.
     */
    public static void flipColumns(final int[] array, final int n, final int n2)
    {
        for (int i = 0; i < n; ++i)
        {
            int n3 = i;
            int n4 = n3 + n * (n2 - 1);
            final int half = n2 >>> 1;
            for (int j = 0; j < half; ++j)
            {
                final int n5 = array[n3];
                array[n3] = array[n4];
                array[n4] = n5;
                n3 += n;
                n4 -= n;
            }
        }
    }

    /**
     * Byte version of flipArray, with the same bit meanings.
     */
    public static void flipByteArray(final byte[] array, final int n, final int n2, final int n3)
    {
        if (n3 == 3)
        {
            reverseByteArray(array, n, n2);
        }
        else
        {
            if ((n3 & 0x2) != 0x0)
            {
                flipByteRows(array, n, n2);
            }
            if ((n3 & 0x1) != 0x0)
            {
                flipByteColumns(array, n, n2);
            }
        }
    }

    public static void reverseByteArray(final byte[] array, final int n, final int n2)
    {
        int n3 = 0;
        int n4;
        for (n4 = array.length - 1; n3 < n4; ++n3, --n4)
        {
            final byte b = array[n3];
            array[n3] = array[n4];
            array[n4] = b;
        }
    }

    public static void flipByteRows(final byte[] array, final int n, final int n2)
    {
        int i = 0;
        int n3 = 0;
        while (i < n2)
        {
            int n4 = n3;
            int n5 = n3 + n - 1;
            for (int n6 = n >>> 1, j = 0; j < n6; ++j)
            {
                final byte b = array[n4];
                array[n4] = array[n5];
                array[n5] = b;
                ++n4;
                --n5;
            }
            n3 += n;
            ++i;
        }
    }

    public static void flipByteColumns(final byte[] array, final int n, final int n2)
    {
        for (int i = 0; i < n; ++i)
        {
            int n3 = i;
            int n4 = n3 + n * (n2 - 1);
            final int half = n2 >>> 1;
            for (int j = 0; j < half; ++j)
            {
                final byte b = array[n3];
                array[n3] = array[n4];
                array[n4] = b;
                n3 += n;
                n4 -= n;
            }
        }
    }

    /**
     * Offsets are mirrored as in getDrawX and getDrawY. n3 goes to drawRegion as the transform,
     * where the MIDP values 2, 1 and 3 mean mirror, mirror plus 180-degree rotation, and
     * 180-degree rotation, so bit 2 flips horizontally and bit 1 vertically; anchor 20 is TOP |
     * LEFT.
     */
    public void draw(final Graphics graphics, final int n, final int n2, final int n3)
    {
        final int n4 = n + (((n3 & 0x2) == 0x0) ? this.x : (-(this.x + this.width)));
        final int n5 = n2 + (((n3 & 0x1) == 0x0) ? this.y : (-(this.y + this.height)));
        final short width = this.width;
        final short height = this.height;
        final short regionX = this.regionX;
        final short regionY = this.regionY;
        // A zero or negative size draws nothing.
        if (width <= 0 || height <= 0)
        {
            return;
        }
        graphics.drawRegion(this.image, (int)regionX, (int)regionY, (int)width, (int)height, n3, n4, n5, 20);
    }

    /**
     * Loads resource n once and assigns the same Image to every sprite in the array.
     */
    public static void loadImages(final Sprite2[] array, final int n, final byte[] array2, final DataInputStream dataInputStream)
    {
        final Image loadImage = ResourceLoader.loadImage(n, array2);
        for (int i = 0; i < array.length; ++i)
        {
            array[i].image = loadImage;
        }
    }

    /**
     * Expects at least ten entries: offset, region corner, size, origin, packed frame and flip,
     * and frame count.
     */
    public void load(final short[] array)
    {
        this.x = array[0];
        this.y = array[1];
        this.regionX = array[2];
        this.regionY = array[3];
        this.width = array[4];
        this.height = array[5];
        this.originX = array[6];
        this.originY = array[7];
        // entry 8 packs the frame index in its low 15 bits and the flip flag in the top bit
        this.frameIndex = (short)(array[8] & 32767);
        this.frameCount = array[9];
        // Masking with 0xFFFF before >>> 15 stops sign extension, since a negative short would
        // otherwise shift to 131071 rather than 1. Example: 0x8005 gives frameIndex 5 and flipBits
        // 1.
        this.flipBits = (byte)((array[8] & 0xFFFF) >>> 15);
    }

    /**
     * Returns a new FlippedSprite built from this sprite.
     */
    public Sprite2 copy()
    {
        ResourceLoader.noop();
        final Sprite2 sprite2 = new FlippedSprite(this);
        return sprite2;
    }

    public void setAlpha(final int alpha)
    {
    }

    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Replaces each element with its copy, unless the array is empty or its first element reports
     * isEmpty.
     */
    public static void copyAll(final Sprite2[] array)
    {
        if (array.length <= 0 || array[0].isEmpty())
        {
            return;
        }
        for (int i = 0; i < array.length; ++i)
        {
            array[i] = array[i].copy();
        }
    }

    static
    {
        (FLIP_TABLE = new short[4])[1] = 16384;
        FLIP_TABLE[2] = 8192;
        FLIP_TABLE[3] = 24576;
        Sprite2.seed = 55524;
    }
}
