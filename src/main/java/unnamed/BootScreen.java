/*
 * Runs the menu state. onEnter builds a MenuList and a ConnectingScreen, loads the shared menu
 * images and rebuilds whichever screen the static screenId names; onLeave drops both helpers
 * unless told not to. switchTo fills each numbered screen with its items, target screens and text
 * before it is shown, and drawScreen paints it. keyPressed routes keys to moving the selection,
 * scrolling text, performAction or confirmMenu, and performAction runs the selected entry's effect
 * and then moves to the screen MenuList holds for it. The images sit in static fields, so
 * releaseImages can drop them before play starts and loadImages can fetch them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class BootScreen extends GameState
{
    /**
     * With a false argument both helpers are dropped, so the next onEnter with false builds fresh
     * ones; a true argument keeps them and the current screen as they are.
     */
    public void onLeave(final boolean b)
    {
        if (!b) {
            this.screenManager = null;
            this.subController = null;
        }
    }

    /**
     * Only a false argument rebuilds anything, and the current screenId is kept, so re-entering
     * returns to the screen that was showing.
     */
    public void onEnter(final boolean b)
    {
        if (!b) {
            if (this.ui.menuScreen != null) {
                this.ui.menuScreen = null;
            }
            if (this.screenManager == null) {
                // The list is sized by the number of locale codes in GameMIDlet.
                this.screenManager = new MenuList(this.game, GameMIDlet.localeGlCodes.length);
            }
            if (this.subController == null) {
                this.subController = new ConnectingScreen(this.game);
            }
            this.loadImages2();
            this.loadImages();
            this.screenManager.allocate(8, 12);
            // Passing false rebuilds the current screen without resetting its selection, and the
            // next line then restores the row saved in Hud.currentIndex.
            this.switchTo(BootScreen.screenId, false);
            this.screenManager.actions[BootScreen.screenId].selected = Hud.currentIndex;
        }
    }

    /**
     * Screens 6 and 7 show the connecting display until subController.done is set, then the
     * high-score board for that screen id; every other screen, 0 included, is painted by MenuList.
     */
    public void drawScreen(final Graphics graphics)
    {
        switch (BootScreen.screenId) {
            case 0: {
                this.screenManager.paintItem(graphics, BootScreen.screenId);
                break;
            }
            case 6:
            case 7: {
                // Screen 6 sets done in switchTo, so it goes straight to the board, while screen 7
                // starts the connection thread and shows the connecting display until done is set.
                if (!this.subController.done) {
                    this.subController.drawConnecting(graphics);
                    break;
                }
                Hud.highScores.drawBoard(graphics, BootScreen.screenId);
                break;
            }
            default: {
                this.screenManager.paintItem(graphics, BootScreen.screenId);
                break;
            }
        }
    }

    /**
     * Key codes 1 and 18 move up, 6 and 24 move down, 21 and 27 run performAction and 29 runs
     * confirmMenu; other codes are ignored.
     */
    public void keyPressed(final int n)
    {
        switch (n) {
            case 1:
            case 18: {
                // Screens 2 and 3 hold text set through introScreen, so up and down scroll that
                // text instead of moving a selection.
                if (BootScreen.screenId != 2 && BootScreen.screenId != 3) {
                    this.screenManager.moveUp(BootScreen.screenId);
                    break;
                }
                this.ui.introScreen.scroll(true);
                break;
            }
            case 6:
            case 24: {
                if (BootScreen.screenId != 2 && BootScreen.screenId != 3) {
                    this.screenManager.moveDown(BootScreen.screenId);
                    break;
                }
                this.ui.introScreen.scroll(false);
                break;
            }
            case 21: {
                // Code 21 does nothing on screens 4, 9 and 10, where only code 27 runs their
                // action.
                if (BootScreen.screenId != 9 && BootScreen.screenId != 4 && BootScreen.screenId != 10) {
                    this.performAction();
                }
                break;
            }
            case 27: {
                this.performAction();
                break;
            }
            case 29: {
                this.confirmMenu();
                break;
            }
        }
    }
    
    /**
     * A pending result view first returns to screen 0. Then screen 0 with a defaultId other than
     * -1 opens screen 4; otherwise, if the screen has a stored action, that target is shown.
     */
    public void confirmMenu()
    {
        if (HighScores.showResult) {
            this.switchTo(0, false);
            HighScores.showResult = false;
        }
        if (this.screenManager.actions[BootScreen.screenId].defaultId != -1 && BootScreen.screenId == 0) {
            this.switchTo(4, false);
        }
        else if (this.screenManager.hasAction(BootScreen.screenId)) {
            // Resetting the connecting helper here lets a later visit to screen 7 start a new
            // thread instead of finding done already set.
            Hud.counter = 0;
            this.subController.done = false;
            this.subController.thread = null;
            Hud.paused = true;
            this.switchTo(this.screenManager.getAction(BootScreen.screenId), false);
        }
    }
    
    /**
     * Applies the selected entry's effect for the current screen. Then, if MenuList holds a value
     * for the screen, it switches there, resetting the selection only when the target differs from
     * the current screen.
     */
    public void performAction()
    {
        boolean b = false;
        switch (BootScreen.screenId) {
            case 0: {
                // Text ids -1 and -2 mark rows with no effect, so nothing happens for them.
                if (this.screenManager.items[this.screenManager.actions[BootScreen.screenId].selected].textId == -1 || this.screenManager.items[this.screenManager.actions[BootScreen.screenId].selected].textId == -2) {
                    break;
                }
                switch (this.screenManager.items[this.screenManager.actions[BootScreen.screenId].selected].textId) {
                    case 8: {
                        // The row showing text 8 turns sound off and swaps the row label to 9, and
                        // the row showing 9 does the reverse; screen 0 reads Hud.soundTextId
                        // whenever switchTo rebuilds it.
                        Hud.soundTextId = 9;
                        GameScreen3.soundOn = false;
                        this.ui.stopSound();
                        break;
                    }
                    case 9: {
                        Hud.soundTextId = 8;
                        GameScreen3.soundOn = true;
                        this.ui.stopSound();
                        this.ui.playSound((byte)2);
                        break;
                    }
                    case 10: {
                        // Text 10 starts play from the saved level and score. Above level 1 it
                        // sets mode 25 with ready false and skips the next paint, otherwise mode
                        // 27 with ready true; it then frees the menu images and hands over to
                        // state 2.
                        Hud.highScores.loadEntries();
                        GameScreen.level = Hud.savedLevel;
                        GameScreen.score = Hud.savedScore;
                        if (GameScreen.level > 1) {
                            GameScreen.skipNextPaint = true;
                            Hud.mode = 25;
                            Hud.ready = false;
                        }
                        else {
                            Hud.mode = 27;
                            Hud.ready = true;
                        }
                        releaseImages();
                        this.ui.scene.resetGame();
                        this.ui.stopSound();
                        this.switchState(2, true);
                        break;
                    }
                    case 13: {
                        HighScores.showResult = false;
                        break;
                    }
                }
                break;
            }
            case 4: {
                final boolean activeGames = GameMIDlet.activeGames;
                // Screen 4 saves the high-score entries before GameScreen3.destroy runs.
                Hud.highScores.saveEntries();
                GameScreen3.destroy();
                break;
            }
            case 9: {
                Hud.highScores.saveEntries();
                break;
            }
            case 10: {
                GameScreen3.soundOn = false;
                this.ui.stopSound();
                // The platform request runs on its own thread, so this key handler does not wait
                // on it. An exception is only printed, and destroy is called right after the
                // thread starts either way.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            ((BaseCanvas)BootScreen.this.ui).platformRequest(GameMIDlet.upsellUrl);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                         }
                    }
                }).start();
                GameScreen3.destroy();
                break;
            }
        }
        if (!b && this.screenManager.hasValue(BootScreen.screenId)) {
            final int value = this.screenManager.getValue(BootScreen.screenId);
            boolean b2 = false;
            // Switching to the same screen keeps its selection, while a different screen starts
            // with its selection reset.
            if (value != BootScreen.screenId) {
                b2 = true;
            }
            this.switchTo(value, b2);
        }
    }
    
    public void keyReleased(final int n)
    {
        // Releasing any key zeroes both spacing fields of MenuList.
        this.screenManager.spacing = 0;
        this.screenManager.lastSpacing = 0;
    }

    public void switchTo(int screenId, boolean b)
    {
        // An id of -1 means screen 0 with its selection reset; the second argument otherwise
        // decides whether the target screen's selection is reset.
        if (screenId == -1) {
            this.previousScreenId = 0;
            screenId = 0;
            BootScreen.screenId = 0;
            b = true;
        }
        // previousScreenId keeps the screen being left, and the new id is also copied into
        // ConnectingScreen.state below.
        this.previousScreenId = BootScreen.screenId;
        BootScreen.screenId = screenId;
        this.screenManager.setVisibleRows(7);
        this.screenManager.setMode(0);
        if (b) {
            this.screenManager.actions[screenId].reset();
        }
        ConnectingScreen.state = screenId;
        switch (screenId) {
            case 10: {
                this.ui.stopSound();
                final String string = GameScreen3.strings.getString(37);
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                // The title is wrapped to the screen width less four title offsets. Its height is
                // twice the glyph height times the line count, plus two offsets: 10-pixel glyphs
                // on 3 lines with an offset of 5 give 70, centred on a 320-pixel screen at y 125.
                GameScreen3.preloader.layout(GameScreen3.sprites, string, Hud.screenWidth - (MenuList.titleOffset << 2));
                MenuList.titleHeight = ((GameScreen3.sprites.getStringHeight("A") * GameScreen3.preloader.getLineCount() << 1) + (MenuList.titleOffset << 1));
                MenuList.titleY = (Hud.screenHeight - MenuList.titleHeight >> 1);
                this.screenManager.setAction(screenId, null, null, -1, -1, 0, 0, 0, 2, 3);
                break;
            }
            case 0: {
                // With the upsell entry active, screen 0 gets seven rows with a more-games row
                // second. Its text is 14, 15 or 16 by moreGamesType and stays 14 for any other
                // type.
                if (GameMIDlet.upsellActive) {
                    int moreGamesText = 14;
                    switch (GameMIDlet.moreGamesType) {
                        case 0: {
                            moreGamesText = 14;
                            break;
                        }
                        case 1: {
                            moreGamesText = 15;
                            break;
                        }
                        case 2: {
                            moreGamesText = 16;
                            break;
                        }
                    }
                    final int[] items = { 10, moreGamesText, Hud.soundTextId, 11, 13, 12, 17 };
                    // Each actionIds slot is the screen its row opens. The first row is -1 and the
                    // sound row keeps the array default 0, while the leaderboard row opens 8 when
                    // the leaderboard is enabled with a non-empty URL and 6 otherwise.
                    final int[] actionIds = new int[7];
                    actionIds[0] = -1;
                    actionIds[1] = 10;
                    actionIds[3] = 2;
                    actionIds[4] = 8;
                    actionIds[5] = 3;
                    actionIds[6] = 4;
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                        actionIds[4] = 8;
                    }
                    else {
                        actionIds[4] = 6;
                    }
                    final int length = items.length;
                    this.screenManager.layoutRows(length);
                    this.screenManager.setAction(screenId, items, actionIds, -1, -1, length, -1, -1, 0, -1);
                    this.screenManager.setItems(screenId, items, length);
                    this.ui.playSound((byte)0);
                    break;
                }
                // Without the upsell entry the same rows are built minus the more-games row, so
                // every later action index shifts down by one.
                final int[] items = { 10, Hud.soundTextId, 11, 13, 12, 17 };
                final int[] actionIds = new int[6];
                actionIds[0] = -1;
                actionIds[2] = 2;
                actionIds[3] = 8;
                actionIds[4] = 3;
                actionIds[5] = 4;
                if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                    actionIds[3] = 8;
                }
                else {
                    actionIds[3] = 6;
                }
                final int length = items.length;
                this.screenManager.layoutRows(length);
                this.screenManager.setAction(screenId, items, actionIds, -1, -1, length, -1, -1, 0, -1);
                this.screenManager.setItems(screenId, items, length);
                this.ui.playSound((byte)0);
                break;
            }
            case 2: {
                this.ui.stopSound();
                // Text rows fit the height less 30 pixels at 1.25 row heights each; a 320-pixel
                // screen with 16-pixel rows gives 290 / 20 = 14 rows.
                final int n14 = (Hud.screenHeight - 30) / (Hud.rowHeight + (Hud.rowHeight >> 2));
                String s;
                // The second paragraph is text 24 or 23 depending on whether the softkeys are
                // reversed, placed after text 22 and a blank line.
                if (GameMIDlet.softkeyReversed) {
                    s = GameScreen3.strings.getString(24);
                }
                else {
                    s = GameScreen3.strings.getString(23);
                }
                final String string2 = new StringBuffer(String.valueOf(GameScreen3.strings.getString(22))).append("\n").append("\n").append(s).toString();
                this.ui.introScreen.setText(string2, n14, false);
                this.screenManager.setAction(screenId, null, null, 11, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 4: {
                this.ui.stopSound();
                // Same title layout as screen 10, using text 21.
                GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
                GameScreen3.preloader.layout(GameScreen3.sprites, GameScreen3.strings.getString(21), Hud.screenWidth - (MenuList.titleOffset << 2));
                MenuList.titleHeight = ((GameScreen3.sprites.getStringHeight("A") * GameScreen3.preloader.getLineCount() << 1) + (MenuList.titleOffset << 1));
                MenuList.titleY = (Hud.screenHeight - MenuList.titleHeight >> 1);
                this.screenManager.setAction(screenId, null, null, -1, -1, 0, -1, 0, 2, 3);
                final boolean activeGames2 = GameMIDlet.activeGames;
                break;
            }
            case 3: {
                this.ui.stopSound();
                // The text is the MIDlet name, then text 26 followed by the version, then text 27,
                // with a blank line between each part.
                final String string3 = new StringBuffer(String.valueOf(GameMIDlet.midletName)).append("\n\n").append(GameScreen3.strings.getString(26)).append(GameMIDlet.midletVersion).append("\n\n").append(GameScreen3.strings.getString(27)).toString();
                // Row count example: a 320 height with 16-pixel rows gives (320 - 16 - 60) / 16 =
                // 15.
                final int n15 = (Hud.screenHeight - Hud.rowHeight - 60) / Hud.rowHeight;
                this.ui.introScreen.setText(string3, n15, false);
                this.screenManager.setAction(screenId, null, null, 12, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 6: {
                this.ui.stopSound();
                // Marking done lets drawScreen show the board at once, without connecting.
                this.subController.done = true;
                if (GameMIDlet.leaderBoardEnabled != null) {
                    // When the leaderboard is enabled with a non-empty URL, the action is built
                    // with 40 and 8 in place of 13 and 0.
                    if (GameMIDlet.leaderBoardEnabled.equals("true") && GameMIDlet.leaderBoardUrl != null && !GameMIDlet.leaderBoardUrl.equals("")) {
                        this.screenManager.setAction(screenId, null, null, 40, -1, 0, -1, 8, -1, 1);
                    }
                    else {
                        this.screenManager.setAction(screenId, null, null, 13, -1, 0, -1, 0, -1, 1);
                    }
                }
                else {
                    this.screenManager.setAction(screenId, null, null, 13, -1, 0, -1, 0, -1, 1);
                }
                break;
            }
            case 7: {
                this.ui.stopSound();
                this.screenManager.setAction(screenId, null, null, 43, -1, 0, -1, 8, -1, 1);
                // startThread runs the connection, and drawScreen shows the connecting display
                // until it sets done.
                this.subController.startThread();
                break;
            }
            case 8: {
                this.ui.stopSound();
                // Two rows, texts 40 and 43, open screens 6 and 7.
                final int[] array2 = { 40, 43 };
                final int[] actions3 = { 6, 7 };
                final int[] copy3 = array2;
                final int length2 = array2.length;
                this.screenManager.layoutRows(length2);
                this.screenManager.setAction(screenId, copy3, actions3, 13, -1, length2, -1, 0, 0, 1);
                this.screenManager.setItems(screenId, copy3, length2);
                break;
            }
        }
    }

    public BootScreen()
    {
        // A fixed 70 ms frame step is set, ui takes the shared GameScreen3 instance, and
        // Hud.currentIndex is cleared so the first onEnter selects the top row.
        frameSettings.frameDelay = 70L;
        frameSettings.fixedStep = true;
        this.ui = GameScreen3.instance;
        Hud.currentIndex = 0;
    }

    public static void loadImages2()
    {
        // Images load lazily: each field is fetched only while null, so repeated onEnter calls
        // reuse them until releaseImages clears them.
        if (GameScreen2.backdrop == null) {
            GameScreen2.backdrop = ResourceLoader.getImage(6144);
        }
    }

    public static void loadImages()
    {
            if (GameScreen2.overlay == null) {
            GameScreen2.overlay = ResourceLoader.getImage(8192);
        }
        if (BootScreen.bannerImage == null) {
            BootScreen.bannerImage = ResourceLoader.getImage(9216);
        }
        if (BootScreen.buttonImageA == null) {
            BootScreen.buttonImageA = ResourceLoader.getImage(10241);
        }
        if (BootScreen.buttonImageB == null) {
            BootScreen.buttonImageB = ResourceLoader.getImage(10242);
        }
    }

    // after the language is chosen the menu opens on the main menu
    public static void start()
    {
        screenId = 0;
    }

    // Resume in the pause menu: the menu images are not needed in play
    public static void startGame()
    {
        releaseImages();
    }

    // game over with no score: the saved level and score go back to the start
    public static void clearProgress()
    {
        Hud.highScores.saveEntries();
    }

    public static void releaseImages()
    {
            // Every menu image reference is dropped, including the two in GameScreen2, so the next
            // loadImages2 and loadImages calls fetch them again.
            if (GameScreen2.backdrop != null) {
            GameScreen2.backdrop = null;
        }
        if (GameScreen2.overlay != null) {
            GameScreen2.overlay = null;
        }
        if (BootScreen.bannerImage != null) {
            BootScreen.bannerImage = null;
        }
        if (BootScreen.buttonImageA != null) {
            BootScreen.buttonImageA = null;
        }
        if (BootScreen.buttonImageB != null) {
            BootScreen.buttonImageB = null;
        }
    }
    /**
     * Set from getUserData while the object is built, and handed to MenuList and ConnectingScreen
     * in onEnter.
     */
    public Hud game = (Hud)this.getUserData();

    /**
     * Static, so the current screen survives onLeave and re-entry.
     */
    public static int screenId;

    public int previousScreenId;

    public MenuList screenManager;

    public GameScreen3 ui;

    public ConnectingScreen subController;

    public static Image bannerImage;
    
    public static Image buttonImageA;

    public static Image buttonImageB;
}
