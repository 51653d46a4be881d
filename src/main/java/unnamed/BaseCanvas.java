/*
 * Runs the game's screens on a full-screen MIDP canvas with its own frame thread. Each pass of run
 * measures the frame time, calls checkOrientation and, while the canvas is shown, forces a
 * synchronous paint that hands the Graphics to the subclass's render. Key callbacks from the host
 * set bits in pending masks, and updateKeyStates latches them into per-frame masks under the same
 * lock. Texts come from the StringTable picked by setLocale, and saves are one RMS record per
 * store id, encoded through static read and write cursors.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import main.GameMIDlet;

/**
 * The canvas framework the game screens run on: a full-screen canvas with its
 * own frame loop, key latching, lifecycle, drawing helpers, texts and record store.
 */
public abstract class BaseCanvas extends Canvas implements Runnable
{
    // record store: the record read by openStore, and the buffer saveStore writes
    public static byte[] store;
    /**
     * Read cursor into store: readByte, readValue and readString advance it by 1, 4 and 1 + 2 ×
     * length bytes; nothing here resets it, so a caller sets it before reading.
     */
    public static int readOffset;
    public static byte[] writeBuffer;
    public static int writeOffset;

    private MIDlet midlet;
    private StringTable texts;
    private Thread loop;
    private volatile boolean alive = true;
    // no frame is painted while the host hides the canvas: the game updates in paint
    private volatile boolean hidden;
    /**
     * Bit masks indexed by keyId: keysDown and keysUp gather callbacks from the host's event
     * thread, while framePressed and frameReleased hold the snapshot the current frame reads.
     */
    private int keysDown, keysUp, framePressed, frameReleased;
    private long lastFrame;
    private int frameTime;

    public BaseCanvas(MIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public abstract void checkOrientation();

    public abstract void render(Graphics g);

    // frame loop: key dispatch, then one painted frame
    public void run()
    {
        while (alive)
        {
            long now = System.currentTimeMillis();
            // For passes starting at 1000 ms and 1027 ms, frameTime becomes 27, which includes the
            // previous paint and the 10 ms sleep.
            frameTime = lastFrame == 0 ? 0 : (int) (now - lastFrame);
            lastFrame = now;
            checkOrientation();
            if (!hidden)
            {
                repaint();
                // serviceRepaints blocks until the pending paint has run, so the requested frame
                // finishes before the sleep.
                serviceRepaints();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g)
    {
        render(g);
    }

    // keys: device codes become the ids the screens dispatch
    private int keyId(int keyCode)
    {
        // Digits map to ids 16 to 25, e.g. '5' (code 53) gives 21; every id stays below 32, so it
        // fits one bit of an int mask.
        if (keyCode >= '0' && keyCode <= '9') return 16 + keyCode - '0';
        switch (keyCode)
        {
            case -6: return 27;
            case -7: return 29;
            case '#': return 3;
            case -8: return 4;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action)
        {
            // MIDP's UP, LEFT, RIGHT, DOWN and FIRE are 1, 2, 5, 6 and 8, so they pass through as
            // ids without clashing with 3, 4, 16 to 25, 27 or 29; an unknown code, or one for
            // which getGameAction throws, ends at -1.
            case UP: case LEFT: case RIGHT: case DOWN: case FIRE: return action;
        }
        return -1;
    }

    protected synchronized void keyPressed(int keyCode)
    {
        int id = keyId(keyCode);
        // Bits only accumulate until the next latch, so a key pressed and released within one
        // frame reports both.
        if (id >= 0) keysDown |= 1 << id;
    }

    protected synchronized void keyReleased(int keyCode)
    {
        int id = keyId(keyCode);
        if (id >= 0) keysUp |= 1 << id;
    }

    // latches the keys pressed and released since the previous frame
    public synchronized void updateKeyStates()
    {
        framePressed = keysDown;
        frameReleased = keysUp;
        // Clearing under the same lock puts each callback into exactly one frame's snapshot.
        keysDown = keysUp = 0;
    }

    public boolean isKeyPressed(byte id)
    {
        return (framePressed >> id & 1) != 0;
    }

    public boolean isKeyReleased(byte id)
    {
        return (frameReleased >> id & 1) != 0;
    }

    // milliseconds the last frame took: the multi-tap timer counts down by it
    public int getFrameTime()
    {
        return frameTime;
    }

    // lifecycle: 1 pause, 2 resume, 3 end
    public void showNotify()
    {
        hidden = false;
        // The thread is created only on the first show; after a hide it keeps running but skips
        // painting.
        if (loop == null)
        {
            loop = new Thread(this);
            loop.start();
        }
        onLifecycleEvent(2);
    }

    public void hideNotify()
    {
        hidden = true;
        onLifecycleEvent(1);
    }

    public void onLifecycleEvent(int stateId)
    {
        // The alive check lets only the first end event notify the MIDlet; the pause and resume
        // ids do nothing here.
        if (stateId == 3 && alive)
        {
            alive = false;
            GameMIDlet.getInstance().notifyDestroyed2();
        }
    }

    public void resumeDisplay()
    {
        setFullScreenMode(true);
        repaint();
    }

    public void removeAllCommands()
    {
        // the game adds no commands: the soft keys are drawn by the screens
    }

    public int getCanvasWidth()
    {
        return getWidth();
    }

    public int getCanvasHeight()
    {
        return getHeight();
    }

    public void platformRequest(String url) throws Exception
    {
        midlet.platformRequest(url);
    }

    // drawing helpers
    public static void drawImage(Graphics g, Image img, int x, int y, int anchor)
    {
        if (img != null) g.drawImage(img, x, y, anchor);
    }

    public static void fillRoundedRect(Graphics g, int x, int y, int w, int h, int aw, int ah)
    {
        g.fillRoundRect(x, y, w, h, aw, ah);
    }

    public static void getRGB(Image img, int[] rgb, int offset, int scan, int x, int y, int w, int h)
    {
        img.getRGB(rgb, offset, scan, x, y, w, h);
    }

    public static void drawRGB(Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha)
    {
        g.drawRGB(rgb, offset, scan, x, y, w, h, alpha);
    }

    public static void drawCursor(Graphics g, int x, int y, int w, int h)
    {
        g.fillRect(x, y, w, h);
    }

    public static void appendNumber(StringBuffer sb, int n)
    {
        sb.append(n);
    }

    // texts
    public void setLocale(int tableId)
    {
        texts = ResourceLoader.openReader(tableId);
    }

    public String getText(int id)
    {
        return texts.getString(id);
    }

    // record store: one record a store id
    public byte[] openStore(int id)
    {
        try {
            // Opened without creating: a missing store, any RMS failure or a store with no records
            // yields null.
            RecordStore rs = RecordStore.openRecordStore("store" + id, false);
            try {
                return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void saveStore(int id, byte[] data)
    {
        try {
            RecordStore rs = RecordStore.openRecordStore("store" + id, true);
            try {
                // A new store's first record gets RMS id 1, which openStore reads; later saves
                // overwrite that record.
                if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
                else rs.setRecord(1, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte readByte()
    {
        return store[readOffset++];
    }

    public static int readValue()
    {
        int v = 0;
        // Big-endian: bytes 00 00 01 2C give 300.
        for (int i = 0; i < 4; i++) v = v << 8 | (store[readOffset++] & 0xff);
        return v;
    }

    public static String readString()
    {
        int length = readByte() & 0xff;
        StringBuffer sb = new StringBuffer(length);
        // Each char is two bytes, high first, because Java evaluates the operands left to right;
        // "AB" is stored as 02 00 41 00 42.
        for (int i = 0; i < length; i++) sb.append((char) ((store[readOffset++] & 0xff) << 8 | store[readOffset++] & 0xff));
        return sb.toString();
    }

    public static void writeByte(int v)
    {
        writeBuffer[writeOffset++] = (byte) v;
    }

    public static void writeValue(int v)
    {
        for (int i = 3; i >= 0; i--) writeBuffer[writeOffset++] = (byte) (v >> (i << 3));
    }

    public static void writeString(String s)
    {
        // The length is one byte, so only strings of up to 255 chars read back whole.
        writeByte(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            writeBuffer[writeOffset++] = (byte) (s.charAt(i) >> 8);
            writeBuffer[writeOffset++] = (byte) s.charAt(i);
        }
    }
}
