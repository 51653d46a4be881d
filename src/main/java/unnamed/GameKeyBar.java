package unnamed;

// the game's sound bank: one player a slot
public class GameKeyBar extends KeyBar
{
    public GameKeyBar(GameScreen3 owner, int slots)
    {
        super(slots);
    }
}
