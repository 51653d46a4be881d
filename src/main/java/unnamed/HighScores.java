/*
 * Runs the name-entry screen after a scored game, keeps one table of up to maxEntries name/score
 * pairs, and draws either that table or the online list in host2.panel. Typing flows through
 * update, which reads text from the TextInput base class. Once a name that is not empty and does
 * not start with a space is confirmed, update passes it to addEntry, which fills a slot, sorts by
 * descending score, saves and switches screens. The table and the saved level and score share
 * record store 1, read at construction and rewritten whole by saveEntries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class HighScores extends TextInput {


	public Hud host2;
	public static int maxEntries=10;
	public int lineGap=2;
	/**
	 * Only one row (index 0) is allocated, so any index passed as diff or read from Hud.cursorY
	 * must be 0; unused slots are null.
	 */
	private ScoreEntry[][] entries;
	public int score=0;
	private GameScreen3 game;
	public String name="";
	
	private long lastBlinkTime;
	/**
	 * Length the text reached past nameLimit; 0 when no overflow is pending.
	 */
	public int nameLength=0;
	public static int nameLimit=5;
	/**
	 * Created fresh by start and used by addEntry to switch screens.
	 */
	public GameState state;
	public static boolean showResult;
	public int pendingCount=0;
	
	

	/**
	 * The stored table and progress are read right away, so the store must be openable when the
	 * screen is built.
	 */
	public HighScores(GameScreen3 game,Hud game2) {
		super(game);
		this.game = game;		
		entries = new ScoreEntry[1][maxEntries];
		this.host2=game2; 
		loadEntries();
	}

	/**
	 * p is the score offered for the table; editing restarts from an empty name.
	 */
	public void start(int p) {
		lastBlinkTime = System.currentTimeMillis();
		cursorVisible = true;
		score=p;
		
		startEditing("");
		state=new GameState();
	}

	// after each level and game over: the level reached and the score become the progress
	public void reset() {
		Hud.savedLevel = GameScreen.level;
		Hud.savedScore = GameScreen.score;
	}

	// on exit: an unfinished name entry ends
	public void release() {
		stopEditing(false);
	}

	public void update() {
		
		// All text and blink handling happens only on updates where handleKeys reports true.
		if (handleKeys()) 
		{
			name = getEditText();
			// When the text passes nameLimit its length is remembered; on the next shorter text
			// that memory clears and editing restarts from the shorter text.
			if(name.length()>nameLimit)
			{
				nameLength=name.length();
				
			}
			else if(nameLength>name.length())
			{
				nameLength=0;
				startEditing(name);
			}
			// Editing has ended, so the confirmed text is checked: charAt(0) runs only for a
			// non-empty name, and a name that is empty or starts with a space reopens editing
			// instead of being stored.
			if (!isEditing()) {
				name = getConfirmedText();
				System.out.println(name);
				if ((name.equals("")||" ".equals(new StringBuffer().append(name.charAt(0)).toString())))
				startEditing("");
				else
				{
					
					addEntry(name.trim(), score, Hud.cursorY);
				}
			}
			// cursor blink: visible for 500 ms of every second
			if ((System.currentTimeMillis() - lastBlinkTime) > 500
					&& cursorVisible) {
				cursorVisible = false;
			} else if ((System.currentTimeMillis() - lastBlinkTime) > 1000) {
				lastBlinkTime = System.currentTimeMillis();
				cursorVisible = true;
			}
		}
		
		
	}

	public void render(Graphics g) {
		
			drawNameInput(g);
		
		
	    
	}
	
	/**
	 * Fills the first free slot, or, when every slot is taken, overwrites the last slot only if
	 * the new score is higher; e.g. a full table ending in 120 takes a score of 150 there, and the
	 * sort then lifts it. Either way the screen moves on: to mode 11 when a leaderboard is enabled
	 * with a non-empty URL, otherwise to the local result screen.
	 */
	public void addEntry(String name, int score, int diff) 
	{
	    boolean shouldSave = false;
	    for (int i = 0; i < entries[diff].length; i++) 
	    {
	    	if (entries[diff][i] == null)
	    	{
	    		entries[diff][i] = new ScoreEntry();
    	    	entries[diff][i].playerName = name;
    	    	System.out.println("in add profileeeeeeeeee  "+score);
    	    	entries[diff][i].score = score;
    	    	
    	    	{
    	    		// The null test on the URL comes before equals, so a null URL takes the local
    	    		// branch without an exception.
    	    		if(GameMIDlet.leaderBoardEnabled.equals("true")&&(!(GameMIDlet.leaderBoardUrl==null))&&(!GameMIDlet.leaderBoardUrl.equals("")))
            		{
    	    			
    	    			Hud. mode=11;
            			
            		}
            		else
            		{
    	    		BootScreen.screenId=6;
    	    		Hud. currentIndex=0;
    	    		// state is set only in start, so this branch needs start to have run first.
    	    		state.switchState(1, true);
    	    		showResult=true;
            		}
    	    	}
    	    	
		
    	    shouldSave = true;
    	    // Stops at the first free slot so the name is stored once.
    	    break;
    	
	    	}
	    	else
	    	{
	    		// the table is full: the last place is replaced by a better score
	    		if (i == entries[diff].length - 1) {
	    	        // Strictly greater only: an equal score keeps the older entry, yet the screen
	    	        // still changes and the table is still saved.
	    	        if (entries[diff][i].score < score) {
	    	        	entries[diff][i].playerName = name;
	    	        	entries[diff][i].score = score;
	    	        	
	    	        	
	    	        } 
	    	        if(GameMIDlet.leaderBoardEnabled.equals("true")&&(!(GameMIDlet.leaderBoardUrl==null))&&(!GameMIDlet.leaderBoardUrl.equals("")))
            		{
	    	        	Hud. mode=11;
	            		
            		}
            		else
            		{
	    	        	BootScreen.screenId=6;
	    	        	Hud. currentIndex=0;
	    	        	state.switchState(1, true);
	    	        	showResult=true;
            		}

	    	        shouldSave = true;
	    	      }
	    	}
	    }
	    {
	    	// Sorting descending keeps the lowest score in the last slot, which the full-table
	    	// branch relies on next time.
	    	sortEntries(false, diff);
	    	if(shouldSave)
	    		saveEntries();
	    }
	}
	
	/**
	 * y selects the view: 6 or 8 shows the local table and 7 or 9 the online list, each matched
	 * against the state manager's active index 1 or 2; any other pairing leaves the title null.
	 */
	public void drawBoard(Graphics g, final int y) {
		g.setColor(27, 31, 34);
		g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
		int mx = Hud.screenWidth >> 1;
		int my = Hud.screenHeight >> 1;
		
		game.sprites.setGlyphs(game.titleImages);
    	 int smallHeight = game.sprites.getHeight() >> 2;
		game.sprites.setGlyphs(game.titleImages);
		int fheight = game.sprites.getHeight();
		
		// Columns are sized from sample strings: a five-letter name, a fifteen-space gap and a
		// five-digit score, so tbWid is the whole table width, centred from nx.
		int space = game.sprites.stringWidth("               ");
		
		int hiWid = game.sprites.stringWidth("jonas");
		
    	int scoreWidth = game.sprites.stringWidth("99999");
    	int tbWid = hiWid + space + scoreWidth;
    	 int fy = 10;
		// The first row sits below the title and header rows, plus a quarter of the font height.
		int sy =(fheight)* 2+ fy+ smallHeight;
		int nx = (Hud.screenWidth - tbWid) >> 1;
		int usedLevelForTitle = 13;

    	 String title = null;
	
		if ((y == 6 && game.stateManager.getActiveIndex()==1) || (y == 8 && game.stateManager.getActiveIndex()==2)) 
		{
			if (y == 6 && game.stateManager.getActiveIndex() == 1) 
				
			{
				
				title = game.getText(usedLevelForTitle);
			} else 
			{
				title = game.getText(usedLevelForTitle);
			}
		} else if ((y == 7 && game.stateManager.getActiveIndex()==1) || (y == 9 && game.stateManager.getActiveIndex()==2)) {

				title = game.getText(43);
		}
		
		
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.drawTextAligned(g, title, Hud.screenWidth >> 1, fy, 17);
		game.sprites.setGlyphs(game.titleImages);
		String firstTitle =   game.getText(30);
		int firstRenderMode = game.sprites.stringWidth(firstTitle);;
		
		String newSecond = game.getText(38);
		int secondRenderMode = game.sprites.stringWidth(newSecond);
		// Shift binds looser than minus, so this is (hiWid - header width) / 2; with hiWid 40 and
		// a 30-pixel header, the header starts at nx + 5.
		int px = nx + (hiWid - firstRenderMode >> 1);
		int ky = nx + hiWid  + space + (scoreWidth - secondRenderMode >> 1);
		
		
		
		// The empty case covers a local table whose first slot is null or an online list with no
		// entries.
		if (((y == 6 || y == 8) && entries[Hud.cursorY][0] == null)||((y == 7||y==9)&&host2.panel.entryCount==0)  ) 
		{
			
			// Local views, and online views with status YES, show message 35; otherwise the status
			// message is drawn on a blue screen.
			if((LeaderBoard.statusMessage.equals("YES"))&&(y == 7||y==9)||y==6||y==8)
			{
				
				game.sprites.setGlyphs(game.titleImages);
			    
					int fontHeight = game.sprites.getHeight();
				
				game.sprites.drawTextAligned(g,GameScreen3.strings.getString( 35 ) ,mx ,my - fontHeight ,17 );
			
				if(y==6||y==7)
				{	if(showResult)
					host2.drawSoftkeys(-1,5,g,false);
				else
				host2.drawSoftkeys(-1,1,g,false);
				}
				else
				host2.drawSoftkeys(-1,5,g,false);
				
			}
			else
			{
     		 g.setColor(0,0,255);
             g.fillRect(0,0,Hud.screenWidth,Hud.screenHeight);
           
           
			
			
			game.sprites.setGlyphs(game.titleImages);
			
			game.sprites.drawTextAligned(g,LeaderBoard.statusMessage ,Hud.screenWidth/2 ,Hud.screenHeight/2 ,17 );
			if(y==6||y==7)
			host2.drawSoftkeys(-1,1,g,false);
			else
				host2.drawSoftkeys(-1,5,g,false);
		}
			
			
		} 
		else 
		{
			
			
			game.sprites.drawTextAligned(g,firstTitle ,px ,fy+smallHeight+fheight ,20 );
			game.sprites.drawTextAligned(g,newSecond ,ky ,fy+smallHeight+fheight,20 );
			
	        
	        
	        
			// Rows use the slot index, so a null slot leaves a blank row; names centre under the
			// name header and scores are placed so their right end is nx + tbWid.
			if ((y == 6 && game.stateManager.getActiveIndex()==1)||(y==8&&game.stateManager.getActiveIndex()==2)) 
			{
				
				
				int hheight = sy;
				int fontHeight = fheight;
				for (int i = 0; i < entries[Hud.cursorY].length; ++i) 
				{
					if (entries[Hud.cursorY][i] == null)
						continue;
					
					game.sprites.setGlyphs(game.titleImages);
					
					game.sprites.drawTextAligned(g, entries[Hud.cursorY][i].playerName, px + (firstRenderMode>>1), hheight
							+ fontHeight * i +15
								,17);
					
					String scs = "" + entries[Hud.cursorY][i].score;
	    			int x2 = nx + tbWid - game.sprites.stringWidth(scs);

					game.sprites.drawTextAligned(g, "" + entries[Hud.cursorY][i].score, x2, hheight
							+ fontHeight * i +15
								, 20);
				}
				
				
				if(y==8)
				
				host2.drawSoftkeys(-1,5,g,false);
				
				else if(y==6)
				{
					if(showResult)
						host2.drawSoftkeys(-1,5,g,false);
					else
					host2.drawSoftkeys(-1,1,g,false);
				}
				
				
			} 
			
			
			
			
			
			
			
			else if (((y == 7&&game.stateManager.getActiveIndex()==1)||(y==9&&game.stateManager.getActiveIndex()==2))) 
			{
				
				
				if(LeaderBoard.statusMessage.equals("YES"))
				{
				int hheight = sy;
				int fontHeight = fheight;
				// Only the first entryCount online entries are drawn, left-aligned at nx and
				// without the 15-pixel offset the local rows use.
				for (int i = 0; i < host2.panel.scoreEntries.length; ++i) 
				{
					if (host2.panel.scoreEntries[i] == null)
						continue;
					
					if(i<host2.panel.entryCount)
					{
					game.sprites.setGlyphs(game.titleImages);
					
					game.sprites.drawTextAligned(g, host2.panel.scoreEntries[i].playerName, nx, hheight
							+ fontHeight * i 
								,  20);
					
					String scss = "" + host2.panel.scoreEntries[i].score;
	    			int x3 = nx + tbWid - game.sprites.stringWidth(scss);

					
					game.sprites.drawTextAligned(g, "" + host2.panel.scoreEntries[i].score, x3,
							hheight + fontHeight * i,20);
							}
				}
				if(y==9)
				
				host2.drawSoftkeys(-1,5,g,false);
				else if(y==7)
				host2.drawSoftkeys(-1,1,g,false);
				
			}
				
				else
				{
					
					 g.setColor(0,0,255);
			         g.fillRect(0,0,Hud.screenWidth,Hud.screenHeight);
			       
			        
							
							game.sprites.setGlyphs(game.titleImages);
					    	
					    	game.sprites.drawTextAligned(g,LeaderBoard.statusMessage ,Hud.screenWidth/2  ,(Hud.screenHeight)/2  ,17 );
					    	
					    	
					    	if(y==9)
							
							host2.drawSoftkeys(-1,5,g,false);
							else if(y==7)
							host2.drawSoftkeys(-1,1,g,false);
							
							
			         
					
				}
				
			}
		}
	}
	

	
	
/**
 * Stacks title, score, prompt, typed name and message 28 down the screen; blockHeightTotal is the
 * sum of the steps between them plus one row for the message, and halving the leftover centres the
 * block vertically.
 */
public void drawNameInput(Graphics g) {
		
	g.setColor(27, 31, 34);
	g.fillRect(0, 0, Hud.screenWidth, Hud.screenHeight);
    
		int gap = MenuList.titleOffset;
		int blockHeightTotal = ((Hud.hudMargin<<1) + (Hud.rowHeight) + (Hud.rowHeight) + (Hud.rowHeight<<1) + (gap*6));
		int y = (Hud.screenHeight - blockHeightTotal) >> 1;
		String title = GameScreen3.strings.getString(31);
		int pageHeight = Hud.hudMargin;
		String scoreText = score+"";
		
		String Hiname = GameScreen3.strings.getString(32);
		int yHiname = Hud.rowHeight;
     	
		String entName = this.name;
		int entNameY = Hud.hudMargin;
		int code = 28;
		String singleMessage = GameScreen3.strings.getString(code);
		int messageHeight = (Hud.rowHeight<<1);
		int ta = y + gap;
		int tb = ta + pageHeight;
		int tc = tb + yHiname + (gap<<1);
		int td = tc + entNameY + (gap<<1);
		int te = td + messageHeight+gap;
		
		game.sprites.setGlyphs(game.titleImages);
		// The name is drawn from its left edge at a centred x so the cursor can sit right after
		// its last character.
		int entNameX = (Hud.screenWidth - game.sprites.stringWidth(entName)) >> 1;
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.drawTextAligned(g, title, Hud.screenWidth >> 1, ta, 17);
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.drawTextAligned(g, scoreText, Hud.screenWidth >> 1, tb, 17);
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.drawTextAligned(g, Hiname, Hud.screenWidth >> 1, tc, 17);
		game.sprites.setGlyphs(game.titleImages);
		game.sprites.drawTextAligned(g, entName, entNameX, td, 20);
		game.sprites.drawTextAligned(g, singleMessage , Hud.screenWidth >> 1, te, 17);

		

		
		if (cursorVisible) {
			g.setColor(0, 0, 0);
			BaseCanvas.drawCursor(g, entNameX + game.sprites.stringWidth(this.name), td, 2, Hud.rowHeight);
		}
		// The softkey with id 4 is offered only once some text is typed.
		if (this.name.length() > 0)
			host2.drawSoftkeys(4,5,g,false);
		else
			host2.drawSoftkeys(-1,5,g,false);
	}
	
	/**
	 * Exchange sort, descending when ascending is false; pairs that include a null are never
	 * swapped, so null slots stay where they are.
	 */
	public void sortEntries(boolean ascending, int diff) 
	{
	    
	    if (!ascending) {
	      for (int i = 0; i < entries[diff].length; i++) 
	      {
	        for (int j = i + 1; j < entries[diff].length; j++) 
	        {
	          if (entries[diff][i] != null && entries[diff][j] != null && entries[diff][i].score < entries[diff][j].score) {
	            ScoreEntry tmp = entries[diff][i];
	            entries[diff][i] = entries[diff][j];
	            entries[diff][j] = tmp;
	          }
	        }
	      }
	      return;
	    }
	    
	    for (int i = 0; i < entries[diff].length; i++) 
	    {
	      for (int j = i + 1; j < entries[diff].length; j++) 
	      {
	        if (entries[diff][i] != null && entries[diff][j] != null && entries[diff][i].score > entries[diff][j].score) {
	          ScoreEntry tmp = entries[diff][i];
	          entries[diff][i] = entries[diff][j];
	          entries[diff][j] = tmp;
	        }
	      }
	    }
	}

	  
	  /**
	   * Record layout, shared with saveEntries: a byte for the level, a value for the score, then
	   * a string and a value for each slot.
	   */
	  public void loadEntries() 
	  {
		    
		    BaseCanvas.readOffset = 0;
		    BaseCanvas.store = game.openStore(1);
		    if (BaseCanvas.store != null) 
		    {
		    	
		    	  
		    	Hud.savedLevel = BaseCanvas.readByte();

		    	  Hud.savedScore = BaseCanvas.readValue();
		      
		      for (int diff = 0; diff < 1; diff++) 
		      {
		        for (int i = 0; i < entries[diff].length; i++) 
		        {
		          String name = BaseCanvas.readString();
		          int score = BaseCanvas.readValue();
		          
		          
		         
		         
		          
		          // Both fields are read before this test so the read offset stays in step even
		          // for skipped slots; an empty name marks an unused slot.
		          if (name.equals("") || entries[diff][i] != null) {
		            continue;
		          }
		          
		          entries[diff][i] = new ScoreEntry();
		          entries[diff][i].playerName = name;
		            entries[diff][i].score = score;
		          
		         
		          
		        }
		      }
		    } 
		    else 
		    {
		      // With no stored record, existing entries are cleared in place rather than removed.
		      System.out.println("Unable to load");
		      for (int diff = 0; diff < 1; diff++) 
		      {
		        for (int i = 0; i < entries[Hud.cursorY].length; i++) 
		        {
		         if(entries[diff][i] != null)
		            entries[diff][i].clear();
		        }
		      }
		    }
		  }
		  
		  /**
		   * Rewrites the whole record into a new 512-byte buffer in the order loadEntries reads
		   * it, taking level and score from the current game.
		   */
		  public void saveEntries() 
		  {
		    BaseCanvas.writeOffset = 0;
		    BaseCanvas.writeBuffer = new byte[512];
		    
		    Hud.savedLevel = GameScreen.level;
		    Hud.savedScore = GameScreen.score;
		    BaseCanvas.writeByte(Hud.savedLevel);
		    
		    BaseCanvas.writeValue(Hud.savedScore);
		    for (int diff = 0; diff < 1; diff++) {
		      for (int i = 0; i < entries[diff].length; i++) 
		      {
		        if (entries[diff][i] != null) 
		        {
		          BaseCanvas.writeString(entries[diff][i].playerName);
		          
		          BaseCanvas.writeValue(entries[diff][i].score);
		        }
		        else 
		        {
		          // An empty slot is written as an empty name and 0 so loading leaves it null.
		          BaseCanvas.writeString("");
		          BaseCanvas.writeValue(0);
		          
		        }
		      }
		    }
		    
		    game.saveStore(1, BaseCanvas.writeBuffer);
		  }

	

	
	

}
