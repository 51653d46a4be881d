package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A canvas that is not 240 wide shows the "rotate the screen" page and nothing runs behind it
public class RotateTest
{
    @Test
    public void aNarrowCanvasShowsTheRotatePage() throws Exception
    {
        // The width 176 is not 240, so the game should show the rotate page.
        GameHarness.launch(176, 220);
        GameHarness.waitFor("the rotate page", () -> GameScreen3.instance != null && GameScreen3.wrongOrientation);
        // This pause lets frames pass. If loading is still set after it, nothing has advanced
        // behind the page.
        GameHarness.pause(500);
        assertTrue(GameScreen3.instance.loading);
    }
}
