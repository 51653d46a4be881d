package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, in this JVM (one MIDlet a test
 * class: surefire forks a JVM a class), with the shipped JAD and property overrides,
 * and plays it with device key codes.
 */
public class GameHarness
{
    /**
     * The soft keys and clear match the codes keyId maps directly. The arrows and fire reach it
     * through getGameAction.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    // overrides are "Key: value" lines replacing the JAD's own
    public static void start(String... overrides) throws Exception
    {
        launch(240, 320, overrides);
        // Keys sent before the loader ends and a state is active would be lost.
        waitFor("the loading bar to end", () -> GameScreen3.instance != null && !GameScreen3.instance.loading
                && GameScreen3.instance.stateManager != null && GameScreen3.instance.stateManager.getActiveIndex() >= 0);
    }

    public static void launch(int width, int height, String... overrides) throws Exception
    {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File("src/main/jad/game.jad").toPath(), StandardCharsets.UTF_8))
        {
            boolean replaced = false;
            // An override replaces every JAD line starting with its key and colon, so each
            // override must hold a colon.
            for (String o : overrides) replaced |= line.startsWith(o.substring(0, o.indexOf(':') + 1));
            if (!replaced) lines.add(line);
        }
        for (String o : overrides) lines.add(o);
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        // The system class loader runs the MIDlet on this JVM's class path, so tests read the same
        // static fields the game uses.
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "" + width, "" + height,
                "--propertiesjad", jad.getPath(), "main.GameMIDlet" });
    }

    // the player's way from the sound prompt (sound off) through the title to the main menu
    public static void toMainMenu()
    {
        waitFor("the sound prompt", () -> GameScreen2.state == 4);
        // Soft right answers the sound prompt with sound off, and '5' passes the title.
        press(SOFT_RIGHT);
        press('5');
        waitFor("the main menu", () -> GameScreen3.instance.stateManager.getActiveIndex() == 1);
    }

    public static void waitFor(String what, BooleanSupplier condition)
    {
        // Gives up after 20 s and polls every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            pause(20);
        }
    }

    // a key pressed and released as a player does, a few frames apart
    public static void press(int keyCode)
    {
        // The 150 ms gaps exceed the loop's 10 ms sleep, so the press and the release latch in
        // separate frames.
        GameScreen3.instance.keyPressed(keyCode);
        pause(150);
        GameScreen3.instance.keyReleased(keyCode);
        pause(150);
    }

    // a private field of the game's, read as the test needs it
    public static Object field(Object target, String name)
    {
        try {
            // getDeclaredField looks only in the target's own class, not its superclasses.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void pause(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
