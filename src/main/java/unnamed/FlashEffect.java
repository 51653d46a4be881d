/*
 * Runs a short effect at a point: the sixth update after start deactivates it, and an effect
 * started with endsGame also sets GameScreen.levelEnded.
 */
package unnamed;

public class FlashEffect {
  public int x      = 0;
  public int y      = 0;
  public int frame  = 0;
  public boolean active   = false;
  public boolean endsGame = false;
  public GameScreen owner;
  public int duration = 5;

  public FlashEffect(GameScreen owner) {
    this.owner = owner;
  }

  public void start(int x, int y, boolean endsGame) {
    this.duration = 5;
    this.frame    = 0;
    this.x        = x;
    this.y        = y;
    this.endsGame = endsGame;
    this.active   = true;
  }

  public void update() {
    this.frame++;
    // frame starts at 0, so the sixth update call makes it 6.
    if (this.frame == 6) {
      this.destroy();
    }
  }

  public void destroy() {
    if (this.endsGame) {
      GameScreen.levelEnded = true;
    }
    this.active = false;
  }
}
