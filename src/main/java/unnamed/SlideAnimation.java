/*
 * Slides one image across the screen at a third of its height, moving GameConfig.lives pixels per
 * update in the direction chosen by start. The first time it passes targetX it calls
 * owner.spawnEnemy at its current spot, and it goes inactive once fully past the far edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlideAnimation extends Sprite{
	
	public boolean active=false;
	public int x;
	public int y;
	public boolean reached=false;
	public int targetX;
	public GameScreen owner;
	public int direction;
	
	public SlideAnimation(GameScreen owner)
	{
		this.owner=owner;
		height=GameScreen.bulletImage.getHeight();
		width=GameScreen.bulletImage.getWidth();
		
		
	}
	
	/**
	 * Direction 1 starts just beyond the left edge and moves right; any other value starts at the
	 * right edge and moves left.
	 */
	public void start(int targetX,int direction)
	{
		this.targetX=targetX;
		this.direction=direction;
		if(direction==1)
		{
		this.x=-GameScreen.bulletImage.getWidth();
		}
		else
		{
			this.x=Hud.screenWidth;
		}
		
		this.y=Hud.screenHeight/3;
		active=true;
		reached=false;
		setPosition(x, y);
	}

	public void render(Graphics g)
	{
		if(direction==1)
			BaseCanvas.drawImage(g,GameScreen.extraImage,x,y,Graphics.TOP|Graphics.LEFT);
		else
			BaseCanvas.drawImage(g,GameScreen.bulletImage,x,y,Graphics.TOP|Graphics.LEFT);
		
	}
		
	
	public void update() {
		
		if(direction==1)
		{
		x+=GameConfig.lives;
		
		
			if((x>targetX)&&(!reached))
			{
				owner.spawnEnemy(x, y);
				reached=true;
			}
		}
		else
		{
			x-=GameConfig.lives;
			
			
				if((x<targetX)&&(!reached))
				{
					owner.spawnEnemy(x, y);
					reached=true;
				}
		}
		
		if(direction==1)
		{
			if(x>=Hud.screenWidth)
			destroy();
		}
		else
		{
			if(x+GameScreen.bulletImage.getWidth()<=0)
			destroy();
		}
		
		
		setPosition(x, y);
		
	}
	
	public void destroy()
	{
		active=false;
	}

}
