/*
 * Holds UI state shared across screens as statics (screen size, list indices, sound text id,
 * stopwatch and common images), which other classes read directly, together with a few drawing
 * helpers. init() must run after screenWidth and screenHeight are set, because levelMap is built
 * from them. It loads the default string table 5121 and the arrow and softkey images. drawSoftkeys
 * relies on softkeyBar and the string table already being loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class Hud
{
	public static byte hudMargin;
	public static byte rowHeight;
    public static byte currentIndex;
    public static byte pendingIndex;
    public static byte mode;
    public static byte cursorY = 0;
    public static byte savedLevel = 0;
    public static short screenWidth;
    public static short screenHeight;
    public static short frameTick = 0;
    public static int soundTextId;
    public static int counter;
    public static boolean paused;
    public static int savedScore = 1;
    public static boolean loading;
    public static boolean ready;

    public static String message = "";
    public static Image arrowImage;
    public static Image softkeyBar;
    public static FastRandom resources = new FastRandom();
    /**
     * Created in init(); GameScreen2.onEnter resets it, so init must run first.
     */
    public static Stopwatch stopwatch;
    public GameScreen3 display = GameScreen3.instance;

	public static HighScores highScores;
    public LeaderBoard panel;
    public static boolean showDebug = false;

    public static Point levelMap;

    public Effects effects;

    public void init()
    {
    	loading = false;
        stopwatch  = new Stopwatch();
        // The strings and canvas locale start from table 5121 until GameScreen2 loads the chosen
        // language.
        GameScreen3.strings = ResourceLoader.openReader(5121);
        display.setLocale(5121);
        // Static objects and images are created only when null, so a repeated init keeps them;
        // panel and effects are rebuilt on each call.
        if (highScores == null)
            highScores = new HighScores(display, this);
        panel = new LeaderBoard(this);
        if (arrowImage == null)
            arrowImage = ResourceLoader.getImage(20480);
        if (softkeyBar == null)
            softkeyBar = ResourceLoader.getImage(7169);
        effects = new Effects();
        if(levelMap== null)
        {
        	levelMap = new Point(screenWidth,screenHeight);
        }
        // Called after the image loads, the same pattern the screens' onEnter methods follow.
        ResourceLoader.reset();
    }

    /**
     * Draws three nested rectangles, each inset 2 px: a grey border, a light band and a dark body.
     * Example: w = 100 and h = 40 give a 96 x 36 light area and a 92 x 32 dark one.
     */
    public void drawFrame(Graphics g, int x, int y, int w, int h, int frame)
    {
        int line = 2;
        g.setColor(0x999999);
        g.fillRect(x, y, w, h);
        g.setColor(0xF6F6F6);
        g.fillRect(x + line, y + line, w - (line * 2), h - (line * 2));
        g.setColor(0x3A3A3C);
        g.fillRect(x + (line * 2), y + (line * 2), w - (line * 4), h - (line * 4));
       
  
    }

    public void drawSoftkeys(int left, int right, Graphics g, boolean menuMode)
    {
    	
        g.setClip(0, 0, screenWidth, screenHeight);
        int leftKey = left;
        int rightKey = right;
        int y = 0;
        
        // On devices with reversed softkeys, the two labels swap sides.
        if (GameMIDlet.softkeyReversed)
        {
        	rightKey = left;
        	leftKey = right;
        }
        
        GameScreen3.sprites.setGlyphs(GameScreen3.itemImages);
        // The label row sits one item-glyph text height plus 4 px above the bottom edge.
        y = screenHeight - GameScreen3.sprites.getStringHeight("A") - 4;
        
        BaseCanvas.drawImage(g, Hud.softkeyBar, 0, Hud.screenHeight - Hud.softkeyBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        // An id of -1, or an id with no string, leaves that side blank; the left label is anchored
        // at x = 5 and the right one is right-aligned at screenWidth - 5.
        if (leftKey != -1 && GameScreen3.strings.getString(leftKey) != null)
        {
            GameScreen3.sprites.stringWidth(GameScreen3.strings.getString(leftKey).toString());
            int x = 5;
            String text = GameScreen3.strings.getString(leftKey);
            GameScreen3.sprites.drawTextAligned(g, text, x, y, (Graphics.TOP | Graphics.LEFT));
        }
        if (rightKey != -1 && GameScreen3.strings.getString(rightKey) != null)
        {
            GameScreen3.sprites.stringWidth(GameScreen3.strings.getString(rightKey).toString());
            int x = screenWidth - 5;
            String text = GameScreen3.strings.getString(rightKey);
            GameScreen3.sprites.drawTextAligned(g, text, x, y, (Graphics.TOP | Graphics.RIGHT));
        }
    }

    /**
     * Fills the screen white, then fills it black inset by 1 px, which leaves a one-pixel white
     * border.
     */
    public void drawBackground(Graphics g)
    {
    	 g.setColor(255, 255, 255);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(0);
         g.fillRect(1, 1, screenWidth - (1 << 1), screenHeight - (1 << 1));
    }

}
