/*
 * Drives the high-score flow end to end against a LeaderBoardServer on this machine, with the
 * game's leaderboard and machine-id URLs pointed at it. Tests run in name order and share the
 * server's memory and the game's screen position: a_ submits a score that b_ reads back, c_ stops
 * the server, and d_ checks parseScores on its own. Each step presses keys through GameHarness and
 * asserts the resulting Hud.mode or BootScreen.screenId.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import leaderboard.LeaderBoardServer;

// The online table, against the leaderboard stand-in on a free local port
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderBoardTest
{
    static LeaderBoardServer server;

    @BeforeClass
    public static void startGame() throws Exception
    {
        // Port 0 lets the system choose a free port, and getPort then reads back the one actually
        // bound, so the URLs below point at it.
        server = new LeaderBoardServer(0);
        String url = "http://localhost:" + server.getPort();
        GameHarness.start("Client-Logo-Enabled: false", "LeaderBoardEnable: true", "LeaderBoardURL: " + url + "/lb",
                "MidnUrl: " + url + "/midn", "gameid: test");
        GameHarness.toMainMenu();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    static void waitForTheTable()
    {
        // An empty message, or one starting with "You are", counts as no reply yet; the other
        // tests clear statusMessage first so an earlier reply is not taken for a new one.
        GameHarness.waitFor("the online table", () -> LeaderBoard.statusMessage.length() > 0 && !LeaderBoard.statusMessage.startsWith("You are"));
        GameHarness.pause(300);
    }

    @Test
    public void a_aNewHighScoreIsSubmittedAndTheOnlineTableShowsIt()
    {
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the game", () -> GameScreen3.instance.stateManager.getActiveIndex() == 2);
        // Forcing score 150 and mode 20 skips playing a level; SOFT_LEFT is then expected to open
        // mode 7, where the name is typed.
        GameScreen.score = 150;
        Hud.mode = 20;
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(7, Hud.mode);
        // Two presses of key 2 with 800 ms between them are expected to give the name "AA", as
        // checked below, rather than a single letter.
        GameHarness.press('2');
        GameHarness.pause(800);
        GameHarness.press('2');
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(11, Hud.mode);
        GameHarness.press(GameHarness.SOFT_LEFT);
        waitForTheTable();
        assertEquals(9, Hud.mode);
        assertEquals("YES", LeaderBoard.statusMessage);
        LeaderBoard panel = GameScreen3.instance.hud.panel;
        // The server is new for this class and holds only this submission, so the table has one
        // entry, and "YES" follows from its place 0 being in the top ten.
        assertEquals(1, panel.entryCount);
        assertEquals("AA", panel.scoreEntries[0].playerName);
        assertEquals(150, panel.scoreEntries[0].score);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
    }

    @Test
    public void b_highScoresOffersTheOnlineAndTheLocalTable()
    {
        // Three rows down from the top of the main menu reach high scores. With the leaderboard
        // enabled, this opens the choice screen 8 instead of the local table.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(8, BootScreen.screenId);
        // Cleared so that waitForTheTable waits for a new reply and not the "YES" left by a_.
        LeaderBoard.statusMessage = "";
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(7, BootScreen.screenId);
        waitForTheTable();
        assertEquals("YES", LeaderBoard.statusMessage);
        assertEquals("AA", GameScreen3.instance.hud.panel.scoreEntries[0].playerName);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(8, BootScreen.screenId);
        // From the online row, UP selects the local table, screen 6. SOFT_RIGHT from either table
        // returns to screen 8.
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(6, BootScreen.screenId);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(8, BootScreen.screenId);
    }

    @Test
    public void c_withTheServerDownTheTableSaysConnectionError()
    {
        // With the server stopped, the fetch fails. The message is cleared first so that the wait
        // sees the new reply and not the earlier "YES".
        server.stop();
        LeaderBoard.statusMessage = "";
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        waitForTheTable();
        assertEquals("Connection Error.", LeaderBoard.statusMessage);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(8, BootScreen.screenId);
    }

    @Test
    public void d_theRepliesParse()
    {
        // A board made with null is used only to parse. For example, "#BEN,340#ANNA,120#" gives
        // two entries, and the second is kept raw as "ANNA,120". "#" alone is a valid empty table,
        // and "" gives "NO".
        LeaderBoard board = new LeaderBoard(null);
        assertEquals("YES", board.parseScores("#BEN,340#ANNA,120#"));
        assertEquals(2, board.entryCount);
        assertEquals("ANNA,120", board.entries[1]);
        assertEquals("YES", board.parseScores("#"));
        assertEquals(0, board.entryCount);
        assertEquals("NO", board.parseScores(""));
    }
}
