/*
 * Checks the built resource packs without playing. After the game reaches the sound prompt, each
 * of the six string tables 5120 to 5125 must hold every listed text id. Every character of those
 * texts must have a glyph in both fonts, loaded from sprite resources 3072 and 3073. Each listed
 * menu image id must also load.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

// The built packs hold every text the screens show, in six languages, fonts that draw them, and the menu images
public class ResourcePackTest
{
    /**
     * Only these ids are checked. Ids missing from the list, such as 20 or 25, are not looked up.
     */
    static final int[] TEXT_IDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23, 24,
            26, 27, 28, 30, 31, 32, 35, 37, 38, 39, 40, 41, 42, 43, 47, 49, 50, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62,
            63, 64, 65, 66, 67, 68, 69, 70, 71 };
    static final int[] MENU_IMAGES = { 1024, 2048, 6144, 7168, 7169, 8192, 9216, 10241, 10242, 20480 };

    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start();
        // the sound prompt loads nothing: the packs are the test's
        GameHarness.waitFor("the sound prompt", () -> GameScreen2.state == 4);
    }

    @Test
    public void everyTableHoldsEveryTextAndBothFontsDrawIt()
    {
        BitmapFont small = new BitmapFont(), title = new BitmapFont();
        small.setGlyphs(ResourceLoader.loadSprites(3072));
        title.setGlyphs(ResourceLoader.loadSprites(3073));
        for (int table = 5120; table <= 5125; table++)
        {
            StringTable texts = ResourceLoader.openReader(table);
            for (int id : TEXT_IDS)
            {
                String text = texts.getString(id);
                assertNotNull("table " + table + " text " + id, text);
                // Both the plain text and its upper-case form are checked. For example, "a<br>b"
                // checks the characters of "ab" and of "A<BR>B", so the upper-case part still
                // includes the tag's characters.
                String shown = text.replace("<br>", "") + text.toUpperCase();
                for (char c : shown.toCharArray())
                {
                    assertNotNull("small glyph " + c, small.getGlyph(c));
                    assertNotNull("title glyph " + c, title.getGlyph(c));
                }
            }
        }
    }

    @Test
    public void menuImagesLoad()
    {
        // Each id must give a non-null image from ResourceLoader.
        for (int id : MENU_IMAGES) assertNotNull("image " + id, ResourceLoader.getImage(id));
    }
}
