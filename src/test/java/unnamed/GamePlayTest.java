/*
 * Plays one game on the shared MIDlet through device key presses, waiting on Hud.mode values
 * between steps. The tests run in name order, and each starts where the previous one left the
 * game: a leaves level 2 running, b ends at the main menu with level 2 saved, and c resumes that
 * level to reach the name entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameHarness.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A whole game played with keys, levels of 5 s (the cheat), the local table
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePlayTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        start("Cheat-Enabled: true", "Client-Logo-Enabled: false", "LeaderBoardEnable: false");
        toMainMenu();
    }

    static GameScreen scene()
    {
        // Read anew on each call, so it follows GameScreen3's current scene.
        return GameScreen3.instance.scene;
    }

    static void waitForMode(int mode)
    {
        waitFor("game mode " + mode, () -> GameScreen3.instance.stateManager.getActiveIndex() == 2 && Hud.mode == mode);
    }

    // a bomb set just above the cannon, falling straight down: it hits on the next frame
    static void bombTheCannon()
    {
        ArcProjectile bomb = scene().missiles[0];
        bomb.arcAngle = 90;
        bomb.x = scene().ship.restX + 10;
        bomb.y = scene().ship.restY - GameConfig.projectileSpeed;
        bomb.active = true;
        waitForMode(19);
        assertFalse(scene().ship.active);
    }

    @Test
    public void a_surviving_theLevelTimerEndsTheLevel_levelInfo_thenTheNextLevel()
    {
        assertEquals(0, BootScreen.screenId);
        press(FIRE); // Play
        waitForMode(27);
        press(FIRE);
        waitForMode(4);
        assertEquals(1, GameScreen.level);
        assertEquals(5, scene().timeLeft);
        // No key is pressed here: the 5 s timer runs out, and level already reads 2 when mode 18
        // shows.
        waitForMode(18);
        assertTrue(scene().ship.active);
        assertEquals(2, GameScreen.level);
        press(FIRE);
        waitForMode(26);
        press(FIRE);
        waitForMode(4);
        assertEquals(2, GameScreen.level);
        assertEquals(5, scene().timeLeft);
    }

    @Test
    public void b_aBombOnTheCannon_gameOver_retryReplaysTheLevel_menuLeaves()
    {
        GameScreen.score = 90; // won in this try, lost with it
        bombTheCannon();
        press(SOFT_LEFT); // Retry
        waitForMode(27);
        press(FIRE);
        waitForMode(4);
        assertEquals(2, GameScreen.level);
        // The score set before the loss does not carry into the retry, which restarts at 0.
        assertEquals(0, GameScreen.score);
        assertTrue(scene().ship.active);
        assertEquals(5, scene().timeLeft);
        bombTheCannon();
        press(SOFT_RIGHT); // Menu
        waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
        assertEquals(0, BootScreen.screenId);
    }

    @Test
    public void c_afterTheLastLevel_theNameGoesIntoTheLocalTable()
    {
        // Relies on b having left level 2 saved.
        press(FIRE); // Play: the saved level 2 is offered
        waitForMode(25);
        press(SOFT_LEFT);
        waitForMode(27);
        press(FIRE);
        waitForMode(4);
        assertEquals(2, GameScreen.level);
        GameScreen.score = 250;
        // Moving the counter to 8 during play makes the running level's end lead to mode 20
        // instead of the next level's info.
        GameScreen.level = 8;
        waitForMode(20);
        press(SOFT_LEFT);
        waitForMode(7);
        // '6' gives M, and '2', a different key, starts A.
        press('6');
        press('2');
        waitFor("the name MA", () -> "MA".equals(Hud.highScores.name));
        press(CLEAR);
        press(CLEAR);
        waitFor("an empty name", () -> "".equals(Hud.highScores.name));
        // With an empty name, the accept key leaves the game state active and writes no entry.
        press(SOFT_LEFT); // an empty name is not taken
        assertEquals(2, GameScreen3.instance.stateManager.getActiveIndex());
        assertNull(GameRulesTest.entry(Hud.highScores, 0));
        // The keys 6, 2 and 8 type M, A and T.
        for (char key : "628".toCharArray()) press(key);
        waitFor("the name MAT", () -> "MAT".equals(Hud.highScores.name));
        press(SOFT_LEFT);
        waitFor("the local table", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1 && BootScreen.screenId == 6);
        assertEquals("MAT", GameRulesTest.entry(Hud.highScores, 0).playerName);
        assertEquals(250, GameRulesTest.entry(Hud.highScores, 0).score);
        assertNull(GameRulesTest.entry(Hud.highScores, 1));
    }
}
