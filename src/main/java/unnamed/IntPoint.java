/*
 * Mutable integer x/y pair, zeroed on construction and by reset.
 */
package unnamed;

public class IntPoint {
  public int x = 0;
  public int y = 0;

  public IntPoint() {
    this.reset();
  }

  public void reset() {
    this.x = 0;
    this.y = 0;
  }

  public void set(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
