/*
 * Word-wraps a string to a pixel width using the BitmapFont's character widths. Each line is
 * stored as a start and length pair in lineRanges. layout must run before drawText, and drawText
 * draws only the lines that fall within the clip, stepping by line height plus extraHeight. reset
 * returns the object to an empty state with no text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class WrappedText {
  private static final char[] SEPARATORS = new char[]{' ', '@', '-'};
  private BaseCanvas font = null;
  private int extraHeight = 0;
  private String text = null;
  /**
   * Even slots hold a line's start offset and odd slots its length, as shorts, so offsets must fit
   * that range.
   */
  private short[] lineRanges = null;
  private char[] breakChars;
  private int maxWidth = 0;
  private BitmapFont glyphs = null;
  private int lineHeight = 0;
  private int alpha = 255;

  public WrappedText(BaseCanvas font) {
    this.font = font;
    this.reset();
  }

  public void drawText(Graphics g, int x, int y, int anchor) {
    if (this.text != null) {
      if (this.glyphs.hasGlyphs()) {
        if (this.alpha != 255) {
          WrappedText.applyAlpha(this.glyphs.getGlyphs(), this.alpha);
        }
      }

      int lineY = y;
      // x is the left edge of the wrap box: the horizontal-centre and right anchor bits move it to
      // the box's centre or right edge before drawing.
      if ((anchor & 0x1) == 1) {
        x += this.maxWidth >> 1;
      } else if ((anchor & 0x8) == 8) {
        x += this.maxWidth;
      }
      int clipY = g.getClipY();
      int clipHeight = g.getClipHeight();
      int step = this.getLineHeight();
      int clipBottom = clipY + clipHeight;
      int firstLine = 0;
      // skip the lines above the clip area
      if (y < clipY) {
        // For example, y 10, clipY 50 and step 12 give firstLine 3 and lineY 46, so a partly
        // visible line is still drawn.
        firstLine = (clipY - y) / step;
        lineY += firstLine * step;
      }

      int i = firstLine << 1;
      int max = this.lineRanges.length;
      for (; i < max && lineY <= clipBottom; lineY += step, i += 2) {
        short start = this.lineRanges[i];
        short count = this.lineRanges[i + 1];
        // Empty lines are not drawn but still use a line of height.
        if (count > 0) {
          this.glyphs.drawText(g, this.text, start, count,
              x, lineY, anchor);
        }
      }
    }
  }

  public int layout(BitmapFont glyphs, String st, int width) {
    this.text = st;
    this.maxWidth = width;
    int length = st.length();

    this.glyphs = glyphs;
    this.lineHeight = this.glyphs.getHeight();

    short[] ranges = (short[]) null;
    // the first pass counts the lines, the second stores their ranges
    for (int pass = 0; pass < 2; pass++) {
      int count = 0;
      int end;
      int hardBreak;
      int breakLength;
      // After a hard break, the next line starts past the newline, the CRLF pair or the space at
      // the wrap point; after a soft break it starts at end.
      for (int start = 0; start < length; start = end + (hardBreak != 0 ? breakLength : 0)) {
        end = start;
        hardBreak = 0;
        breakLength = 1;
        int charWidth = 0;
        for (int lineWidth = 0; lineWidth <= width && end < length; lineWidth += charWidth, end++) {
          char ch = st.charAt(end);
          // Only one leading space per line is skipped.
          if (start == end && ch == ' ') {
            start++;
            if (++end >= length) {
              break;
            }
            ch = st.charAt(end);
          }
          if (ch == '\n' || ch == '\r') {
            breakLength = 1;
            if (ch == '\r' && end + 1 < length && st.charAt(end + 1) == '\n') {
              breakLength = 2;
            }
            hardBreak = 1;
            break;
          }
          charWidth = this.glyphs.charWidth(ch);
          // The scan stops before the first character that would push the line past width.
          if (lineWidth + charWidth > width) {
            break;
          }
        }

        // If the width cut the line mid-text, it backs up to the last separator after start. A
        // space is dropped by marking a hard break, while '@' or '-' stays on this line.
        if (hardBreak == 0 && end < length) {
          int breakAt = -1;
          for (int k = 0; k < this.breakChars.length; k++) {
            char sep = this.breakChars[k];
            int pos = StringUtils.lastIndexOf(st, sep, start + 1, end);
            // a '-' directly before a digit is a minus sign, not a break
            if (breakAt < pos && (sep != '-' || pos + 1 >= length || !Character.isDigit(st.charAt(pos + 1)))) {
              breakAt = pos;
            }
          }

          if (breakAt != -1 && breakAt > start && breakAt < end) {
            end = breakAt;
            if (st.charAt(breakAt) == ' ') {
              hardBreak = 1;
            } else {
              end++;
              hardBreak = 0;
            }
          }
        }

        // For example, "Hi there" with 6 px characters and width 30 cuts at 'e' (36 > 30), backs
        // up to the space, and gives lines (0, 2) and (3, 5).
        if (ranges != null) {
          ranges[count] = (short) start;
          ranges[count + 1] = (short) (end - start);
        }

        count += 2;
      }

      if (ranges == null) {
        // The first pass only sizes the array; the second fills it with the exact count.
        ranges = new short[count];
      }
    }

    this.lineRanges = ranges;
    return this.getLineCount();
  }

  public int getHeight() {
    return this.getLineHeight() * this.getLineCount();
  }

  public int getLineCount() {
    return this.lineRanges.length >> 1;
  }

  public int getLineHeight() {
    return this.lineHeight + this.extraHeight;
  }

  public int getWidth() {
    return this.maxWidth;
  }

  public void reset() {
    this.text = null;
    this.extraHeight = 0;
    this.lineHeight = 0;
    this.maxWidth = 0;
    this.glyphs = null;

    // An empty array keeps getLineCount at 0, and the null text makes drawText do nothing until
    // layout runs.
    short[] empty = new short[0];
    this.lineRanges = empty;
    this.breakChars = SEPARATORS;
  }

  private static void applyAlpha(Sprite2[] sprites, int a) {
    Sprite2.copyAll(sprites);

    for (int k = 0; k < sprites.length; k++) {
      sprites[k].setAlpha(a);
    }
  }
}
