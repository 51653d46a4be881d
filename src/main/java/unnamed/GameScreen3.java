/*
 * Drives the whole application canvas. It loads resources step by step across the first frame
 * ticks while drawing a progress bar, and then hands painting and key input to a SpriteSlots state
 * manager. Lifecycle events pause and resume that manager and the sound bank. The screen is usable
 * only when it is 240 pixels wide; at any other width it shows a rotate message and stops
 * forwarding keys. Key codes are forwarded after the two softkeys are swapped if
 * GameMIDlet.softkeyReversed is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class GameScreen3 extends BaseCanvas {
    public Hud hud;
    private boolean running;
    private boolean paused;
    private boolean pendingResume;
    public static boolean splashShown = false;
    public static boolean pendingRedraw = false;
    private KeyBar sounds;
    public static BitmapFont sprites;
    public SpriteSlots stateManager;
    public static Sprite2[] titleImages;
    public static Sprite2[] itemImages;
    public static StringTable strings;
    public static WrappedText preloader;
    public boolean loading;
    public static GameScreen3 instance;
    public static boolean soundOn = false;
public static int INTERVAL = 0;
    public ScrollText introScreen;
    public static boolean wrongOrientation = false, orientationChanged = false;
    public  GameScreen scene;
    public GameScreen2 menuScreen;
    public FrameSettings frameSettings;
    public static byte phase;
    public GameScreen3 (MIDlet vMidlet) {
        super(vMidlet);
        // The static instance lets other classes reach the single canvas; loading stays true until
        // the step at frame tick 10 in initialize clears it.
        instance = this;
        loading = true;
        pendingRedraw = false;
        Hud.frameTick = 0;
        BootScreen.loadImages();
        phase = 1;
    }

    /**
     * Handles lifecycle ids before passing every id, 0 included, to the base class. Id 1 silences
     * sounds and may pause the manager, id 2 restores the display and resumes the manager, id 5
     * re-enables sounds, and id 3 releases the high-score store.
     */
    public void onLifecycleEvent(int stateId) {
        if (stateId != 0) {
            if (stateId == 1) {

                if (this.sounds != null) {
                    this.sounds.stop( -1 );
                    this.sounds.setActive( false );
                }

                if (!loading && !Hud.ready) {
                    stateManager.pause();
                }

                // When a resume is pending after loading, the text splash is shown, except when
                // slot 2 is active.
                if(pendingResume && !loading && Hud.ready){
                    splashShown = true;
                    if(stateManager.getActiveIndex()==2) splashShown = false;
                }

                // A pause that arrives during loading only records that a redraw is needed,
                // because the state manager may not exist yet.
                if(loading) pendingRedraw = true;

            } else if (stateId == 2) {
                resumeDisplay();

                // The manager is not resumed while the splash is up; the splash is cleared in
                // dispatchPressedKeys, which resumes the manager itself.
                if (!splashShown && !loading && Hud.mode != 10) {
                    stateManager.resume();
                }

            } else if (stateId == 5) {
                if (this.sounds != null) {
                    this.sounds.setActive( true );
                }
            } else if (stateId == 3) {
                Hud.highScores.release();
            }
        }
        super.onLifecycleEvent(stateId);
    }

    /**
     * Runs once per frame and tracks changes of width. Event 1 fires only on the first frame at a
     * width other than 240, and event 2 only on the first frame back at 240, so a device left
     * sideways is not paused again on every frame.
     */
    public void checkOrientation(){
        int width = getWidth();
        if( 240 != width )
        {
            if( !wrongOrientation )
            {
                orientationChanged = true;
                onLifecycleEvent( 1 );
            }
            wrongOrientation = true;
            orientationChanged = true;
        }
        else
        {
            if( wrongOrientation )
            {
                onLifecycleEvent( 2 );
                removeAllCommands();
            }
            wrongOrientation = false;
            orientationChanged = false;
        }

        // dispatch keys only while running in the supported orientation
        if( running && 240 == width )
        {
            if( Hud.mode != 10)
            {
                // Key states are refreshed before both dispatch passes, so presses and releases
                // are read from the same snapshot.
                updateKeyStates();
                dispatchPressedKeys();
                dispatchReleasedKeys();
            }
            else{
                // In Hud mode 10 no keys are forwarded and the softkey commands are removed
                // instead.
                removeAllCommands();
            }
        }
    }
/**
 * Runs once per render call while loading. Each resource step is keyed to one frame tick, and
 * render increments the tick after this call, so ticks 4 to 10 each run exactly once. The order
 * matters: glyphs at tick 6 need the images from tick 5, and the slots at tick 9 need the manager
 * from tick 4 and the frame settings from tick 8. An exception is printed and its step is not
 * retried.
 */
public void initialize(){
    try {
        Hud.screenWidth = (short) getCanvasWidth(); //get screen width
        Hud.screenHeight = (short) getCanvasHeight(); // get screen height

        // loading is spread over several frames, one step per frame tick
        if( Hud.frameTick == 4 )
        {
            pendingResume = false;
            splashShown = false;
            hud = new Hud();
            stateManager = new SpriteSlots();
            // Creates the five-slot state manager early so that later ticks can fill its slots.
            stateManager.init(5, hud);

        }

        if( Hud.frameTick == 5 )
        {
            // load splash images
            titleImages = ResourceLoader.loadSprites(3073);
            itemImages = ResourceLoader.loadSprites(3072);
        }
        if( Hud.frameTick == 6 )
        {
            // create font and measure line heights
            sprites = new BitmapFont();
            sprites.setGlyphs(itemImages);
            // The same font is measured with each image set in turn: item glyphs give the row
            // height and title glyphs give the margin.
            Hud.rowHeight = (byte) sprites.getHeight();
            sprites.setGlyphs(titleImages);
            Hud.hudMargin = (byte) sprites.getHeight();
        }
        if( Hud.frameTick == 7 )
        {
            preloader = new WrappedText( this );
            hud.init();
            introScreen = new ScrollText( this );
            Hud.highScores.loadEntries();
        }
        if( Hud.frameTick == 8)
        {
            loadSounds();
            frameSettings = new FrameSettings();
            frameSettings.fixedStep = true;
            frameSettings.throttled = true;
            // The menu slot runs throttled and in fixed steps with a 70 ms frame delay; the boot
            // and game slots get null settings.
            frameSettings.frameDelay = 70;
        }

         if( Hud.frameTick == 9) {
            menuScreen = new GameScreen2();
            stateManager.setSlot( 0, menuScreen, frameSettings );
            stateManager.setSlot( 1, new BootScreen(), null ); // boot up sequence
            scene = new GameScreen();
            stateManager.setSlot(2, scene, null); // scene
        }

        if( Hud.frameTick == 10 )
        {
            // Switches to the menu slot and sets running, so the next render paints through the
            // manager instead of the progress bar.
            stateManager.scheduleSwitch( 0, true );

            Hud.pendingIndex = 0;

            // system ready
            paused = false;
            running = true;

            loading=false;
        }
    }catch(Exception e){ e.printStackTrace(); }
    }

    public void render(Graphics g)
    {
        // only paint in correct orientation
        if( wrongOrientation || 240 != getWidth() )
        {
            int w = getWidth();
            int h = getHeight();

            g.setClip( 0, 0, w, h );
            g.setColor( 0x000000 );
            g.fillRect( 0, 0, w, h );
            if( GameScreen2.state == 0 )
            {
                g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
                g.setColor( 0xffffff );
                g.drawString( "Please rotate the screen", w>>1, (h>>1)-10,
                        Graphics.HCENTER | Graphics.TOP );
                g.drawString( "to view this application", w>>1, (h>>1)+15,
                        Graphics.HCENTER | Graphics.TOP );
            }
            else
            {
                sprites.setGlyphs( titleImages );
                sprites.drawTextAligned( g, strings.getString( 70 ), w>>1, (h>>1)-Hud.hudMargin, Graphics.HCENTER | Graphics.TOP );
                sprites.drawTextAligned( g, strings.getString( 71 ), w>>1, (h>>1)+Hud.hudMargin, Graphics.HCENTER | Graphics.TOP );
            }
        }
        else
        {
            if(!loading) {
                // The white text splash covers everything until a key dispatch clears it.
                if(splashShown){
                    // simple text splash
                    g.setColor( 0xffffff );
                    g.fillRect( 0, 0, Hud.screenWidth, Hud.screenHeight );
                    sprites.setGlyphs( titleImages );
                    sprites.drawTextAligned( g, strings.getString( 6 ), Hud.screenWidth>>1, (Hud.screenHeight-Hud.hudMargin)>>1, Graphics.HCENTER | Graphics.TOP );

                }
                else if (running && !paused) {

                    stateManager.paint(g);
                    // After the manager has painted, the elapsed stopwatch time sets a pause. For
                    // example, 200 ms elapsed leaves 800 ms, which is divided by
                    // GameConfig.bottomMargin to give the sleep. Elapsed times of 0 or of 1000 and
                    // above skip the pause.
                    elapsedMs = Hud.stopwatch.getElapsed(); // in milliseconds

                   if (elapsedMs > 0 && elapsedMs < 1000)
                   {
                    INTERVAL =  (1000 - elapsedMs) / GameConfig.bottomMargin;
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (Exception exc) {
                    }
                    }
                }
            }else{
                // A loading step runs before the bar is drawn, so the bar shows the tick it has
                // just reached.
                initialize();
                //Draw Progress bar
                    g.setColor(0x1b1f22);
                    g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);

                    if(Hud.frameTick<100) Hud.frameTick++;

                    // Progress is ten percent per tick: tick 5 gives 5 * 100 / 20 = 25, doubled to
                    // 50. From tick 10 it is capped at 100.
                    progress = (Hud.frameTick * 100/20);
                    progress *= 2;

                    if(progress>=100){
                        progress=100;
                    }
                    g.setColor(0xffffff);

                    // The names x and y are used the other way round: x is the vertical position
                    // and y the horizontal one. At a width of 240, w is 200 + 4 = 204, y is (240 -
                    // 204) >> 1 = 18, and x is the height minus 40. The fill is progress * 2, so
                    // at most 200 pixels.
                    int w = Hud.screenWidth/100*100+4, h = 15;
                    int x = Hud.screenHeight - 2 * h - 10,
                            y = (Hud.screenWidth - w) >> 1;
                    g.setColor(0xe9e8eb);
                    fillRoundedRect(g, y, x, w, h, h, h);
                    g.setColor(0x1b1f22);
                    fillRoundedRect(g, y + 1, x + 1, w - 2, h - 2,
                            h - 2, h - 2);
                    g.setColor(0x00f6ff);
                    fillRoundedRect(g, y + 2, x + 2,
                            progress * (w / 100),
                            h - 4, h - 4, h - 4);

                // Resets the tick only once it reaches 20.
                if( Hud.frameTick >= 20 ){
                     loading = false;
                     Hud.frameTick = 0;
                }
        }
    }
    }
    public int progress;

    /**
     * Draws dotTotal grey squares across the middle of the screen and whites out the first
     * dotCount of them. It then busy-waits until 200 ms have passed since frameStart and advances
     * dotCount.
     */
    public void drawLoadingDots(Graphics g){
        System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ");
        currentTime = System.currentTimeMillis();
        // The dot size is fixed on first use at 4 percent of the width: 240 gives 9. With 5 dots,
        // dotsStartX is (240 - 90) >> 1 = 75, so the first dot starts at 84 and each later one 18
        // pixels further right.
        if( dotSize == 0 ) dotSize = (Hud.screenWidth * 4/100);
        g.fillRect( 0, 0, Hud.screenWidth, Hud.screenHeight );
        g.setColor( 0xffffff );
        dotsStartX = (Hud.screenWidth - ((dotSize<<1) * dotTotal))>>1;
        //gray dots
        for( int i = 0; i < dotTotal; i++ )
            {
                g.setColor( 0x808080 );
                g.fillRect( dotsStartX +
                        dotSize + ((dotSize<<1) * i),
                        (Hud.screenHeight>>1) - dotSize,
                        dotSize, dotSize );
            }

          for( int i = 0; i < dotCount; i++ )
            {
                g.setColor( 0xffffff );
                g.fillRect( dotsStartX +
                        dotSize + ((dotSize<<1) * i),
                        (Hud.screenHeight>>1) - dotSize,
                        dotSize, dotSize );
            }
            // add slight delay before next animation dot
            while( (currentTime - frameStart) < 200 )
            {
                currentTime = System.currentTimeMillis();
            }

             dotCount++;
            // dotCount runs from 0 to dotTotal, which gives six frames for five dots, the last
            // with all dots white, before it wraps.
            if( dotCount == dotTotal + 1 ) dotCount = 0;
    }
    // display boot animation on-screen as well
    public int dotCount = 0, dotsStartX;

    public long frameStart = 0, currentTime = 0;

    public int dotTotal = 5, dotSize;
    public int elapsedMs;

/**
 * Forwards each pressed key code to the state manager, but only after loading and while no splash
 * is shown. Codes 27 and 29 are swapped when the softkeys are reversed, code 8 is merged into 21,
 * and code 26 also fires lifecycle event 3.
 */
public void dispatchPressedKeys() {
        if (!loading && !splashShown) {
            if( isKeyPressed( (byte)27 ) ) {
                int key = 27;
                if( GameMIDlet.softkeyReversed ) key = 29;
                stateManager.pressKey( key );
            }
            if( isKeyPressed( (byte)29 ) ) {
                int key = 29;
                if( GameMIDlet.softkeyReversed ) key = 27;
                stateManager.pressKey( key );
            }
            if( isKeyPressed( (byte)1 )  ) stateManager.pressKey( 1 );
            if( isKeyPressed( (byte)6 )  ) stateManager.pressKey( 6 );
            if( isKeyPressed( (byte)2 )  ) stateManager.pressKey( 2 );
            if( isKeyPressed( (byte)5 )  ) stateManager.pressKey( 5 );
            if( isKeyPressed( (byte)16 ) ) stateManager.pressKey( 16 );
            if( isKeyPressed( (byte)17 ) ) stateManager.pressKey( 17 );
            if( isKeyPressed( (byte)18 ) ) stateManager.pressKey( 18 );
            if( isKeyPressed( (byte)19 ) ) stateManager.pressKey( 19 );
            if( isKeyPressed( (byte)20 ) ) stateManager.pressKey( 20 );
            if( isKeyPressed( (byte)21 ) || isKeyPressed( (byte)8 ) ) stateManager.pressKey( 21 );
            if( isKeyPressed( (byte)22 ) ) stateManager.pressKey( 22 );
            if( isKeyPressed( (byte)23 ) ) stateManager.pressKey( 23 );
            if( isKeyPressed( (byte)24 ) ) stateManager.pressKey( 24 );
            if( isKeyPressed( (byte)25 ) ) stateManager.pressKey( 25 );
            if( isKeyPressed( (byte)3 )  ) stateManager.pressKey( 3 );
            if( isKeyPressed( (byte)10 ) ) stateManager.pressKey( 10 );
            if( isKeyPressed( (byte)4 )  ) stateManager.pressKey( 4 );
            if( isKeyPressed( (byte)26 ) ) {
                stateManager.pressKey( 26 );
                onLifecycleEvent( 3 );
            }
        }
        // any key leaves the text splash
        if (splashShown) {
            splashShown = false;
            stateManager.resume();
        }
    }

/**
 * Mirrors the press mapping for releases, with the same softkey swap and merge of 8 into 21. It is
 * not gated by loading or the splash, and codes 3, 10, 4 and 26 have no release forwarding.
 */
public void dispatchReleasedKeys() {
        if( isKeyReleased( (byte)27 ) ) {
            int key = 27;
            if( GameMIDlet.softkeyReversed ) key = 29;
            stateManager.releaseKey( key );
        }
        if( isKeyReleased( (byte)29 ) ) {
            int key = 29;
            if( GameMIDlet.softkeyReversed ) key = 27;
            stateManager.releaseKey( key );
        }
        if( isKeyReleased( (byte)1 )  ) stateManager.releaseKey( 1 );
        if( isKeyReleased( (byte)6 )  ) stateManager.releaseKey( 6 );
        if( isKeyReleased( (byte)2 )  ) stateManager.releaseKey( 2 );
        if( isKeyReleased( (byte)5 )  ) stateManager.releaseKey( 5 );
        if( isKeyReleased( (byte)16 ) ) stateManager.releaseKey( 16 );
        if( isKeyReleased( (byte)17 ) ) stateManager.releaseKey( 17 );
        if( isKeyReleased( (byte)18 ) ) stateManager.releaseKey( 18 );
        if( isKeyReleased( (byte)19 ) ) stateManager.releaseKey( 19 );
        if( isKeyReleased( (byte)20 ) ) stateManager.releaseKey( 20 );
        if( isKeyReleased( (byte)21 ) || isKeyReleased( (byte)8 ) ) stateManager.releaseKey( 21 );
        if( isKeyReleased( (byte)22 ) ) stateManager.releaseKey( 22 );
        if( isKeyReleased( (byte)23 ) ) stateManager.releaseKey( 23 );
        if( isKeyReleased( (byte)24 ) ) stateManager.releaseKey( 24 );
        if( isKeyReleased( (byte)25 ) ) stateManager.releaseKey( 25 );
        }

    public static void destroy()
    {
        // cleanly destroy midlet
        GameMIDlet instance = GameMIDlet.getInstance();
        instance.destroyApp2( false );
    }


    public static Image logo;
    public void loadSounds()
    {
        // The bank is created once with seven channels. Each slot loads only if it is still empty,
        // so slot 2 tries three resources in turn and keeps the first that loads.
        if( sounds == null ) sounds = new GameKeyBar(this, 7);
        if( !sounds.isLoaded( 0 ) ) sounds.load( 0, 4100, 1, 1 );
        if( !sounds.isLoaded( 1 ) ) sounds.load( 1, 4096, 1, 1 );
        if( !sounds.isLoaded( 2 ) ) sounds.load( 2, 4101, 1, 1 );
        if( !sounds.isLoaded( 2 ) ) sounds.load( 2, 4097, 1, 1 );
        if( !sounds.isLoaded( 2 ) ) sounds.load( 2, 4098, 1, 1 );
        if( !sounds.isLoaded( 3 ) ) sounds.load( 3, 4099, 1, 1 );
        // Called after the sounds are loaded, at the end of this method.
        ResourceLoader.reset();
    }


    public int lastSoundId;
    /**
     * Does nothing unless soundOn is set. The sound bank is loaded on first use. A new sound
     * starts only when channel 0 is idle, so a request made while one is playing is dropped rather
     * than queued.
     */
    public void playSound( byte id ){

        if(soundOn) {
            if( sounds == null ) loadSounds();

            if( !sounds.isPlaying( 0 ))
            {
                sounds.setActive( true );
                sounds.play( 0, id );
                lastSoundId = id;

            }
        }
    }

    /**
     * Stops playback with the same calls the pause event uses; a bank that was never created is
     * ignored.
     */
    public void stopSound(){

        if( sounds != null )
        {
            sounds.stop( -1 );
            sounds.setActive( false );
        }

    }
}
