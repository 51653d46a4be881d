/*
 * Measures and draws text with a set of glyph sprites, or with a platform font when no glyphs are
 * set. Glyphs are kept sorted by character code, which is held in originX, and looked up by binary
 * search. The frameCount of glyph entries 0, 1, 2 and 6 doubles as font metrics: line height,
 * baseline, the advance used for characters with no glyph, and the value hasKerning tests. The
 * string-based width, height and draw methods first copy their text into one static char buffer
 * that all instances share and reuse.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {
  /**
   * Shared by all instances and replaced only when a longer text is needed, so its length never
   * shrinks.
   */
  private static char[] charBuffer = null;
  /**
   * In MIDP the arguments 0, 0, 0 are FACE_SYSTEM, STYLE_PLAIN and SIZE_MEDIUM.
   */
  private Font font = Font.getFont(0, 0, 0);
  private int fontScale = 1;
  private boolean useColor = false;
  private int color;
  /**
   * When true, the next height query subtracts the smallest glyph y offset and then clears the
   * flag, so only that one call is affected.
   */
  private boolean needsOffset = false;
  private Sprite2[] glyphs;
  private IntHashTable glyphMap;

  public boolean hasGlyphs() {
    if (this.glyphs != null) {
      return true;
    } else {
      return false;
    }
  }

  public Sprite2[] getGlyphs() {
    return this.glyphs;
  }

  public void setGlyphs(Sprite2[] glyphs) {
    this.glyphs = glyphs;
    // A frame count of 255 on glyph 3 marks delta-encoded character codes; decode them once.
    if (this.glyphs != null && glyphs[3].frameCount == 255) {
      // Clearing the marker means that passing the same array in again does not decode the codes a
      // second time.
      glyphs[3].frameCount = 0;
      short code = 0;

      // Each glyph's x and y hold the gap from the previous code as a high and a low byte, and the
      // running sum becomes its code in originX. For example, gaps of 65 and 1 give codes 65 and
      // 66; originX and originY then move into x and y.
      for (int i = 0; i < glyphs.length; ++i) {
        Sprite2 glyph = glyphs[i];
        code += (short) ((glyph.x << 8) + (glyph.y & 255));
        glyph.x = glyph.originX;
        glyph.y = glyph.originY;
        glyph.originX = code;
      }
    }
  }

  public Sprite2 getGlyph(char ch) {
    Sprite2 glyph = null;
    if (this.glyphs != null) {
      // A glyph map, when present, is tried first; on a miss the code falls back to the binary
      // search.
      if (this.glyphMap != null) {
        glyph = (Sprite2) this.glyphMap.get(ch);
      }

      if (glyph == null) {
        int lower = 0;

        // Binary search over glyphs sorted by character code.
        for (int upper = this.glyphs.length - 1; lower <= upper; ) {
          // The shift binds more loosely than the plus, so this is (lower + upper) / 2.
          int i = lower + upper >> 1;
          char index = (char) this.glyphs[i].originX;
          if (index < ch) {
            lower = i + 1;
          } else {
            // An equal code returns that glyph; if the range empties, glyph is still null and null
            // is returned.
            if (index <= ch) {
              return this.glyphs[i];
            }

            upper = i - 1;
          }
        }
      }
    }

    return glyph;
  }

  public int getBaselinePosition() {
    int pos = 0;
    if (this.glyphs != null) {
      pos = this.glyphs[1].frameCount;
    } else if (this.font != null) {
      pos = this.font.getBaselinePosition();
    }

    return pos;
  }

  public boolean hasKerning() {
    if (this.getKerning() != 0) {
      return true;
    } else {
      return false;
    }
  }

  private int getKerning() {
    short kerning = 0;
    if (this.glyphs != null) {
      kerning = this.glyphs[6].frameCount;
    }

    return kerning;
  }

  public int getHeight() {
    int height = 0;
    if (this.glyphs != null) {
      height = this.glyphs[0].frameCount;
    } else if (this.font != null) {
      height = this.font.getHeight();
    }

    return height;
  }

  public int charWidth(char ch) {
    this.ensureBuffer(1);
    charBuffer[0] = ch;
    return this.charsWidth(charBuffer, 0, 1);
  }

  public int stringWidth(String text) {
    return this.stringWidthRange(text, 0, text.length());
  }

  public int stringWidthRange(String text, int offset, int length) {
    this.copyToBuffer(text, offset, length);
    return this.charsWidth(charBuffer, 0, length);
  }

  public int charsWidth(char[] chars, int offset, int length) {
    int width = 0;
    if (this.glyphs != null) {
      int end = offset + length;

      while (offset < end) {
        Sprite2 glyph = this.getGlyph(chars[offset++]);
        if (glyph != null) {
          // frameIndex holds the glyph's advance width; a character with no glyph advances by the
          // frameCount of glyphs[2].
          width += glyph.frameIndex;
        } else {
          width += this.glyphs[2].frameCount;
        }
      }
    } else if (length != 0 && this.font != null) {
      width = this.font.charsWidth(chars, offset, length);
    }

    return width;
  }

  /**
   * Returns the x offset of the glyph at offset, or 0 when offset is past the array end or the
   * character has no glyph.
   */
  private int kerningAt(char[] chars, int offset) {
    short kerning = 0;
    if (this.glyphs != null) {
      if (offset < chars.length) {
        Sprite2 glyph = this.getGlyph(chars[offset]);
        if (glyph != null) {
          kerning = glyph.x;
        }
      }
    }

    return kerning;
  }

  /**
   * Measures to the right edge of the last glyph, which is its pen start plus its x offset plus
   * its bitmap width, not to the end of the advances. For advances 5 and 6 where the second glyph
   * has x 1 and width 4, the result is 5 + 1 + 4 = 10; a negative minOffset then widens it.
   */
  private int kernedWidth(char[] chars, int offset, int length, int minOffset) {
    if (this.glyphs != null) {
      int end = offset + length;
      int width = 0;

      for (int charWidth = 0; offset < end; ++offset) {
        Sprite2 glyph = this.getGlyph(chars[offset]);
        if (glyph != null) {
          width = charWidth + glyph.x + glyph.width;
          charWidth += glyph.frameIndex;
        } else {
          charWidth += this.glyphs[2].frameCount;
        }
      }

      if (minOffset < 0) {
        width -= minOffset;
      }

      return width;
    } else {
      return this.charsWidth(chars, offset, length);
    }
  }

  public int getCharHeight(char ch) {
    this.ensureBuffer(1);
    charBuffer[0] = ch;
    return this.getCharsHeight(charBuffer, 0, 1);
  }

  public int getStringHeight(String text) {
    return this.getStringHeightRange(text, 0, text.length());
  }

  public int getStringHeightRange(String text, int offset, int length) {
    this.copyToBuffer(text, offset, length);
    return this.getCharsHeight(charBuffer, 0, length);
  }

  public int getCharsHeight(char[] chars, int offset, int length) {
    int minOffset = 0;
    if (this.needsOffset) {
      this.needsOffset = false;
      minOffset = this.minOffset(chars, offset, length);
    }

    return this.maxHeight(chars, offset, length, minOffset);
  }

  private int minOffset(char[] chars, int offset, int length) {
    int minOffset = 0;
    if (this.glyphs != null) {
      minOffset = Integer.MAX_VALUE;
      int end = offset + length;

      for (int i = offset; i < end; ++i) {
        Sprite2 glyph = this.getGlyph(chars[i]);
        if (glyph != null && minOffset > glyph.y) {
          minOffset = glyph.y;
        }
      }

      if (minOffset == Integer.MAX_VALUE) {
        minOffset = 0;
      }
    }

    return minOffset;
  }

  private int maxHeight(char[] chars, int offset, int length, int minOffset) {
    if (this.glyphs != null) {
      int maxHeight = 0;
      int end = offset + length;

      for (int i = offset; i < end; ++i) {
        Sprite2 glyph = this.getGlyph(chars[i]);
        if (glyph != null) {
          // A glyph's bottom edge is y + height. For glyphs with y 2 and height 8, and with y -1
          // and height 10, the maximum is 10; with minOffset -1 the result is 11.
          int glyphHeight = glyph.y + glyph.height;
          if (maxHeight < glyphHeight) {
            maxHeight = glyphHeight;
          }
        }
      }

      return maxHeight - minOffset;
    } else {
      return this.font != null ? this.font.getHeight() : 0;
    }
  }

  public void drawTextAligned(Graphics g, String text, int x, int y, int anchor) {
    int length = text.length();
    this.copyToBuffer(text, 0, length);
    this.drawChars(g, charBuffer, 0, length, x, y, anchor);
  }

  public void drawText(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
    this.copyToBuffer(text, offset, length);
    this.drawChars(g, charBuffer, 0, length, x, y, anchor);
  }

  public void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor) {
    // The anchor bits are MIDP Graphics constants: 64 is BASELINE, 32 is BOTTOM, 1 is HCENTER and
    // 8 is RIGHT.
    if ((anchor & 64) != 0) {
      y -= this.getBaselinePosition();
    } else if ((anchor & 32) != 0) {
      y -= this.getHeight();
    }

    if ((anchor & 9) != 0) {
      int kerning = this.kerningAt(chars, offset);
      int width = this.hasKerning()
        ? this.charsWidth(chars, offset, length)
        : this.kernedWidth(chars, offset, length, kerning);
      // HCENTER (bit 1) shifts by one to take half the width, while RIGHT shifts by zero to take
      // all of it. For a width of 40, HCENTER moves x left by 20.
      x -= width >> (anchor & 1);
    }

    if (this.glyphs != null) {
      int end = offset + length;

      while (offset < end) {
        Sprite2 glyph = this.getGlyph(chars[offset++]);
        if (glyph != null) {
          glyph.draw(g, x, y, 0);
          x += glyph.frameIndex;
        } else {
          x += this.glyphs[2].frameCount;
        }
      }
    } else if (length != 0 && this.font != null) {
      if (g.getFont() != this.font) {
        g.setFont(this.font);
      }

      int color = 0;
      if (this.useColor) {
        // Only the RGB bits are kept, so the value compares with the stored color; the old color
        // is restored after drawing.
        color = g.getColor() & 16777215;
        if (color != this.color) {
          g.setColor(this.color);
        }
      }

      // Anchor 20 is TOP | LEFT, because x and y have already been adjusted for the requested
      // anchor above.
      g.drawChars(chars, offset, length, x, y, 20);
      if (this.useColor && color != this.color) {
        g.setColor(color);
      }
    }
  }

  private void ensureBuffer(int minSize) {
    if (charBuffer == null || charBuffer.length < minSize) {
      // A new buffer drops the old contents; each caller fills it right after this call.
      charBuffer = new char[minSize];
    }
  }

  private void copyToBuffer(String text, int offset, int length) {
    this.ensureBuffer(length);
    // getChars throws if offset or offset + length lies outside the string.
    text.getChars(offset, offset + length, charBuffer, 0);
  }
}
