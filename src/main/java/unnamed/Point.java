/*
 * Stores an x and y pair that has no accessors.
 */
package unnamed;

public class Point {
    private int posX;
    private int posY;

    public Point(int x, int y){
        this.posX = x;
        this.posY = y;
    }
}
