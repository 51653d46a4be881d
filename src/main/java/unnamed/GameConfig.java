/*
 * Holds the game's tuning values as static fields that other classes read directly, for example
 * ArcProjectile for projectile speed and launch offset. Apart from the two level-time tables, the
 * fields are not final and can be changed while the game runs.
 */
package unnamed;

public class GameConfig {
  /**
   * Eight entries, the same count as cheatLevelTimes, so any index valid in one table is valid in
   * the other.
   */
  public static final int[] levelTimes = new int[]{
    30, 35, 40, 45, 50, 55, 60, 65
  };
  public static final int[] cheatLevelTimes = new int[]{
    5, 5, 5, 5, 5, 5, 5, 5
  };
  public static int maxHealth = 10;
  public static int startLevel = 2;
  public static int bulletCount = 5;
  public static int bulletSpeedBase = 3;
  public static int enemySpeed = 7;
  /**
   * Computed once when the class loads, from 7 + 3 = 10; later changes to enemySpeed or
   * bulletSpeedBase do not update it.
   */
  public static int totalSpeed = enemySpeed + bulletSpeedBase;
  public static int screenPadding = 40;
  public static int hudPadding = 40;
  /**
   * ArcProjectile splits this distance per update into x and y parts through its trig tables.
   */
  public static int projectileSpeed = 8;
  public static int launchOffsetY = 20;
  public static int bottomMargin = 20;
  public static int itemSpacing = 10;
  public static int rowHeight = 12;
  public static int columnWidth = 32;
  public static int iconSize = 23;
  public static int tickDelay = 8;
  public static int jumpHeight = 15;
  public static int fallSpeed = 25;
  public static int spawnInterval = 15;
  public static int minScore = 0;
  public static int pauseDelay = 14;
  public static int dialogWidth = 11;
  public static int dialogHeight = 18;
  public static int soundVolume = 5;
  public static int menuSpacing = 14;
  public static int bonusScore = 10;
  public static int comboLimit = 4;
  public static int cooldownFrames = 9;
  public static int cannonLeftX = 0;
  public static int cannonRightX = 0;
  public static int landingY = 0;
  public static int lives = 7;
  public static int ammo = 5;
  public static int credits = 10;
}
