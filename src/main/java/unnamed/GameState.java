/*
 * Acts as the base class for screens run by the state manager. Every hook for input, ticking,
 * entering, leaving and drawing is a no-op that subclasses override. The manager reference and the
 * user data are static, so all states share them. switchState does nothing until the static
 * manager has been set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameState {
    // state control
    public FrameSettings frameSettings;
    public static SpriteSlots stateManager;
    public int stepCount = 0, targetIndex = -1;
    public static Object userData;
    public boolean enabled = true;
    public int heldKeys = 0;

    public GameState(){ frameSettings = new FrameSettings(); }

    public void destroy(){}

    public void keyPressed( int key ){}
    public void keyReleased( int key ){}

    public void onTick(){}
    public void onLeave( boolean pausing ){}
    public void onEnter( boolean resuming ){}

    public void drawScreen( Graphics g ){}
    public void drawOverlay( Graphics g ){}

    public void switchState( int target, boolean queue )
    {
        System.out.println("pStateManager :"+stateManager);
        if( stateManager != null ) {
            System.out.println("index :"+target);
            // The queue flag is passed on unchanged to the manager's requestSwitch.
            stateManager.requestSwitch( target, queue );

        }
    }
    public Object getUserData(){ return userData; }
}
