/*
 * Loads sound resources into per-slot MMAPI players and plays them on channels that remember the
 * last player started. A slot must be loaded before play can sound it. A failed load leaves the
 * slot null, and play skips null slots. setActive only gates new plays.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sound player: MMAPI players made from the sound resources, one a slot,
 * played on channels. A machine without audio leaves the slots empty.
 */
public class KeyBar
{
    private Player[] players;
    private Player[] channels = new Player[1];
    private boolean active = true;

    public KeyBar(int slots)
    {
        players = new Player[slots];
    }

    public void load(int slot, int resId, int channel, int loops)
    {
        try {
            // Realizing and prefetching here leaves play only a rewind and start. Any failure,
            // including a machine without audio, is caught and empties the slot.
            Player p = Manager.createPlayer(new ByteArrayInputStream(ResourceLoader.getBytes(resId)), "audio/x-wav");
            p.realize();
            p.prefetch();
            p.setLoopCount(loops);
            players[slot] = p;
        } catch (Throwable e) {
            players[slot] = null;
        }
    }

    public boolean isLoaded(int slot)
    {
        return players[slot] != null;
    }

    public void play(int channel, int soundId)
    {
        if (!active || players[soundId] == null) return;
        try {
            // The channel records the player so isPlaying and stop can find it. A new sound on the
            // same channel replaces the record without stopping the earlier player.
            channels[channel] = players[soundId];
            players[soundId].setMediaTime(0);
            players[soundId].start();
        } catch (Throwable e) {
        }
    }

    public boolean isPlaying(int channel)
    {
        return channels[channel] != null && channels[channel].getState() == Player.STARTED;
    }

    public void stop(int channel)
    {
        for (int i = 0; i < channels.length; i++)
        {
            if ((channel == -1 || channel == i) && channels[i] != null)
            {
                try {
                    channels[i].stop();
                } catch (Throwable e) {
                }
                // Clearing the record makes isPlaying false.
                channels[i] = null;
            }
        }
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }
}
