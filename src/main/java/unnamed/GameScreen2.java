/*
 * Runs the start-up screens as one state machine keyed on the static state byte: 0 is the language
 * list, 1 and 2 are timed full-screen images, 3 is the title and 4 is the sound prompt. Each
 * transition sets state first and then calls onLeave(false) and onEnter(false), so both see the
 * new state when they free or load images and build the menu list. drawScreen paints the current
 * state and advances the timed ones, while keyPressed moves between the others. With a single
 * locale, the constructor skips the language list and starts at state 2 or 1, depending on the
 * client logo flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class GameScreen2 extends GameState
{
    public MenuList listView;
    public int frameRate = 30;
    /**
     * Static, so it is shared by every instance; its default of 0 makes the language list the
     * first state when the constructor does not assign one.
     */
    public static byte state;
    public int[] stageData;
    /**
     * Milliseconds accumulated in the current timed state (1 or 2); reset to 0 on each timed
     * transition.
     */
    public int elapsed;
    /**
     * Duration of each timed screen in milliseconds; at the 70 ms frame delay set in the
     * constructor this is about 52 frames.
     */
    public int timeout = 3600;
    public Hud hud;
    public GameScreen3 display;
    public static Image backdrop;
    public static Image overlay;
    public Image introImage;

    public Image groundImage;

    /**
     * Frame counter for the blinking title prompt, cycling from 0 to scrollLimit; it is static, so
     * its phase carries over between instances.
     */
    public static int scrollOffset = 0;
    public static int scrollLimit = 20;

    public GameScreen2()
    {
        display = GameScreen3.instance;
        // Fixed-step frames at 70 ms also set the pace of the title blink and of the timed
        // screens.
        frameSettings.fixedStep = true;
        frameSettings.frameDelay = 70L;
        elapsed = 0;
        hud = (Hud)getUserData();
        // The language list highlight starts at the first entry.
        Hud.currentIndex = 0;
        
        if (GameMIDlet.singleLocale != null)
        {
            // Index 0 is used because a single locale needs no choice; the strings and the canvas
            // locale are loaded before any screen is drawn.
            int locale = GameMIDlet.getGlTypeForLocale(0);
            GameScreen3.strings = ResourceLoader.openReader(locale);
            ((BaseCanvas) display).setLocale(locale);
            // If the flag is null, state keeps its current value, normally 0, so the language list
            // still appears.
            if (GameMIDlet.clientLogoEnabled != null)
            {
                if (GameMIDlet.clientLogoEnabled.equals("true"))
                    state = 2;
                else
                    state = 1;
            }
        }
    }

    /**
     * Runs after state has already been changed, so it tests the new state. Leaving for any state
     * other than the list frees the list and resets the highlight, while a move to state 0 only
     * makes sure a list exists. When restoring is true, nothing is released.
     */
    public void onLeave(boolean restoring)
    {
        if (!restoring)
        {
            if (introImage != null)
                introImage = null;
            if (groundImage != null)
                 groundImage= null;
            if (GameScreen3.logo != null)
                  GameScreen3.logo = null;
            if (state != 0)
            {
                if (listView != null)
                {
                    listView.destroy();
                    listView = null;
                }
                Hud.currentIndex = 0;
            }
            else if (listView == null)
            {
                // Sized to one row per locale code.
                listView = new MenuList(hud, GameMIDlet.localeGlCodes.length);
            }
        }
    }
 
    /**
     * Loads what the current state draws. Images are fetched only when their reference is null, so
     * re-entry reuses them, and ResourceLoader.reset() follows each load group. The stopwatch is
     * reset first so that the first timed frame does not count time spent elsewhere.
     */
    public void onEnter(boolean paused)
    {
     
        Hud.stopwatch.reset();
        
        if (state == 0) // language menu
        {
            if (listView == null)
            {
                listView = new MenuList(hud, GameMIDlet.localeGlCodes.length);
            }
            stageData = GameMIDlet.localeGlCodes;
            int count = stageData.length;
            // Allocates the list, lays out one row per locale code, and passes the codes as both
            // the action data and the item labels.
            listView.allocate(8, 12);
            listView.layoutRows(count);
            listView.setAction(state, stageData, null, -1, -1, count, -1, -1, -1, -1);
            listView.setItems(state, stageData, count);
        }
        else if (state == 1)
        {
           
            if (introImage == null)
                introImage = ResourceLoader.getImage(2048);
            ResourceLoader.reset();
        }
        else if (state == 2)
        {
            
            if (introImage == null)
                introImage = ResourceLoader.getImage(1024);
            ResourceLoader.reset();
        }
        else if (state == 4)
        {
            // State 4 draws only text, so nothing is loaded here.
            ResourceLoader.reset();
        }
        else if (state == 3) // title screen
        {
         
            // Backdrop and overlay are static and onLeave does not clear them, so they survive
            // into later instances; only groundImage is nulled there.
            if (backdrop == null)
                backdrop = ResourceLoader.getImage(6144);
            if (overlay == null)
                overlay = ResourceLoader.getImage(8192);
            if (groundImage == null)
                groundImage = ResourceLoader.getImage(7168);
           
            ResourceLoader.reset();
        }
    }
 
    public void destroy()
    {
    }

    public void drawScreen(Graphics g)
    {
        // A pending redraw request is consumed here and recorded as the splash having been shown.
        if (GameScreen3.pendingRedraw)
        {
            GameScreen3.pendingRedraw = false;
            GameScreen3.splashShown = true;
        }
        switch (state)
        {
            // Languages screen
            case 0:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
                listView.paintItem(g, state);
                // The left softkey shows the locale id at the highlighted index; -1 hides the
                // right key.
                hud.drawSoftkeys(GameMIDlet.localeIds[Hud.currentIndex], -1, g, false);
                break;
            // Intro screen
            case 1:
                Hud.stopwatch.tick();
                // if more than 1 seconds passed to next frame add 0
                if (Hud.stopwatch.getElapsed() > 1000)
                {
                    elapsed += 0;
                }
                else
                {
                    // Example: three 70 ms frames give an elapsed of 210, while a single 1500 ms
                    // stall adds nothing, so a long stall does not end the screen early.
                    elapsed += Hud.stopwatch.getElapsed();
                }
                // Once the intro has run for timeout milliseconds, the machine switches to the
                // sound prompt and returns without painting this frame.
                if (elapsed >= timeout)
                {
                    elapsed = 0;
                    state = 4;
                    onLeave(false);
                    onEnter(false);
                    return;
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
                // Anchor 3 is HCENTER | VCENTER, which centres the image on the screen midpoint.
                BaseCanvas.drawImage(g, introImage, Hud.screenWidth >> 1, Hud.screenHeight >> 1, 3);
                break;
            // Logo screen
            case 2:
                Hud.stopwatch.tick();
                // if more than 1 seconds passed to next frame add 0
                if (Hud.stopwatch.getElapsed() > 1000)
                {
                    elapsed += 0;
                }
                else
                {
                    elapsed += Hud.stopwatch.getElapsed();
                }
                if (elapsed >= timeout)
                {
                    // onLeave nulls introImage here, so onEnter for state 1 loads the intro image
                    // in place of the logo image.
                    elapsed = 0;
                    state = 1;
                    onLeave(false);
                    onEnter(false);
                    return;
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
                BaseCanvas.drawImage(g, introImage, Hud.screenWidth >> 1, Hud.screenHeight >> 1, 3);
                break;
            // Title screen
            case 3:
        
                // Black fill; the same colour also paints the ground strip further down.
                g.setColor(0);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
              //backdrop
                BaseCanvas.drawImage(g, backdrop, Hud.screenWidth, Hud.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                
				// The backdrop above is pinned to the bottom-right corner and this overlay to the
				// top-left, so on larger screens they sit in opposite corners.
				BaseCanvas.drawImage(g, overlay , 0, 0, Graphics.TOP | Graphics.LEFT);
                // Selects the title glyph set, which the prompt text uses.
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);

                // scrollOffset steps once per frame through 0..20, and the prompt is drawn while
                // it is 10 or more: 11 of every 21 frames, about 0.8 s of a 1.5 s cycle at 70 ms.
                if (scrollOffset < scrollLimit)
                    scrollOffset++;
                else
                    scrollOffset = 0;
                // ground strip
                g.fillRect(0, Hud.screenHeight - groundImage.getHeight(), Hud.screenWidth, groundImage.getHeight());
                // The ground image is centred on the bottom edge, so its top lies at screenHeight
                // - groundImage.getHeight(), which the prompt uses as its bottom line.
                BaseCanvas.drawImage(g, groundImage, Hud.screenWidth >> 1, Hud.screenHeight , Graphics.BOTTOM | Graphics.HCENTER);
				//animated text 
                if (scrollOffset >= scrollLimit >> 1)
                {
                	g.setColor(0,0,0);
                    // Clears a black box the size of string 6 just above the ground, then draws
                    // the string anchored bottom-left on the ground's top edge, centred
                    // horizontally by (screenWidth - width) >> 1.
                    g.fillRect((Hud.screenWidth - GameScreen3.sprites.stringWidth(GameScreen3.strings.getString(6))) >> 1,
                    		(Hud.screenHeight - groundImage.getHeight() - GameScreen3.sprites.getStringHeight(GameScreen3.strings
                            .getString(6))),
                    		GameScreen3.sprites.stringWidth(GameScreen3.strings.getString(6)),
                    		GameScreen3.sprites.getStringHeight(GameScreen3.strings
                            .getString(6)));
                    GameScreen3.sprites.drawTextAligned(g, GameScreen3.strings.getString(6),
                    		((Hud.screenWidth - GameScreen3.sprites.stringWidth(GameScreen3.strings.getString(6))) >> 1), 
                    		(Hud.screenHeight - groundImage.getHeight()),
                            Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            // Sound on/off prompt
            case 4:
                g.setColor(0);
                g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                // String 7 has its top at (screenHeight - rowHeight) >> 1, which roughly centres
                // one row vertically; the softkeys show string ids 2 and 3.
                GameScreen3.sprites.drawTextAligned(g, GameScreen3.strings.getString(7), Hud.screenWidth >> 1, (Hud.screenHeight - Hud.rowHeight) >> 1, Graphics.TOP | Graphics.HCENTER);
                hud.drawSoftkeys(2, 3, g, false);
                break;
        }
    }

	/**
	 * Key codes are matched as raw values per state; states 1 and 2 ignore keys and advance only
	 * by time.
	 */
	public void keyPressed(int keyCode)
	 {
        switch (state)
        {
            // Languages screen
            case 0:
                switch (keyCode)
                {
                    // Codes 1 and 18 move up, 6 and 24 move down, and 21 and 27 confirm; any other
                    // code does nothing.
                    case 1:
                    case 18:
                        listView.moveUp(state);
                        break;
                    case 6:
                    case 24:
                        listView. moveDown(state);
                        break;
                    case 21:
                    case 27:
                        // Loads the string table and canvas locale for the highlighted entry, then
                        // picks the next state as the constructor does; if the logo flag is null,
                        // state stays 0 and the transition rebuilds the list.
                        int  locale = GameMIDlet.getGlTypeForLocale(Hud.currentIndex);
                        GameScreen3.strings = ResourceLoader.openReader(locale);
                        ((BaseCanvas) display).setLocale(locale);
                        if (GameMIDlet.clientLogoEnabled != null)
                        {
                            if (GameMIDlet.clientLogoEnabled.equals("true"))
                                state = 2;
                            else
                                state = 1;
                        }
                        onLeave(false);
                        onEnter(false);
                        // BootScreen.start() is called only after the new state has been entered.
                        BootScreen.start();
                        break;
                }
                break;
            // Title screen
            case 3:
                switch (keyCode)
                {
                    case 21:
                        // Only key 21 leaves the title; it hands off through switchState, and the
                        // title sound is stopped after the switch.
                        switchState(1, true);
                        Hud.pendingIndex = 1;
                        display.stopSound();
                        break;
                }
                break;
            // Sound on/off prompt
            case 4:
                switch (keyCode)
                {
                    // Code 27 turns sound on (text id 8) and plays sound 0 after entering the
                    // title; code 29 turns it off (text id 9) without playing anything. Both reset
                    // elapsed and go to the title, whose onEnter loads its images.
                    case 27:
                        Hud.soundTextId = 8;
                        GameScreen3.soundOn = true;
                        elapsed = 0;
                        state = 3;
                        onLeave(false);
                        onEnter(false);
                        display.playSound((byte)0);
                        break;
                    case 29:
                        GameScreen3.soundOn = false;
                        Hud.soundTextId = 9;
                        elapsed = 0;
                        state = 3;
                        onLeave(false);
                        onEnter(false);
                        break;
                }
                break;
        }
    } 
}
