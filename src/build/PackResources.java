import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Builds the game's resource packs /RP<part>.rp from the editable sources in src/main/packs.
 * A resource id is part << 10 | index (ResourceBank). Run with the Java 11+ source launcher:
 *   java -Djava.awt.headless=true src/build/PackResources.java src/main/packs target/classes
 *
 * text/<lang>.txt  -> 5120 + n: the UTF-8 file as is (StringTable reads "id=text" lines)
 * images.txt       -> one plain-colour PNG per line "<id> <width> <height> <RRGGBB>"
 * fonts            -> 3072/3073 glyph tables (ResourceLoader.decodeSprites, BitmapFont),
 *                     3074/3075 their atlases, rendered from DejaVu Sans (fonts-dejavu-core)
 * sounds           -> 4096..4101 silent WAV placeholders
 */
public class PackResources {
  static final String[] LANGS = {"de", "en", "fr", "it", "ptbr", "es"}; // 5120..5125
  static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";
  static final int ATLAS_WIDTH = 256;

  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    if (args.length != 2) {
      System.err.println("usage: PackResources <packs source dir> <output dir>");
      System.exit(2);
    }
    File src = new File(args[0]), out = new File(args[1]);
    Map<Integer, byte[]> res = new TreeMap<>();
    Set<Character> chars = new TreeSet<>();
    for (char c = 32; c < 127; c++) chars.add(c);

    Set<Integer> ids = null;
    for (int i = 0; i < LANGS.length; i++) {
      File f = new File(src, "text/" + LANGS[i] + ".txt");
      byte[] data = Files.readAllBytes(f.toPath());
      Set<Integer> fileIds = new TreeSet<>();
      String text = new String(data, StandardCharsets.UTF_8);
      if (!Arrays.equals(text.getBytes(StandardCharsets.UTF_8), data)) throw new IOException(f + ": not UTF-8");
      for (String line : text.split("\n")) {
        if (line.isEmpty()) continue;
        int eq = line.indexOf('=');
        if (eq < 1 || !line.substring(0, eq).matches("[0-9]+") || line.indexOf('\r') >= 0) {
          throw new IOException(f + ": not an id=text line: " + line);
        }
        if (!fileIds.add(Integer.valueOf(line.substring(0, eq)))) {
          throw new IOException(f + ": id twice: " + line);
        }
        for (char c : line.substring(eq + 1).toCharArray()) {
          chars.add(c);
          chars.add(Character.toUpperCase(c)); // menu rows are drawn upper-cased
          chars.add(Character.toLowerCase(c));
        }
      }
      if (ids != null && !ids.equals(fileIds)) throw new IOException(f + ": ids differ from " + LANGS[0]);
      ids = fileIds;
      res.put(5120 + i, data);
    }

    for (String line : Files.readAllLines(new File(src, "images.txt").toPath())) {
      line = line.replaceAll("#.*", "").trim();
      if (line.isEmpty()) continue;
      String[] f = line.split("\\s+");
      if (f.length != 4) throw new IOException("images.txt: bad line: " + line);
      BufferedImage img = new BufferedImage(Integer.parseInt(f[1]), Integer.parseInt(f[2]),
          BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(Integer.parseInt(f[3], 16)));
      g.fillRect(0, 0, img.getWidth(), img.getHeight());
      g.dispose();
      if (res.put(Integer.valueOf(f[0]), png(img)) != null) throw new IOException("image twice: " + f[0]);
    }

    // Small font (3072, atlas 3074): soft keys, menu rows; its line height is Hud.rowHeight.
    // Title font (3073, atlas 3075): its line height is Hud.hudMargin. The help screen shows
    // 290 / (16 + 16 / 4) = 14 lines of title font (BootScreen): 14 * 17 = 238 px fit between
    // y 60 and the soft-key bar. The bold font gets 1 px letter spacing: it is also drawn on the
    // white splash and on light menu rows, where touching outlines run together.
    buildFont(res, 0, 2, "DejaVuSans.ttf", 11, 16, 0, chars);
    buildFont(res, 1, 3, "DejaVuSans-Bold.ttf", 13, 17, 1, chars);
    for (int id = 4096; id <= 4101; id++) res.put(id, silentWav(8000 / 5));

    Map<Integer, TreeMap<Integer, byte[]>> parts = new TreeMap<>();
    for (Map.Entry<Integer, byte[]> e : res.entrySet()) {
      parts.computeIfAbsent(e.getKey() >> 10, k -> new TreeMap<>()).put(e.getKey() & 1023, e.getValue());
    }
    out.mkdirs();
    for (Map.Entry<Integer, TreeMap<Integer, byte[]>> p : parts.entrySet()) {
      writePack(new File(out, "RP" + p.getKey() + ".rp"), p.getValue());
    }
    System.out.println("PackResources: " + res.size() + " resources in " + parts.size() + " packs, "
        + chars.size() + " glyphs per font, into " + out);
  }

  // ResourceBank.readHeader: flags (bit 0: 4-byte sizes), count, sizes, count flag bytes,
  // total length, then the resources in index order (missing indices have size 0).
  static void writePack(File file, TreeMap<Integer, byte[]> items) throws IOException {
    int count = items.lastKey() + 1, total = 0;
    try (DataOutputStream o = new DataOutputStream(new FileOutputStream(file))) {
      o.writeByte(1);
      o.writeChar(count);
      for (int i = 0; i < count; i++) {
        int size = items.containsKey(i) ? items.get(i).length : 0;
        o.writeInt(size);
        total += size;
      }
      o.write(new byte[count]);
      o.writeInt(total);
      for (int i = 0; i < count; i++) if (items.containsKey(i)) o.write(items.get(i));
    }
  }

  // White glyphs with a 1-px black outline on transparency, one cell per char, line height tall.
  // Table (ResourceLoader.decodeSprites, all fields 2 bytes, column-major): x, y, regionX,
  // regionY, width, height, originX = char code, originY, frameIndex = advance, frameCount
  // (glyph 0: line height, 1: baseline, 2: space advance, 6: kerning = 0; BitmapFont).
  static void buildFont(Map<Integer, byte[]> res, int tableIndex, int atlasIndex, String file,
      float size, int lineHeight, int spacing, Set<Character> chars) throws Exception {
    File ttf = new File(FONT_DIR + file);
    if (!ttf.isFile()) throw new IOException(ttf + " is missing: install the package fonts-dejavu-core");
    Font font = Font.createFont(Font.TRUETYPE_FONT, ttf).deriveFont(size);
    int n = chars.size(), pad = (int) size * 2, top = 0, bottom = 0, k = 0;
    BufferedImage scratch = new BufferedImage(pad * 3, pad * 3, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scratch.createGraphics();
    g.setFont(font);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    FontMetrics fm = g.getFontMetrics();
    boolean[][][] masks = new boolean[n][pad * 3][pad * 3];
    int[] left = new int[n], right = new int[n];
    for (char c : chars) { // pen at (pad, 2 * pad); cells start 1 px left of the ink (outline)
      if (!font.canDisplay(c)) throw new IOException(file + " has no glyph for U+" + Integer.toHexString(c));
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(0, 0, pad * 3, pad * 3);
      g.setComposite(AlphaComposite.SrcOver);
      g.setColor(Color.WHITE);
      g.drawString(String.valueOf(c), pad, pad * 2);
      left[k] = right[k] = pad - 1;
      for (int y = 0; y < pad * 3; y++) {
        for (int x = 0; x < pad * 3; x++) {
          if ((masks[k][y][x] = (scratch.getRGB(x, y) >>> 24) != 0)) {
            left[k] = Math.min(left[k], x - 1);
            right[k] = Math.max(right[k], x + 1);
            top = Math.min(top, y - pad * 2);
            bottom = Math.max(bottom, y - pad * 2);
          }
        }
      }
      k++;
    }
    int baseline = 1 - top; // ink rows top..bottom around the baseline, plus the outline
    if (bottom - top + 3 > lineHeight) {
      throw new IOException(file + ": glyphs need " + (bottom - top + 3) + " px, line height is " + lineHeight);
    }

    BufferedImage atlas = new BufferedImage(ATLAS_WIDTH, n * lineHeight, BufferedImage.TYPE_INT_ARGB);
    int[][] glyphs = new int[n][];
    int x = 0, y = 0;
    k = 0;
    for (char c : chars) {
      int w = c == ' ' ? 0 : right[k] - left[k] + 1;
      if (x + w > ATLAS_WIDTH) {
        x = 0;
        y += lineHeight;
      }
      for (int cy = 0; cy < lineHeight; cy++) {
        for (int cx = 0; cx < w; cx++) {
          int sx = left[k] + cx, sy = pad * 2 - baseline + cy;
          int argb = ink(masks[k], sx, sy) ? 0xffffffff : 0;
          for (int d = 0; argb == 0 && d < 9; d++) {
            if (ink(masks[k], sx + d % 3 - 1, sy + d / 3 - 1)) argb = 0xff000000;
          }
          atlas.setRGB(x + cx, y + cy, argb);
        }
      }
      // x, y, regionX, regionY, width, height, originX, originY, frameIndex, frameCount
      glyphs[k++] = new int[] {0, 0, x, y, w, lineHeight, c, 0, fm.charWidth(c) + spacing, 0};
      x += w;
    }
    g.dispose();
    glyphs[0][9] = lineHeight;
    glyphs[1][9] = baseline;
    glyphs[2][9] = fm.charWidth(' ') + spacing;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(bytes);
    o.writeChar(atlasIndex);
    o.writeByte(0);
    o.writeShort(n * 10 * 2 + 4);
    o.writeChar(0); // field bits: all ten fields present, 2 bytes each
    o.writeChar(n); // header: glyph count
    for (int t = 0; t < 10; t++) for (int[] glyph : glyphs) o.writeShort(glyph[t]);
    res.put(3 << 10 | tableIndex, bytes.toByteArray());
    res.put(3 << 10 | atlasIndex, png(atlas.getSubimage(0, 0, ATLAS_WIDTH, y + lineHeight)));
  }

  static boolean ink(boolean[][] m, int x, int y) {
    return y >= 0 && y < m.length && x >= 0 && x < m[0].length && m[y][x];
  }

  static byte[] png(BufferedImage img) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ImageIO.write(img, "png", b);
    return b.toByteArray();
  }

  // 8 kHz, 8-bit unsigned, mono PCM of silence (MMAPI "audio/x-wav").
  static byte[] silentWav(int samples) {
    ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16);
    b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
    b.put("data".getBytes()).putInt(samples);
    while (b.hasRemaining()) b.put((byte) 0x80);
    return b.array();
  }
}
