/*
 * Draws a "Connecting" screen with a growing trail of dots while a background thread runs the
 * network step chosen by the static state. startThread launches run on a new thread. run resets
 * Hud.counter and the leaderboard status, then fetches the machine id and score board, and in
 * state 12 also submits the high score. Each drawConnecting call checks for the end condition,
 * sets done, and moves Hud.mode from 12 to 9.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ConnectingScreen extends GameState implements Runnable {
  public int dotTicks = 0;
  public String dots = ".";
  public boolean done;
  public Thread thread;
  /**
   * Chooses what run does: 7 only fetches, 12 also submits the score, and any other value does
   * nothing.
   */
  public static int state = 0;
  public GameScreen3 phase = GameScreen3.instance;
  public Hud game;

  public ConnectingScreen(Hud game) {
    this.game = game;
  }

  public void drawConnecting(Graphics g) {
    g.setColor(0x1b1f22);
    g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);

    int offsetY;

    try {
      offsetY = 10;
      // The trail starts at ".", gains one dot per draw and is reset once dotTicks passes 4, so it
      // cycles through one to five dots.
      if (this.dotTicks > 4) {
        this.dotTicks = 0;
        this.dots = ".";
      }
      GameScreen3.sprites.setGlyphs(GameScreen3.titleImages);
      GameScreen3.sprites.drawTextAligned(g, "Connecting", Hud.screenWidth >> 1,
          (Hud.screenHeight >> 1) - offsetY * 1, 17);

      // The dots are left-anchored at the right edge of the centred word, so the word stays still
      // as the trail grows.
      GameScreen3.sprites.drawTextAligned(g, "" + this.dots,
          (Hud.screenWidth >> 1)
              + (GameScreen3.sprites.stringWidth("Connecting") >> 1),
          (Hud.screenHeight >> 1) - offsetY * 1, 20);

      this.dotTicks++;
      this.dots = this.dots.concat(".");

      // Ends either when the counter that run resets reaches exactly 200 or when the status
      // message holds one of the three final strings.
      if (Hud.counter == 200
          || LeaderBoard.statusMessage.equals("YES")
          || LeaderBoard.statusMessage.equals("NO")
          || LeaderBoard.statusMessage.equals("Connection Error.")) {
        this.dotTicks = 0;
        this.done = true;
        if (Hud.mode == 12) {
          Hud.mode = 9;
        }
      }
      this.game.drawSoftkeys(-1, 1, g, false);
    } catch (Exception ignored) {
    }
  }

  public void run() {
    try {
      switch (state) {
        default:
          break;
        case 7:
          // Clearing the counter and message first keeps a result from an earlier attempt from
          // ending this one at once.
          Hud.counter = 0;
          Hud.paused = false;
          LeaderBoard.statusMessage = "";
          this.game.panel.fetchMachineId();
          this.game.panel.fetchScoreBoard();
          break;
        case 12:
          Hud.counter = 0;
          Hud.paused = false;
          this.game.panel.fetchMachineId();
          LeaderBoard.statusMessage = "";
          // The score is sent only if a non-empty machine id was obtained; the board is fetched
          // either way.
          if (LeaderBoard.machineId != null
              && LeaderBoard.machineId.length() > 0) {
            this.game.panel.submitScore(Hud.highScores.name,
                "" + Hud.highScores.score);
          }
          this.game.panel.fetchScoreBoard();
          break;
      }
    } catch (Exception ignored) {
    }
  }

  public void startThread() {
    try {
      this.thread = new Thread(this);
      this.thread.start();
      // Any exception in run is swallowed, so only the counter check in drawConnecting can then
      // end the screen.
      this.done = false;
    } catch (Exception ignored) {
    }
  }
}
