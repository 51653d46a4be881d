package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

import org.junit.Test;

// "Enable sound?" Yes plays sound 0 through playSound, which makes the players of the sound
// resources; the audio device is ALSA's null one (src/test/resources/asound.conf)
public class SoundTest
{
    @Test
    public void soundYesLoadsTheFourSoundSlots() throws Exception
    {
        GameHarness.start();
        GameHarness.waitFor("the sound prompt", () -> GameScreen2.state == 4);
        // The left soft key answers Yes while Softkey-Reverse is unset.
        GameHarness.press(GameHarness.SOFT_LEFT);
        KeyBar sounds = (KeyBar) GameHarness.field(GameScreen3.instance, "sounds");
        for (int slot = 0; slot < 4; slot++) assertTrue("sound slot " + slot, sounds.isLoaded(slot));
        // MicroEmulator makes a player of a missing resource too: each slot's sound is a clip open on the device
        int clips = 0;
        // getMixer(null) gives the default mixer, here ALSA's null device. Four Clip lines there
        // means one open clip per slot.
        for (Line line : AudioSystem.getMixer(null).getSourceLines()) if (line instanceof Clip) clips++;
        assertEquals("sounds open on the audio device", 4, clips);
    }
}
