/*
 * Runs the normal start and then the local high-score table, in name order. a_ waits for the sound
 * prompt, answers yes with the left soft key, and presses 5 to reach the main menu. b_ writes two
 * scores through the hud's HighScores and builds a fresh HighScores. Reading its private entries
 * by reflection, it expects them back in score order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The MIDlet starts in its host, loads, and takes keys; the record store keeps the table
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start();
    }

    @Test
    public void a_startsThroughLogoIntroAndSoundPromptToTheMainMenu()
    {
        GameHarness.waitFor("the sound prompt", () -> GameScreen2.state == 4);
        // SOFT_LEFT answers yes, turning soundOn on and moving to state 3. Key 5 is then expected
        // to lead on to the main menu.
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(3, GameScreen2.state);
        assertTrue(GameScreen3.soundOn);
        GameHarness.press('5');
        GameHarness.waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
        assertEquals(0, BootScreen.screenId);
    }

    @Test
    public void b_highScoreTableSurvivesTheRecordStore()
    {
        HighScores table = Hud.highScores;
        // ANNA is added before BEN, yet BEN's 340 must come back in row 0 above ANNA's 120. The
        // fresh object must therefore read a sorted table from the store and not from the first
        // object's memory.
        table.start(120);
        table.addEntry("ANNA", 120, 0);
        table.addEntry("BEN", 340, 0);
        HighScores reloaded = new HighScores(GameScreen3.instance, GameScreen3.instance.hud);
        assertEquals("BEN", ((ScoreEntry[][]) GameHarness.field(reloaded, "entries"))[0][0].playerName);
        assertEquals(340, ((ScoreEntry[][]) GameHarness.field(reloaded, "entries"))[0][0].score);
        assertEquals("ANNA", ((ScoreEntry[][]) GameHarness.field(reloaded, "entries"))[0][1].playerName);
    }
}
