/*
 * Drives one falling block through a two-speed drop, a landing and a slide. The block lands on a
 * grid slot that owner.allocGridSlot picks, and its landed x decides whether it is on the left or
 * right side. While the owner is assaulting and canSlide is set, each update moves it one pixel
 * toward a target set by stackLevel. Levels 3 and 4 then jump up one or two rows, and level 4
 * calls owner.triggerDeath.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlidingSprite extends Sprite {
  public boolean active = false;
  public boolean landed = false;
  public boolean canSlide = false;
  public boolean firstDrop = true;
  /**
   * Empty until landing, then "left" or "right"; it chooses which tile image paint draws.
   */
  public String side = "";
  public int stackLevel = 0;
  public int posX;
  public int posY;
  public GameScreen owner;

  public SlidingSprite(GameScreen owner) {
    this.owner = owner;
    this.height = GameScreen.enemyImage.getHeight();
    this.width  = GameScreen.enemyImage.getWidth();
  }

  public void start(int x, int y) {
    this.posX   = x;
    // The block starts one bullet height below the given point.
    this.posY   = y + GameScreen.bulletImage.getHeight();
    this.active = true;
    this.landed = false;
    // Static and shared by all blocks: screen bottom minus half the player and half the tile
    // height, e.g. 320 - 20 - 8 = 292 for a 40 px player and 16 px tile.
    GameConfig.landingY = Hud.screenHeight
        - (GameScreen.playerImage.getHeight() >> 1)
        - (GameScreen.gridTileImage.getHeight() >> 1);
    super.setPosition(this.posX, this.posY);
  }

  public void paint(Graphics g) {
    if (this.side.equals("left")) {
      BaseCanvas.drawImage(g, GameScreen.altTileImage, this.posX, this.posY, 20);
    } else {
      BaseCanvas.drawImage(g, GameScreen.gridTileImage, this.posX, this.posY, 20);
    }
  }

  public void update() {
    if (!this.landed) {
      // Each update adds cooldownFrames pixels on the first drop and comboLimit pixels after it.
      if (this.firstDrop) {
        this.posY += GameConfig.cooldownFrames;
      } else {
        this.posY += GameConfig.comboLimit;
      }
      // Once past mid-screen, the block is pulled back up by a quarter of enemyImageHigh's height
      // and switches speed; only destroy sets firstDrop again.
      if (this.firstDrop && this.posY > Hud.screenHeight / 2) {
        this.posY -= (GameScreen.enemyImageHigh.getHeight() / 4);
        this.firstDrop = false;
      }
      super.setPosition(this.posX, this.posY);
      int threshold = Hud.screenHeight
          - (GameScreen.playerImage.getHeight()
              + (GameScreen.playerSheet.getHeight() >> 1));

      // While the owner is assaulting, the block does not land and keeps falling.
      if (this.posY > threshold && !this.owner.assaulting) {
        this.posX = owner.allocGridSlot(posX);
        this.posY         = GameConfig.landingY;
        this.landed = true;
        // x equal to cannonLeftX still counts as left.
        this.side   = (this.posX <= GameConfig.cannonLeftX) ? "left" : "right";
      }
    } else if (this.owner.assaulting && this.canSlide) {
      // Left targets are measured from (screenWidth - playerWidth) >> 1. For a 240 px screen, 40
      // px player and 16 px tile that base is 100, and level 1 stops at 84, level 2 at 68, levels
      // 3 and 4 at 52.
      if (this.side.equals("left")) {
        if (this.stackLevel != 1) {
          if (this.stackLevel == 2) {
            if (this.posX < ((Hud.screenWidth
                - GameScreen.playerImage.getWidth()) >> 1)
                - GameScreen.gridTileImage.getWidth() * 2) {
              this.posX++;
              super.setPosition(this.posX, this.posY);
            }
          } else if (this.stackLevel == 3) {
            if (this.posX < ((Hud.screenWidth
                - GameScreen.playerImage.getWidth()) >> 1)
                - GameScreen.gridTileImage.getWidth() * 3) {
              this.posX++;
              // When this step lands exactly on the target, the block jumps 1.5 tiles right (52 +
              // 16 + 8 = 76 in the example) and one row up.
              if (this.posX == ((Hud.screenWidth
                  - GameScreen.playerImage.getWidth()) >> 1)
                  - GameScreen.gridTileImage.getWidth() * 3) {
                this.posX = ((Hud.screenWidth
                    - GameScreen.playerImage.getWidth()) >> 1)
                    - GameScreen.gridTileImage.getWidth() * 3
                    + GameScreen.gridTileImage.getWidth()
                    + (GameScreen.gridTileImage.getWidth() >> 1);
                this.posY = GameConfig.landingY
                    - GameScreen.gridTileImage.getHeight();
              }
              super.setPosition(this.posX, this.posY);
            } else {
              this.posX = ((Hud.screenWidth
                  - GameScreen.playerImage.getWidth()) >> 1)
                  - GameScreen.gridTileImage.getWidth() * 3
                  + GameScreen.gridTileImage.getWidth()
                  + (GameScreen.gridTileImage.getWidth() >> 1);
              this.posY = GameConfig.landingY
                  - GameScreen.gridTileImage.getHeight();
              super.setPosition(this.posX, this.posY);
            }
          } else if (this.stackLevel == 4) {
            if (this.posX < ((Hud.screenWidth
                - GameScreen.playerImage.getWidth()) >> 1)
                - GameScreen.gridTileImage.getWidth() * 3) {
              // Unlike level 3, the shared setPosition call below places the block for both
              // branches.
              this.posX++;
              if (this.posX == ((Hud.screenWidth
                  - GameScreen.playerImage.getWidth()) >> 1)
                  - GameScreen.gridTileImage.getWidth() * 3) {
                this.posX = ((Hud.screenWidth
                    - GameScreen.playerImage.getWidth()) >> 1)
                    - GameScreen.gridTileImage.getWidth() * 3
                    + GameScreen.gridTileImage.getWidth()
                    + (GameScreen.gridTileImage.getWidth() >> 1);
                this.posY = GameConfig.landingY
                    - (GameScreen.gridTileImage.getHeight() << 1);
              }
            } else {
              this.posX = ((Hud.screenWidth
                  - GameScreen.playerImage.getWidth()) >> 1)
                  - GameScreen.gridTileImage.getWidth() * 3
                  + GameScreen.gridTileImage.getWidth()
                  + (GameScreen.gridTileImage.getWidth() >> 1);
              this.posY = GameConfig.landingY
                  - (GameScreen.gridTileImage.getHeight() << 1);
              // A block that rests at level 4 calls triggerDeath on each update while sliding goes
              // on.
              this.owner.triggerDeath();
            }
            super.setPosition(this.posX, this.posY);
          }
        } else if (this.posX < ((Hud.screenWidth
            - GameScreen.playerImage.getWidth()) >> 1)
            - GameScreen.gridTileImage.getWidth()) {
          this.posX++;
          super.setPosition(this.posX, this.posY);
        }
      } else {
        // Mirrors the left side from cannonRightX. With cannonRightX 140 and a 16 px tile, level 1
        // stops at 140, level 2 at 156, and levels 3 and 4 at 172, then jump back to 140 + 16 - 8
        // = 148.
        if (this.stackLevel != 1) {
          if (this.stackLevel == 2) {
            if (this.posX > GameConfig.cannonRightX
                + GameScreen.gridTileImage.getWidth()) {
              this.posX--;
              super.setPosition(this.posX, this.posY);
            }
          } else if (this.stackLevel == 3) {
            if (this.posX > GameConfig.cannonRightX
                + GameScreen.gridTileImage.getWidth() * 2) {
              this.posX--;
              if (this.posX == GameConfig.cannonRightX
                  + GameScreen.gridTileImage.getWidth() * 2) {
                this.posX = GameConfig.cannonRightX
                    + GameScreen.gridTileImage.getWidth()
                    - (GameScreen.gridTileImage.getWidth() >> 1);
                this.posY = GameConfig.landingY
                    - GameScreen.gridTileImage.getHeight();
              }
              super.setPosition(this.posX, this.posY);
            } else {
              this.posX = GameConfig.cannonRightX
                  + GameScreen.gridTileImage.getWidth()
                  - (GameScreen.gridTileImage.getWidth() >> 1);
              this.posY = GameConfig.landingY
                  - GameScreen.gridTileImage.getHeight();
              super.setPosition(this.posX, this.posY);
            }
          } else if (this.stackLevel == 4) {
            if (this.posX > GameConfig.cannonRightX
                + GameScreen.gridTileImage.getWidth() * 2) {
              this.posX--;
              if (this.posX == GameConfig.cannonRightX
                  + GameScreen.gridTileImage.getWidth() * 2) {
                this.posX = GameConfig.cannonRightX
                    + GameScreen.gridTileImage.getWidth()
                    - (GameScreen.gridTileImage.getWidth() >> 1);
                this.posY = GameConfig.landingY
                    - (GameScreen.gridTileImage.getHeight() << 1);
              }
            } else {
              this.posX = GameConfig.cannonRightX
                  + GameScreen.gridTileImage.getWidth()
                  - (GameScreen.gridTileImage.getWidth() >> 1);
              this.posY = GameConfig.landingY
                  - (GameScreen.gridTileImage.getHeight() << 1);
              this.owner.triggerDeath();
            }
            super.setPosition(this.posX, this.posY);
          }
        } else if (this.posX > GameConfig.cannonRightX) {
          this.posX--;
          super.setPosition(this.posX, this.posY);
        }
      }
    }
  }

  public void destroy() {
    this.active = false;
    // Restoring firstDrop makes a reused block start at the first-drop speed again.
    this.firstDrop = true;
  }
}
