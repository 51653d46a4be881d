/*
 * Starts the game with the JAD attribute "Locale: multi" and expects the language menu (state 2 of
 * GameScreen2 at 0) with six locale codes. It moves three rows down, confirms, and expects state
 * 2. The text with id 10 must then match the German text file, read both from the static string
 * table and through the instance's getText.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMIDlet;

// With several locales in the JAD the game opens on the language menu
public class LanguageMenuTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        GameHarness.start("Locale: multi");
    }

    @Test
    public void listsTheSixLanguagesAndTheChoiceSetsTheTexts() throws Exception
    {
        assertEquals(0, GameScreen2.state);
        assertEquals(6, GameMIDlet.localeGlCodes.length);
        // en, it, es, de: the fourth row is Deutsch
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(2, GameScreen2.state);
        String play = null;
        // The loop keeps the last line that starts with "10=", so a repeated key takes its final
        // value; with no such line, play stays null and both asserts compare against null.
        for (String line : Files.readAllLines(new File("src/main/packs/text/de.txt").toPath(), StandardCharsets.UTF_8))
        {
            if (line.startsWith("10=")) play = line.substring(3);
        }
        assertEquals(play, GameScreen3.strings.getString(10));
        assertEquals(play, GameScreen3.instance.getText(10));
    }
}
