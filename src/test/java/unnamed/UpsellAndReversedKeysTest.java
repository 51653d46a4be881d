package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

// Softkey-Reverse swaps the soft keys; Wap-Type 2 with an upsell adds More games, which hands the URL on and ends
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpsellAndReversedKeysTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        // Softkey-Reverse makes SOFT_RIGHT the Yes key below. Wap-Type 2 with Upsell-Enabled adds
        // More games to the menu.
        GameHarness.start("Client-Logo-Enabled: false", "Softkey-Reverse: true", "Wap-Type: 2", "Upsell-Enabled: true",
                "Upsell-URL: http://localhost/more", "More-Games-Name: GET MORE GAMES");
    }

    @Test
    public void a_theRightSoftKeyAnswersYes()
    {
        GameHarness.waitFor("the sound prompt", () -> GameScreen2.state == 4);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertTrue(GameScreen3.soundOn);
        GameHarness.press('5');
        GameHarness.waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
    }

    @Test
    public void b_moreGamesAsksThenEnds()
    {
        BootScreen menu = (BootScreen) ((GameState[]) GameHarness.field(GameScreen3.instance.stateManager, "slots"))[1];
        // This is the menu expected once More games is added: 7 items, and item 1 shows text 16.
        assertEquals(7, menu.screenManager.actions[0].itemCount);
        assertEquals(16, menu.screenManager.items[1].textId);
        // with sound, a frame can wait up to 2 s on the host's audio line (MicroEmulator closes a clip that ends)
        GameHarness.press(GameHarness.DOWN);
        GameHarness.waitFor("More games selected", () -> menu.screenManager.actions[0].selected == 1);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the more-games question", () -> BootScreen.screenId == 10);
        // With the keys reversed, the right soft key confirms, which hands the URL on and ends the
        // MIDlet.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        // When MIDletBridge no longer holds a context for the MIDlet, it has ended.
        GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(GameMIDlet.getInstance()) == null);
    }
}
