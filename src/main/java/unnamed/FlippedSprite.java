/*
 * Keeps an ARGB pixel copy of another sprite's image region and draws it with drawRGB, reworking
 * the buffer in place only when the requested level or alpha differs from what it holds. draw
 * offsets the position and calls drawAt, which first reorders the pixels for a new level through
 * applyTintLevel and then rescales alpha through applyTint. The first alpha change runs
 * extractAlpha once: images with partial alpha get a separate alpha mask that is scaled, while
 * others become opaque or key-coloured and have their alpha byte swapped by XOR.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FlippedSprite extends Sprite2
{
    public void setAlpha(final int alpha)
    {
        // The value is stored as a byte, so 255 becomes -1 (fully opaque) and 0 makes draw skip
        // the sprite.
        this.alpha = (byte)alpha;
    }

    public FlippedSprite(final Sprite2 sprite)
    {
        // copyTo must run first, because loadPixels sizes the buffer from this sprite's width and
        // height.
        sprite.copyTo(this);
        this.loadPixels(sprite);
    }
    
    private FlippedSprite()
    {
    }

    private void loadPixels(final Sprite2 sprite)
    {
        ResourceLoader.noop();
        BaseCanvas.getRGB(sprite.image, this.pixels = new int[this.width * this.height], 0, this.width, sprite.regionX, sprite.regionY, this.width, this.height);
    }

    private void applyTint()
    {
        // An alphaApplied of 0 means the pixels still hold the source alpha; after the first pass
        // it holds the alpha last written into them.
        if (this.alpha == 0) {
            return;
        }
        if (this.alphaApplied == 0) {
            // A full alpha needs no change to the source pixels.
            if ((this.alpha & 0xFF) == 0xFF) {
                return;
            }
            this.extractAlpha();
            // -1 stands for full alpha as the starting point, matching the opaque pixels
            // extractAlpha writes when there is no mask.
            this.alphaApplied = -1;
        }
        if (this.alphaMask != null) {
            // Each mask value is scaled by (alpha + 1) / 256 into the top byte: mask 255 with
            // alpha 128 gives 255 * 129 = 32895, whose top byte after the shift is 128.
            final int n = ((this.alpha & 0xFF) + 1 << 16);
            for (int i = this.pixels.length - 1; i >= 0; --i) {
                this.pixels[i] = ((this.alphaMask[i] & 0xFF) * n & 0xFF000000) | (this.pixels[i] & 0xFFFFFF);
            }
        }
        else {
            // Every non-key pixel has alpha alphaApplied, so XOR with alpha ^ alphaApplied turns
            // it into alpha; going from 0xFF to 0x80 uses 0x7F. Key pixels are skipped, so they
            // keep their zero alpha byte.
            final int n2 = (this.alpha ^ this.alphaApplied) << 24;
            for (int j = this.pixels.length - 1; j >= 0; --j) {
                if (this.pixels[j] != 16711935) {
                    final int[] pixels = this.pixels;
                    final int n3 = j;
                    pixels[n3] ^= n2;
                }
            }
        }
        this.alphaApplied = this.alpha;
    }

    private void extractAlpha()
    {
        boolean b = false;
        for (int i = this.pixels.length - 1; i >= 0; --i) {
            final int n = this.pixels[i] >>> 24;
            // Any alpha value other than 0 and 255 means the image needs the per-pixel mask.
            if (n != 0 && n != 255) {
                b = true;
                break;
            }
        }
        if (b) {
            this.alphaMask = new byte[this.pixels.length];
            for (int j = this.pixels.length - 1; j >= 0; --j) {
                this.alphaMask[j] = (byte)(this.pixels[j] >>> 24);
            }
        }
        else {
            // Visible pixels become fully opaque; transparent ones are marked with the magenta key
            for (int k = this.pixels.length - 1; k >= 0; --k) {
                final int n2 = this.pixels[k];
                if ((n2 & 0xFF000000) != 0x0) {
                    this.pixels[k] = (0xFF000000 | (n2 & 0xFFFFFF));
                }
                else {
                    this.pixels[k] = 16711935;
                }
            }
        }
    }

    public void draw(final Graphics graphics, final int n, final int n2, final int n3)
    {
        if (this.alpha == 0) {
            return;
        }
        this.drawAt(graphics, n + getDrawX(n3), n2 + getDrawY(n3), n3);
    }

    private void drawAt(final Graphics graphics, final int n, final int n2, final int tintLevel)
    {
        // The level is applied before the alpha because applyTint walks pixels and mask by the
        // same index, and applyTintLevel reorders both together.
        if (this.tintLevel != tintLevel) {
            this.applyTintLevel(tintLevel);
        }
        if (this.alpha != this.alphaApplied) {
            this.applyTint();
        }
        BaseCanvas.drawRGB(graphics, this.pixels, 0, this.width, n, n2, this.width, this.height, true);
    }

    private void applyTintLevel(final int n)
    {
        // The XOR of the held and requested levels is passed, so only the differing bits are
        // applied to the buffer in place.
        flipArray(this.pixels, this.width, this.height, this.tintLevel ^ n);
        if (this.alphaMask != null) {
            flipByteArray(this.alphaMask, this.width, this.height, this.tintLevel ^ n);
        }
        this.tintLevel = (byte)n;
    }

    public final boolean isEmpty()
    {
        return true;
    }

    public Sprite2 copy()
    {
        return this;
    }

    /**
     * Defaults to fully opaque.
     */
    private byte alpha = -1;
    private byte alphaApplied;
    private byte tintLevel;
    private int[] pixels;
    private byte[] alphaMask;
}
