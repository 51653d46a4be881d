package main;

import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK (not available): it shows no ad and starts the
 * game at once, as the SDK does once its start ad is done.
 */
public class VservManager
{
    public static boolean startMainApp;

    private GameMIDlet midlet;

    public VservManager(GameMIDlet midlet, Hashtable config)
    {
        this.midlet = midlet;
    }

    public void showAtStart()
    {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }
}
