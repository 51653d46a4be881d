/*
 * Plays the main menu with keys, leaderboard disabled, in name order. Each test starts on the row
 * and screen the previous one left. The menu object is taken from slot 1 of the state manager's
 * private slots array. selectedText reads the text id under the cursor, so item toggles and cursor
 * position can be checked. The last two tests drive the host lifecycle through MIDletBridge: a
 * pause and resume during play, then exit, which must end the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

// The main menu's items, and the host's lifecycle, played with keys
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    static BootScreen menu;

    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start("Client-Logo-Enabled: false", "LeaderBoardEnable: false");
        GameHarness.toMainMenu();
        // Slot 1 is the main-menu state, the same index that getActiveIndex reports when the menu
        // is showing.
        menu = (BootScreen) ((GameState[]) GameHarness.field(GameScreen3.instance.stateManager, "slots"))[1];
    }

    static int selectedText()
    {
        // The cursor of the first action list indexes into items, and that item's textId tells
        // which row, or which variant of a toggling row, is selected.
        return menu.screenManager.items[menu.screenManager.actions[0].selected].textId;
    }

    @Test
    public void a_soundItemTogglesItsTextAndTheSound()
    {
        // One row down is the sound item, and its text id flips between 9 and 8 as soundOn turns
        // on and off. Two presses leave sound off again for the later tests.
        GameHarness.press(GameHarness.DOWN);
        assertEquals(9, selectedText());
        GameHarness.press(GameHarness.FIRE);
        assertTrue(GameScreen3.soundOn);
        assertEquals(8, selectedText());
        GameHarness.press(GameHarness.FIRE);
        assertFalse(GameScreen3.soundOn);
        assertEquals(9, selectedText());
    }

    @Test
    public void b_helpAndAboutScrollAndGoBack()
    {
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(2, BootScreen.screenId);
        GameHarness.press(GameHarness.DOWN);
        // One DOWN on the help page scrolls the text up, making scrollY negative, and UP returns
        // it to 0.
        assertTrue(GameScreen3.instance.introScreen.scrollY < 0);
        GameHarness.press(GameHarness.UP);
        assertEquals(0, GameScreen3.instance.introScreen.scrollY);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, BootScreen.screenId);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(3, BootScreen.screenId);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, BootScreen.screenId);
        // Back from about keeps the cursor on the about row, which is text 12. The next test
        // starts from there.
        assertEquals(12, selectedText());
    }

    @Test
    public void c_highScoresShowTheEmptyTable()
    {
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        // With the leaderboard disabled, high scores opens the local table, screen 6, directly. No
        // record store is open at this point.
        assertEquals(6, BootScreen.screenId);
        assertNull(BaseCanvas.store);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, BootScreen.screenId);
    }

    @Test
    public void d_hiddenAndShownInPlayTheGamePausesToItsMenuWhichGoesBackToTheMainMenu() throws Exception
    {
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the game", () -> GameScreen3.instance.stateManager.getActiveIndex() == 2);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(4, Hud.mode);
        // pauseApp acts as the host hiding the MIDlet. timeLeft is sampled after 100 ms and again
        // 800 ms later and must not change.
        MIDletBridge.getMIDletAccess().pauseApp();
        GameHarness.pause(100);
        int timeLeft = GameScreen3.instance.scene.timeLeft;
        GameHarness.pause(800);
        assertEquals("hidden, the level stands still", timeLeft, GameScreen3.instance.scene.timeLeft);
        MIDletBridge.getMIDletAccess().startApp();
        // Resuming shows the in-game menu, mode 2, not the running level. Three rows down is the
        // item that sets currentMenu 3, and SOFT_LEFT there is expected to return to the main
        // menu.
        assertEquals(2, Hud.mode);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(3, GameScreen.currentMenu);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
        assertEquals(0, BootScreen.screenId);
    }

    @Test
    public void e_exitAsksNoGoesBackYesEndsTheMidlet()
    {
        GameHarness.press(GameHarness.UP);
        // From the row the previous test left, one UP is expected to reach the exit item, text 17.
        assertEquals(17, selectedText());
        GameHarness.press(GameHarness.FIRE);
        assertEquals(4, BootScreen.screenId);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, BootScreen.screenId);
        // The cursor is still on exit, so FIRE reopens the question, and SOFT_LEFT answers yes.
        // The MIDlet has ended once MIDletBridge no longer has a context for it.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(GameMIDlet.getInstance()) == null);
    }
}
