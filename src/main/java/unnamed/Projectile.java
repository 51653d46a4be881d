/*
 * Models a shot that flies in a straight line at one of the cannon's 10-degree angles. It moves a
 * fixed distance each call to updateFlight, and it costs the player score when it leaves the
 * screen.
 */
package unnamed;

public class Projectile extends Sprite{
    public GameScreen scene;
    public int angle=0;
    public boolean active=false;
    public int x;
    public int y;
    private final static long[] sinTable = {0,173,342,500,643,766,866,940,985,1000};
	private final static long[] cosTable ={1000,985,940,866,766,643,500,342,173,0};

	public Projectile(){
	    scene = scene;
	    // The size is taken from the star image, so GameScreen must have loaded that image before
	    // a Projectile is created.
	    height = GameScreen.starImage.getHeight();
        width = GameScreen.starImage.getWidth();
    }

    /**
     * Re-arms the shot at a new start point and angle, so one instance can be reused after
     * destroy.
     */
    public void launch(int x,int y,int angle){
	    this.x = x;
	    this.y = y;
	    this.angle = angle;
	    this.active = true;
        super.setPosition(this.x, this.y);
    }

    /**
     * Moves GameConfig.rowHeight per call, using the cannon's angle convention. At 60 the shot
     * moves half a step left and 0.866 of a step up; at 120 the mirrored angle moves it right by
     * the same amounts.
     */
    public void updateFlight(){
        int deltaX;
        int deltaY;
        if(angle<=90) {
            deltaX = (int) (GameConfig.rowHeight * cosTable[this.angle / 10]) / 1000;
            deltaY = (int) (GameConfig.rowHeight * sinTable[this.angle / 10]) / 1000;
            x -= deltaX;
            y -= deltaY;
        }
        else{
            // mirror the angle into the first quadrant and move right instead of left
            int tAngle = 90-(angle-90);
            deltaX = (int) (GameConfig.rowHeight * cosTable[tAngle / 10]/1000);
            deltaY = (int) (GameConfig.rowHeight * sinTable[tAngle / 10]/1000);
            x += deltaX;
            y -= deltaY;
        }
        super.setPosition(x, y);
        // Leaving through the left, right or top edge deactivates the shot. There is no test for
        // the bottom edge. The 5-point penalty applies only above 30, so a score of 31 drops to 26
        // and a score of 30 is unchanged.
        if(x<=0||x>=Hud.screenWidth||y<=0){
            if(GameScreen.score>30)GameScreen.score-=5;
            this.destroy();
        }
    }

    public void destroy(){
	    active = false;
    }
}
