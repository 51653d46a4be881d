/*
 * Static front end over one shared ResourceBank for images, raw bytes, flags, sizes and streams.
 * decodeSprites reads a header and a packed table, works out which of ten fields are present and
 * how many bytes each uses, then fills one shared short array per sprite and hands it to
 * Sprite2.load. swapRange exchanges the palette bytes in image data with a caller's array, which
 * lets one encoded image be drawn with different palettes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
  /**
   * Every loader call goes through this one bank, so all loads share its single loaded part.
   */
  private static final ResourceBank bank = new ResourceBank();
  /**
   * These scratch arrays are allocated on the first decode and reused after it: 20 flags, 10 field
   * widths and 10 decoded values.
   */
  public static boolean[] flagsCache = null;
  public static byte[] encCache = null;
  public static short[] decCache = null;
  private static char code;
  /**
   * findChunk writes here the byte offset of the palette data it found, and swapRange reads it.
   */
  private static int tOff;

  private ResourceLoader() {
  }

  public static Sprite2[] loadSprites(int resId) {
    return loadSprites(resId, null);
  }

  public static Sprite2[] loadSprites(int resId, byte[] imgBytes) {
    DataInputStream metaStream = getStream(resId);
    DataInputStream spriteStream = null;
    return decodeSprites(resId, imgBytes, metaStream, spriteStream);
  }

  private static Sprite2[] decodeSprites(int resId, byte[] imgBytes, DataInputStream metaStream, DataInputStream spriteStream) {
    Sprite2[] sprites;
    try {
      // Keeps the stream's value and merges in the part bits of resId (0xfc00 covers the bits
      // above the low 10).
      ResourceLoader.code = (char) (metaStream.readChar() | resId & 0xfc00);

      metaStream.readByte();
      // The stored length includes the two chars read next, hence the minus 4.
      int size = metaStream.readShort() - 4;
      byte[] table = new byte[size];
      char fieldBits = metaStream.readChar();
      char header = metaStream.readChar();
      metaStream.readFully(table);
      if (ResourceLoader.flagsCache == null) {
        ResourceLoader.noop();
        ResourceLoader.flagsCache = new boolean[20];
        ResourceLoader.encCache = new byte[10];
        ResourceLoader.decCache = new short[10];
      }

      // The top four header bits become flags 16 to 19, and the low 12 bits hold the sprite count.
      int mask = 0x8000;
      for (int i = 0; i < 4; i++) {
        ResourceLoader.flagsCache[16 + i] = (header & mask) != 0;
        mask >>= 1;
      }

      int count = header & 0xfff;
      for (int j = 0; j < 16; j++) {
        ResourceLoader.flagsCache[j] = (fieldBits >> j & 1) == 0;
      }

      // per field: 0 = absent, 1 = one byte, 2 = two bytes
      int k = 5;
      // Fields form groups of 2, 4 and 4 (ten in all), each enabled by flag 0, 1 or 2. Each
      // enabled field takes the next width flag from index 5 up. For example, group 0 enabled with
      // flags 5 and 6 false and true gives widths 1 and 2.
      for (int l = 0, sub = 0; l < 3; l++) {
        int m = l == 0 ? 2 : 4;
        for (int n = 0; n < m; n++) {
          int val;
          if (ResourceLoader.flagsCache[l] == false) {
            val = 0;
          } else {
            val = (ResourceLoader.flagsCache[k++] == false ? 1 : 2);
          }

          ResourceLoader.encCache[sub++] = (byte) val;
        }
      }

      ResourceLoader.noop();
      sprites = new Sprite2[count];
      for (int p = 0; p < sprites.length; p++) {
        Sprite2 cli = new Sprite2();
        sprites[p] = cli;
      }
      Sprite2.loadImages(sprites, ResourceLoader.code, imgBytes, spriteStream);
      for (int q = 0; q < sprites.length; q++) {
        // The table is column-wise: each field stores all sprites' values back to back, width
        // bytes each.
        int ptr = 0;
        for (int t = 0; t < ResourceLoader.decCache.length; t++) {
          int low;
          int value = 0;

          int width = ResourceLoader.encCache[t];
          int shift = width - 1;
          if (shift >= 0) {
            // The shift turns the sprite number into a byte offset: q for 1-byte fields, 2q for
            // 2-byte fields.
            int index = ptr + (q << shift);
            if (shift != 0) {
              // Two-byte values are big-endian and unsigned until the short cast, which makes
              // values of 0x8000 and above negative.
              value = table[index] & 0xff;
              value = value << 8;
              low = table[index + 1] & 0xff;
              value |= low;
            } else {
              value = table[index];
              // fields 0, 1, 6 and 7 are signed bytes
              if (t <= 1 || t == 6 || t == 7) {
              } else {
                value &= 0xff;
              }
            }

            // Moves to the next field's column. With count 3, width 2 and q 1: index 2, then ptr =
            // 2 + 2 * 2 = 6 = 3 * 2.
            ptr = index + (count - q << shift);
          }

          // Absent fields give 0; the same array is passed to every sprite and overwritten for the
          // next one.
          ResourceLoader.decCache[t] = (short) value;
        }

        sprites[q].load(ResourceLoader.decCache);
      }

      return sprites;
    } catch (Exception e) {
      // Any failure returns null, not a partly filled array.
      sprites = (Sprite2[]) null;
      return sprites;
    }
  }

  public static Image createImage(byte[] imgData, int offset, int length) {
    Image image;
    ResourceLoader.noop();
    image = Image.createImage(imgData, offset, length);
    ResourceLoader.noop();
    return image;
  }

  public static Image getImage(int resId) {
    return loadImage(resId, null);
  }

  public static Image loadImage(int resId, byte[] palette) {
    return bank.loadImage(resId, palette);
  }

  public static void swapRange(byte[] buffer, int offset, byte[] chunk) {
    if (chunk == null) {
      return;
    }

    // Does nothing when chunk is null or the chunk end marker comes before a palette; calling it
    // twice with the same array restores both buffers.
    DataInputStream stream = ResourceLoader.openStream(buffer, offset, buffer.length - offset);
    try {
      int chunkLen = ResourceLoader.findChunk(stream);
      if (chunkLen == -1) {
        return;
      }

      byte temp;
      int i = 0;
      // tOff points just past the chunk's length and type fields, at its data.
      int j = offset + ResourceLoader.tOff;
      while (i < chunk.length) {
        temp = buffer[j];
        buffer[j] = chunk[i];
        chunk[i] = temp;
        i++;
        j++;
      }

      return;
    } catch (Exception ignored) {
      return;
    }
  }

  // walks the PNG chunks and returns the PLTE length, or -1 if IEND comes first
  private static int findChunk(DataInputStream stream) throws IOException {
    // Skips the 8-byte signature, and tOff counts every byte consumed from here on.
    stream.skipBytes(8);
    ResourceLoader.tOff = 8;
    int chunkFound = -1;
    while (true) {
      int chunkLen = stream.readInt();
      int chunkType = stream.readInt();
      ResourceLoader.tOff += 8;

      if (0x504c5445 == chunkType) {
        chunkFound = chunkLen;
        break;
      }
      if (0x49454e44 == chunkType) {
        break;
      }

      // Skips the chunk data plus its 4-byte CRC.
      stream.skipBytes(chunkLen + 4);
      ResourceLoader.tOff += chunkLen + 4;
    }
    return chunkFound;
  }

  public static byte[] getBytes(int resId) {
    return bank.readBytes(resId);
  }

  public static DataInputStream getStream(int resId) {
    DataInputStream result = bank.openStream(resId);
    if (result.markSupported()) {
      // Marks the start so streams that support it can be reset to the beginning.
      result.mark(0);
    }
    return result;
  }

  public static byte getByte(int resId) {
    return bank.getFlag(resId);
  }

  public static int getSize(int resId) {
    return bank.getSize(resId);
  }

  public static void reset() {
    bank.unload();
  }

  public static void noop() {
  }

  public static DataInputStream openStream(byte[] buf, int offset, int length) {
    return new DataInputStream(new ByteArrayInputStream(buf, offset, length));
  }

  public static StringTable openReader(int id) {
    DataInputStream stream = ResourceLoader.getStream(id);
    int size = ResourceLoader.getSize(id);
    return new StringTable(stream, size);
  }
}
