/*
 * Holds one player name and score; clear resets both.
 */
package unnamed;

public class ScoreEntry
{
    public String playerName = "";
    public int score;

    public void clear()
    {
        playerName = "";
        score = 0;
    }
}
