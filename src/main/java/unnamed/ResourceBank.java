/*
 * Serves resources stored in numbered part files. An id's bits above the low 10 choose the part
 * and the low 10 bits choose the entry. ensurePart loads one part's header (sizes, flags and, when
 * preloading, the whole data blob) and records it in the static loadedPart. With preload set, an
 * entry is cut from memoryData at the sum of the sizes before it. Without it, an entry is read
 * from its own file.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceBank {
  /**
   * -1 means no part is loaded; the field is static, so every instance shares it.
   */
  public static int loadedPart = -1;
  public boolean hasExtraData;
  public boolean preload;
  public int[] sizes;
  public byte[] memoryData;
  public byte[] flags;
  private static StringBuffer pathBuilder = new StringBuffer(8);

  public Image loadImage(int id, byte[] palette) {
    this.ensurePart(id);
    // For example, id 2053 selects part 2 (2053 >> 10) and entry 5 (2053 & 1023).
    int index = id & 1023;
    byte[] data = this.getData(index);
    int offset = this.getOffset(index);
    byte[] paletteCopy = palette;
    // paletteCopy is the same array as palette. The first swap puts the palette into the data and
    // the old bytes into the caller's array, and the second swap reverses both.
    ResourceLoader.swapRange(data, offset, paletteCopy);
    Image result = ResourceLoader.createImage(data, offset, this.sizes[index]);
    ResourceLoader.swapRange(data, offset, paletteCopy);
    return result;
  }

  public byte[] readBytes(int id) {
    this.ensurePart(id);
    int index = id & 1023;
    ResourceLoader.noop();
    // The array length comes from the part header; preloaded entries are copied out of the blob,
    // others are read from their own file.
    byte[] result = new byte[this.sizes[index]];
    if (this.preload) {
      System.arraycopy(this.memoryData, this.getOffset(index), result, 0, result.length);
    } else {
      // readInto builds the file name from loadedPart and the entry index.
      this.readInto(index, result);
    }
    return result;
  }

  public void readInto(int id, byte[] data) {
    DataInputStream stream = this.openResource(
        this.buildPath(loadedPart, id));
    try {
      stream.readFully(data, 0, data.length);
    } catch (Exception e) {
      // Any read failure, including the null stream from a missing file, surfaces as a
      // RuntimeException; the close in finally ignores its own errors.
      throw new RuntimeException(e.toString());
    } finally {
      try {
        stream.close();
      } catch (Exception ignored) {
      }
    }
  }

  public DataInputStream openStream(int id) {
    this.ensurePart(id);
    int index = id & 1023;
    return ResourceLoader.openStream(this.getData(index), this.getOffset(index), this.sizes[index]);
  }

  public int getOffset(int id) {
    this.ensurePart(id);
    int index = id & 1023;
    int off = 0;
    if (this.preload) {
      // The offset is the sum of all earlier sizes; for sizes {10, 20, 5}, entry 2 starts at 30.
      while (--index >= 0) {
        off += this.sizes[index];
      }
      return off;
    } else {
      // Without preload, each entry is read into its own array, so its data starts at 0.
      return off;
    }
  }

  public byte getFlag(int id) {
    this.ensurePart(id);
    return this.flags[id & 1023];
  }

  public int getSize(int id) {
    this.ensurePart(id);
    return this.sizes[id & 1023];
  }

  public byte[] getData(int id) {
    this.ensurePart(id);
    // Callers pass a bare index here, whose part bits are 0, so the part already loaded is used.
    return this.preload ? this.memoryData : this.readBytes(id);
  }

  public void ensurePart(int id) {
    int part = id >> 10;
    // Ids whose part bits are 0 use whatever part is loaded now.
    if (part == 0 || part == loadedPart) {
      return;
    }

    // Unloading first means a failed load leaves nothing loaded.
    this.unload();
    if (part > 0) {
      try {
        ResourceLoader.noop();
        DataInputStream stream = this.openPart(part);
        if (stream != null) {
          this.readHeader(stream);
          stream.close();
        }

        ResourceLoader.noop();
        ResourceLoader.noop();
      } catch (Exception ignored) {
      }
      // loadedPart is set only if the header parsed, so a missing or broken part leaves it at -1
      // and the next call tries again.
      if (this.sizes != null) {
        loadedPart = part;
      }
    }
  }

  public void onUnload() {
  }

  public boolean readHeader(DataInputStream stream) {
    this.unload();
    loadedPart = 0;
    try {
      int bytesPerSize = stream.read();
      // The low bit of the first byte picks the width of each size: 0 gives 2 bytes, 1 gives 4.
      bytesPerSize = ((bytesPerSize & 1) + 1) << 1;
      char count = stream.readChar();
      byte[] sizeBytes = new byte[bytesPerSize * count];
      stream.readFully(sizeBytes);
      this.sizes = new int[count];
      int total = 0;
      int j = 0;
      for (int k = 0; k < this.sizes.length; k++) {
        for (int l = bytesPerSize - 1; l >= 0; l--) {
          // Sizes are big-endian; the 2-byte pair 0x01, 0x2C gives (1 << 8) | 44 = 300.
          this.sizes[k] |= (sizeBytes[j++] & 255) << (l << 3);
        }
        total += this.sizes[k];
      }

      this.flags = new byte[count];
      stream.readFully(this.flags);
      // With extra data, an int length and that many blob bytes follow the flags.
      if (this.hasExtraData) {
        this.memoryData = new byte[stream.readInt()];
        stream.readFully(this.memoryData);
      }
      return true;
    } catch (Exception e) {
      // On any read error, all tables are cleared and loadedPart goes back to -1.
      this.unload();
      return false;
    }
  }

  public void unload() {
    this.sizes = null;
    this.flags = null;
    this.memoryData = null;
    loadedPart = -1;
    this.onUnload();
    ResourceLoader.noop();
  }

  public DataInputStream openResource(String name) {
    InputStream input = this.getClass().getResourceAsStream(name);
    return input == null ? null : new DataInputStream(input);
  }

  public DataInputStream openPart(int partNum) {
    // Forcing both flags makes the header read also pull the data blob into memory.
    this.preload = true;
    this.hasExtraData = true;
    return this.openResource(this.buildPath(partNum, -1));
  }

  public String buildPath(int part, int index) {
    return this.buildPath(part, index, null);
  }

  /**
   * Produces "/RP" followed by the part number, then "part" and the index unless the index is -1,
   * then "." and the extension, which defaults to "rp".
   */
  public String buildPath(int part, int index, String ext) {
    pathBuilder.setLength(0);
    pathBuilder.append('/');
    pathBuilder.append("RP");
    BaseCanvas.appendNumber(pathBuilder, part);
    if (index != -1) {
      pathBuilder.append("part");
      BaseCanvas.appendNumber(pathBuilder, index);
    }
    pathBuilder.append('.');
    if (ext == null) {
      ext = "rp";
    }
    pathBuilder.append(ext);
    return pathBuilder.toString();
  }
}
