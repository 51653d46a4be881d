/*
 * Reads JAD properties on first start to set up locales, upsell, cheat and softkey flags, then
 * creates and shows a single GameScreen3 canvas; later starts only re-notify that canvas. startApp
 * acts on the result code of mr_startApp, then startAppWithAd either starts the main app at once
 * when the static startMainApp flag is set, or builds an ad configuration a single time and shows
 * the ad at start. The parsed settings live in static fields that other code reads.
 * constructorMainApp must run before startMainApp, because startMainApp reads properties through
 * getInstance, which is null until then.
 */
package main;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseCanvas;
import unnamed.GameScreen3;
import unnamed.MobileRated;
import unnamed.StringUtils;

public class GameMIDlet extends MIDlet 
{
    
	/**instance of the Main canvas class
	 */
    private BaseCanvas screen;
	
	/**instance of the Main midlet class
	 */
    public static GameMIDlet instance = null;
    
    /**
     * True only when the cheat property is exactly "true"; reset on every first-start read.
     */
    public static boolean cheatEnabled = false;
    
    /**
     * Set from the softkey-reverse property with the same exact "true" rule.
     */
    public static boolean softkeyReversed = false;

    public static boolean extraFlagOne = false;
    public static boolean extraFlagTwo = false;

    /**
     * Set to true only when the ActiveDgames property equals "true"; otherwise startState is also
     * reset to 0.
     */
    public static boolean activeGames = false; 
    /**
     * 2 for "GET MORE GAMES", 1 for "MORE GLU GAMES", 0 for anything else or a missing property.
     */
    public static byte moreGamesType = 0;
    


    /*
     * The Locale List that would be parsed based on JAD Properties
     */
	public static Vector locales;
	
	/*
	 * The Locale Id's for each entry of 'locales'
	 */
	public static int[] localeIds;
	/*
	 * The encoding codes corresponding to locales
	 * This has the same length as 'locales'
	 */
	public static int[] localeGlCodes;
	
	/**
	 * Filled from the locale list only when exactly one locale was read and no value was already
	 * set.
	 */
	public static String singleLocale =  null;
	
	/* Up sell*/
	public static boolean upsellActive;
	public static String upsellUrl;
	
	public boolean upsellEnabled;
	
	/** Type of content that is wrapped here, read from the Wap-Type JAD property */
	public int wapType;
	
	/*Leader Board */
	public static String leaderBoardEnabled;
	public static String leaderBoardUrl;
	
	public static String clientLogoEnabled;
	
	/* Versioning Information */
	public static String midletName;
	public static String midletVersion;
	
	/**
	 * Used to keep track of starting stage.
	 */
	 public byte startState;

    /**
     * Ad settings handed to the ad manager; built once per start attempt.
     */
    static Hashtable configHashTable;
	/**
	 * Guards against building and showing the start ad twice if startApp is called again before
	 * the main app starts.
	 */
	static boolean isStartInstanceRunning;
	

    /**
     * Everything inside the null-screen branch runs once; a second call only re-notifies the
     * existing screen.
     */
    public void startMainApp() 
	{
        
        String tmpIfActiveGames = getInstance().getAppProperty("ActiveDgames");
        
        if ( tmpIfActiveGames != null && tmpIfActiveGames.equals("true") ) {
            activeGames = true;
        } else {
            startState = 0;
            activeGames = false;
        }
        
        /* Only one screen is created; later calls just show it again */
        
        if( screen == null ) 
		{
			screen = new GameScreen3(this);
			leaderBoardEnabled = getInstance().getAppProperty("LeaderBoardEnable");
			leaderBoardUrl = getInstance().getAppProperty("LeaderBoardURL");
			String midnMproperty = getInstance().getAppProperty("MidnUrl");
			
			if(leaderBoardEnabled==null)
				leaderBoardEnabled = "";
			if(leaderBoardUrl==null)
				leaderBoardUrl = "";
			// Without MidnUrl both leaderboard values are cleared, even if their own properties
			// were set.
			if(midnMproperty==null)
			{
				leaderBoardEnabled = "";
				leaderBoardUrl = "";
			}
			
			midletVersion = this.getAppProperty("MIDlet-Version");
			midletName = getInstance().getAppProperty("MIDlet-Name");
			clientLogoEnabled = getInstance().getAppProperty("Client-Logo-Enabled");
			// Locale String is read from the JAD
			GameMIDlet.locales = readLocales();
			// localeIds must be allocated before mapLocaleIds runs, because that method writes
			// into it at each locale index.
			GameMIDlet.localeIds = new int[GameMIDlet.locales.size()];
			GameMIDlet.localeGlCodes = GameMIDlet.mapLocaleIds();
			if(GameMIDlet.locales.size() == 1 && null == GameMIDlet.singleLocale)
			{
				GameMIDlet.singleLocale = (String) GameMIDlet.locales.elementAt(0);
			}
			
			// The wap type decides whether upsell can be active
			String property = null;
			if ( property == null ) {
				// The prefixed property name is tried first and the unprefixed one only as a
				// fallback; the same pattern repeats for each setting below.
				property = getInstance().getAppProperty("Glu-Wap-Type");
			}
			if ( property == null ) {
				property = getInstance().getAppProperty("Wap-Type");
			}
			if ( property != null ) { 
				// A non-numeric value makes parseInt throw NumberFormatException here, ending
				// startup before the screen is shown.
				wapType = Integer.parseInt(property.trim());
                loadMoreGamesType();
			} else {
				wapType = 0;
			}
					
			property = null;
			
			 if ( property == null ) {
				 property = getInstance().getAppProperty("Glu-Upsell-Enabled");
			}
			 if ( property == null ) {
				 property = getInstance().getAppProperty("Upsell-Enabled");
			}
			if(property != null && StringUtils.isEqual(property, "true"))
				upsellEnabled = true;
			property = null;
			upsellUrl = null;
			
			if ( upsellUrl == null ) {
				upsellUrl = getInstance().getAppProperty("Glu-Upsell-URL");
			}
			if ( upsellUrl == null ) {
				upsellUrl = getInstance().getAppProperty("Upsell-URL");
			}
			
			property = null;
			
			// Upsell needs wap type 2, the enable flag and a URL; a URL of a single character
			// fails the inner test and leaves upsellActive at its earlier value.
			if (wapType == 2 && upsellEnabled == true && upsellUrl != null) {
				if(upsellUrl.length() > 1){
					upsellActive = true;
				}
			}
			else {
				upsellActive = false;
			}
			

			/*Cheat Enabled Flag Begins*/
			if ( property == null ) {
				property = getInstance().getAppProperty("Glu-Cheat-Enabled");
			}
			if ( property == null ) {
				property = getInstance().getAppProperty("Cheat-Enabled");
			}
			if(property != null && property.equals("true"))
				cheatEnabled = true;
			else
				cheatEnabled = false;
			
			/*if reversed Begins*/
			property = null;
			if ( property == null ) {
				property = getInstance().getAppProperty("Glu-Softkey-Reverse");
			}
			if ( property == null ) {
				property = getInstance().getAppProperty("Softkey-Reverse");
			}
			if(property != null && property.equals("true"))
				softkeyReversed = true;
			else
				softkeyReversed = false;
			
			// The screen becomes current only when it is first created.
			Display.getDisplay(this).setCurrent(screen);
		} 
		else 
		{
			// A resume after a pause reaches this branch and only calls showNotify.
			screen.showNotify();
		}
	}
	
	
	/**
	 * Called only when a wap type property exists; matches are exact and case-sensitive.
	 */
	public void loadMoreGamesType() {
		String moreGamesType = this.getAppProperty("More-Games-Name");
		if ( moreGamesType != null && moreGamesType.equals("GET MORE GAMES") ) {
			this.moreGamesType = 2;
		} else if ( moreGamesType != null && moreGamesType.equals("MORE GLU GAMES") ) {
			this.moreGamesType = 1;
		} else {
			this.moreGamesType = 0;
		}
	}
	
	public void destroyMainApp(boolean unconditional)
	{
		// Sends lifecycle code 3 to the screen, skipped if startMainApp never created it.
		if (screen != null)
			screen.onLifecycleEvent(3) ;
	}
	/**
	 * Pauses the application
	 */
	public void pauseMainApp() 
	{
		// Assumes the screen already exists; pauseApp only calls this once the startMainApp flag
		// is set.
		screen.hideNotify();
	}        
	
	/**
	 *Returns the instance of Main Midlet
	 *@return instance of Main Midlet
	 */
	public static GameMIDlet getInstance () 
	{
		return instance;
	}

	public Vector readLocales()
	{
	    // Example: "en, de" adds "en", then the loop continues on " de", adds "de" after trimming,
	    // and stops when no comma is left.
	    int commaPos = -1;
	    Vector localeList = new Vector();
		String value = getInstance().getAppProperty ("Glu-Locale");
	    if ( value == null ) {
	    	value = getInstance().getAppProperty ("Locale");
		}
	    // No locale property at all gives the single default "en-GB".
	    if (value == null ) {
		     localeList.addElement("en-GB");
		     return localeList;
	    }
	    // The keyword "multi" replaces parsing with a fixed list of six locales.
	    if (value.equals("multi")) {
	    	localeList.addElement("en");
	    	localeList.addElement("it");
	    	localeList.addElement("es");
	    	localeList.addElement("de");
	    	localeList.addElement("fr");
	    	localeList.addElement("ptbr");
	    	return localeList;
	    }
		do
		{
		    commaPos = value.indexOf(",", 0);
		    String lng;
				if (commaPos < 0)
				{
					lng = value.substring(0).trim();
				}
			else
				{
					lng = value.substring(0, commaPos).trim();
				}
				localeList.addElement(lng);
				// A comma at position 0 ends the loop after adding an empty entry.
				if (commaPos > 0)
				{
					value = value.substring(commaPos + 1);
				}
		}
		while (commaPos > 0);
	    return localeList;
	}
		/**
		 * Fills localeIds in place and returns a parallel array of codes; for locales ["de",
		 * "fr"], codes become [61, 62] and ids [67, 68]. An unrecognized locale leaves both
		 * entries at 0.
		 */
		public static int[] mapLocaleIds()
		{
			int[] gllocaleCodes = new int[GameMIDlet.locales.size()];
			for (int i = 0 ; i <  GameMIDlet.locales.size(); i ++) 
			{
				String lcStr = (String) GameMIDlet.locales.elementAt(i);
				if (lcStr.equals("en-GB") || lcStr.equals("en"))
				{
					gllocaleCodes[i] = 58;
					GameMIDlet.localeIds[i] = 64;
				} 
				else if (lcStr.equals("it-IT") || lcStr.equals("it")) {
					gllocaleCodes[i] = 59;
					GameMIDlet.localeIds[i] = 65;
				} else if (lcStr.equals("es-ES") || lcStr.equals("es")) {
					gllocaleCodes[i] = 60;
					GameMIDlet.localeIds[i] = 66;
				}	 else if (lcStr.equals("de-DE") || lcStr.equals("de")) {
					gllocaleCodes[i] = 61;
					GameMIDlet.localeIds[i] = 67;
				} else if (lcStr.equals("fr-FR") || lcStr.equals("fr")) {
					gllocaleCodes[i] = 62;
					GameMIDlet.localeIds[i] = 68;
				} else if (lcStr.equals("ptbr-PTBR") || lcStr.equals("ptbr")) {
					gllocaleCodes[i] = 63;
					GameMIDlet.localeIds[i] = 69;
				}
				
				
				
			}
			return gllocaleCodes;
		}
		/**
		 * This gets the GL_TYPE_<type> for the given index of locale
		 * @param localeNo
		 * @return gl_type
		 */
		public static int getGlTypeForLocale(int localeNo)
		{
			// Any code not listed below keeps this default.
			int gl_type = 5121;
			if (GameMIDlet.localeGlCodes[localeNo] == 58) 
			{
				gl_type = 5121;
			} 
			else if (GameMIDlet.localeGlCodes[localeNo] == 59) 
			{
				gl_type = 5123;
			} 
			else if (GameMIDlet.localeGlCodes[localeNo] == 60) 
			{
				gl_type = 5125;
			} 
			else if (GameMIDlet.localeGlCodes[localeNo] == 61) 
			{
				gl_type = 5120;
			} 
			else if (GameMIDlet.localeGlCodes[localeNo] == 62) 
			{
				gl_type = 5122;
			}
			else if ( GameMIDlet.localeGlCodes[localeNo] == 63) 
			{
				gl_type = 5124;
			}
			return gl_type;
		}
	/**
	 * Pauses the MIDlet
	 */
	public void pauseApp() 
	{
		// A pause that arrives before the main app has started is ignored.
		if(!VservManager.startMainApp)
		{
			return;
		}
	    pauseMainApp();
	}
	
	public void constructorMainApp()
	{
		upsellEnabled = false;
		wapType = 0;
		startState = 1;
		
		// Makes getInstance non-null; startMainApp depends on this.
		instance = this;
	}
	
	protected void startAppWithAd()
	{
		// Once the flag is set, each start goes straight to the main app and skips the ad.
		if(VservManager.startMainApp)
		{
			startMainApp();
			return;
		}
		if(isStartInstanceRunning)
		{
			return;
		}
		isStartInstanceRunning = true;
		
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");
		
		// The ad manager gets this MIDlet and the configuration table.
		VservManager ad = new VservManager(this, configHashTable);
		ad.showAtStart();
	}

	public void initApp()
	{
	}
	
    protected final void startApp() throws MIDletStateChangeException 
	{
		// Result 0 runs initApp and then starts; 2 starts without initApp; any other result does
		// nothing.
		int res = MobileRated.mr_startApp(this);
		if(res == 0)
		{
			initApp();
			startAppWithAd();
		}
		else if(res == 2)
		{
			startAppWithAd();			
		}
	}
	
    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException 
	{
		// The main app is torn down before the destroy hook is asked, so a thrown exception still
		// follows cleanup.
		destroyMainApp(unconditional);
		// A true result refuses destruction by throwing MIDletStateChangeException.
		if(MobileRated.mr_destroyApp(unconditional))
		{
			throw new MIDletStateChangeException();
		}
	}
	
    /**
     * Runs only the app teardown, without the destroy hook or an exception.
     */
    public final void destroyApp2(boolean unconditional) 
	{
		destroyMainApp(unconditional);
    }

	public final void notifyDestroyed2()
	{
		if(!MobileRated.mr_notifyDestroyed())
		{
			// The MIDlet reports itself destroyed only when mr_notifyDestroyed returns false.
			notifyDestroyed();
		}
	}
}
