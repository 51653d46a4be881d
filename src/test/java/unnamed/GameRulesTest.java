/*
 * Checks scoring, landing slots, the paratrooper assault, multi-tap name entry and the score table
 * by calling the game's own methods from the test thread while the MIDlet waits at the sound
 * prompt. Every test begins from resetGame on the shared scene. Name order matters because e
 * leaves the prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.IntUnaryOperator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The game's rules, driven on the game's own objects from the test thread while
// the game waits at the sound prompt, whose frames touch neither the game screen nor the loader
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest
{
    static GameScreen scene;

    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start("Client-Logo-Enabled: false", "LeaderBoardEnable: false");
        GameHarness.waitFor("the sound prompt", () -> GameScreen2.state == 4);
        GameHarness.pause(100); // the prompt's own resource reset comes just after its state
        scene = GameScreen3.instance.scene;
    }

    @Before
    public void newGame()
    {
        scene.resetGame();
    }

    @Test
    public void a_aShellHittingAParatrooperHelicopterJetOrBombScores30AndBothGo_aMissedShellCosts5Above30()
    {
        scene.enemies[0].start(20, 180);
        scene.bullets[0].start(100, 1);
        scene.bullets[0].setPosition(100, scene.bullets[0].y);
        scene.drops[0].setSide(2);
        scene.drops[0].setPosition(180, scene.drops[0].slideY);
        scene.missiles[0].launch(60, 70);
        Sprite[] targets = { scene.enemies[0], scene.bullets[0], scene.drops[0], scene.missiles[0] };
        // Each of the four targets is placed first, then one shell per target starts 1 px inside
        // it at angle 90, so a single resolveCollisions pass finds all four hits: 4 × 30 = 120.
        for (int i = 0; i < targets.length; i++) scene.stars[i].launch(targets[i].x + 1, targets[i].y + 1, 90);
        scene.resolveCollisions();
        assertEquals(4 * 30, GameScreen.score);
        assertFalse(scene.enemies[0].active || scene.bullets[0].active || scene.drops[0].active || scene.missiles[0].active);
        for (Projectile shell : scene.stars) assertFalse(shell.active);

        // From 35, one miss costs 5 and gives 30; the second miss, at 30, costs nothing.
        GameScreen.score = 35;
        miss(40);
        assertEquals(30, GameScreen.score);
        miss(140);
        assertEquals(30, GameScreen.score);
    }

    static void miss(int angle)
    {
        Projectile shell = scene.stars[0];
        shell.launch(scene.ship.tipX, scene.ship.tipY, angle);
        // Up to 100 flight steps, stopping once the shell leaves play.
        for (int frame = 0; frame < 100 && shell.active; frame++) shell.updateFlight();
        assertFalse(shell.active);
    }

    @Test
    public void b_landingGrid_slotsBesideTheCannon_middleSlotsRemapped_aTakenSlotGoesToAFreeNeighbourOnItsSide()
    {
        // w is one grid tile wide; the x passed for tile t is 3 + t × w + 5, which lies inside
        // that tile.
        int w = GameScreen.gridTileImage.getWidth();
        // left of the cannon slots 0..3 from the screen edge, right of it 6..9 from the cannon's edge
        IntUnaryOperator slotAt = x -> x < GameConfig.cannonLeftX ? x / w : 6 + (x - GameConfig.cannonRightX) / w;
        // over and slot are read pairwise in landing order. The second landing over tile 1 finds
        // slot 1 taken and gets 0, and the next, over tile 0, gets 2. Tiles 6 and 7 give slots 7
        // and 6, so the second landing over tile 6 gets 8.
        int[] over = { 1, 1, 0, 4, 6, 7, 6 };
        int[] slot = { 1, 0, 2, 3, 7, 6, 8 };
        for (int k = 0; k < over.length; k++)
            assertEquals("landing " + k, slot[k], slotAt.applyAsInt(scene.allocGridSlot(3 + over[k] * w + 5)));
    }

    @Test
    public void c_fourParatroopersLandedOnOneSideStormTheCannon()
    {
        scene.waveActive = true; // no helicopters but these
        // The low x values 10, 30, 50 and 60 share one side; assaulting turns true only after the
        // seventh landing, which is the fourth of those.
        int[] x = { 10, 160, 30, 180, 50, 200, 60 };
        for (int k = 0; k < x.length; k++)
        {
            scene.enemies[k].start(x[k], 240);
            scene.updateGame();
            assertTrue(scene.enemies[k].landed);
            assertEquals("after landing " + k, k == 6, scene.assaulting);
        }
        // At most 100 frames for the assault to take the cannon.
        for (int frame = 0; frame < 100 && !GameScreen.roundOver; frame++) scene.updateGame();
        assertFalse(scene.ship.active);
        assertTrue(GameScreen.levelEnded && GameScreen.roundOver);
    }

    @Test
    public void d_multiTap_2IsA_againWithin750msB_afterThePauseASecondA_hashDeletes()
    {
        // A HighScores of its own, apart from Hud.highScores.
        HighScores entry = new HighScores(GameScreen3.instance, GameScreen3.instance.hud);
        entry.start(0);
        type(entry, '2');
        assertEquals("A", entry.name);
        // 500 ms is under the 750 ms multi-tap window, so the next '2' cycles A to B; after
        // tick(750) the letter is fixed and another '2' starts a new A.
        entry.keyboard.tick(500); // half a second of frames
        type(entry, '2');
        assertEquals("B", entry.name);
        entry.keyboard.tick(750); // the pause
        type(entry, '2');
        assertEquals("BA", entry.name);
        entry.backspaceHeld = true; // GameScreen hands '#' on so
        type(entry, '#');
        assertEquals("B", entry.name);
    }

    // a key as GameScreen hands it on, then the name entry's frame
    static void type(HighScores entry, char key)
    {
        entry.processInput(key);
        entry.update();
    }

    // last: a new entry leaves the prompt for the table screen
    @Test
    public void e_highScores_highestFirst_tenPlaces_aFullTableTakesOnlyABetterScoreInItsLastPlace()
    {
        HighScores table = new HighScores(GameScreen3.instance, GameScreen3.instance.hud);
        table.start(0);
        // Eleven scores for ten places leave 5 out. EVEN then ties the last place's 10 and is not
        // taken, so P10 stays tenth.
        for (int score : new int[] { 40, 90, 10, 70, 100, 20, 60, 30, 80, 50, 5 }) table.addEntry("P" + score, score, 0);
        table.addEntry("EVEN", 10, 0);
        assertEquals("P10", entry(table, 9).playerName);
        // 55 enters sixth and pushes 10 out.
        table.addEntry("NEW", 55, 0);
        int[] scores = { 100, 90, 80, 70, 60, 55, 50, 40, 30, 20 };
        for (int i = 0; i < scores.length; i++) assertEquals(scores[i], entry(table, i).score);
        assertEquals("NEW", entry(table, 5).playerName);
    }

    static ScoreEntry entry(HighScores table, int i)
    {
        // Reads the private entries array by reflection and takes its first table.
        return ((ScoreEntry[][]) GameHarness.field(table, "entries"))[0][i];
    }
}
