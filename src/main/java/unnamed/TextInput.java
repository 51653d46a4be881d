/*
 * Edits a short text through a T9 keypad helper and keeps two strings: the text being typed and
 * the last confirmed text. processInput runs the raw key through the keypad and decides when
 * editing starts or stops. handleKeys is meant to run each frame while editing and applies the
 * keypad's committed character: it confirms, deletes or appends.
 */
package unnamed;

import main.GameMIDlet;

public class TextInput {

    public T9Input keyboard;

    private boolean editing;

    private String confirmedText;

    private String editText;

    public final static String[] CASE_MODES = {"abc", "Abc", "ABC"};

    // advanced input controls
    public boolean backspaceHeld = false; // treated like the backspace key
    /**
     * Both flags let code outside the keypad ask for a delete or a confirm; handleKeys clears each
     * one when it acts on it.
     */
    public boolean submitRequested = false; // treated like the confirm key

    // parent
    public BaseCanvas host;
    public TextInput( BaseCanvas host )
    {
        this.host = host;
        keyboard = new T9Input();
    }

    // text input
    public void startEditing( String str )
    {
        // Copies the given text into both strings, so confirmedText is overwritten even when
        // editing restarts from the current editText.
        editing = true;
        confirmedText = str;
        editText = confirmedText;
        keyboard.setEnabled( true );
    }

    public void stopEditing( boolean save )
    {
        editing = false;
        // The keypad's enabled state follows the save argument, and the cursor is left visible.
        keyboard.setEnabled( save );
        cursorVisible = true;
    }

    public boolean isEditing(){ return editing; }
    public String getConfirmedText(){ return confirmedText; }
    public String getEditText(){ return editText; }

    // input handling
    public int processInput( int key )
    {
        // handle editing mode
        if( editing )
        {
            // process keyboard input
            key = keyboard.handleKey( key );

            // stop editing once the text has reached its maximum length
            if( editText.length() >= HighScores.nameLimit )
            {
                // At the name limit, editing ends when the keypad's timeout has run out or when
                // the next new key arrives, which stops extra characters from being added.
                if( keyboard.timeout <= 0 ) stopEditing( false );
                else if( keyboard.newKey )
                {
                    keyboard.newKey = false;
                    stopEditing( false );
                }
            }
        }
        // enter editing mode
        else if( host.isKeyPressed( (byte)4 ) || backspaceHeld )
        {
            startEditing( editText );
        }

        // The confirm keys also call startEditing here, even while already editing, which sets
        // confirmedText to the current editText.
        if( (!GameMIDlet.softkeyReversed && (host.isKeyPressed( (byte)8 ) || host.isKeyPressed( (byte)27 ))) ||
            (GameMIDlet.softkeyReversed && host.isKeyPressed( (byte)29 )) ||
            submitRequested )
        {
            startEditing( editText );
        }
        return key;
    }

    public boolean cursorVisible = false;
    /**
     * Returns false when not editing and true otherwise. The keypad is advanced by the frame time
     * before its committed character is read. Confirm is tested before delete, and host key code 8
     * confirms while a committed character 8 deletes, because the two come from different sources.
     */
    public boolean handleKeys()
    {
        // input not enabled
        if( !editing ) return false;

        char key = 0;
        keyboard.tick( host.getFrameTime() );
        key = keyboard.getCommittedChar();

        // in edit mode
        // commit entry at press of action key
        if( (!GameMIDlet.softkeyReversed && (host.isKeyPressed( (byte)8 ) || host.isKeyPressed( (byte)27 ))) ||
            (GameMIDlet.softkeyReversed && host.isKeyPressed( (byte)29 )) ||
            submitRequested )
        {
            submitRequested = false;
            confirmedText = editText;
            editing = false;
            keyboard.setEnabled( false );
        }
        // delete last character
        else if( key==8/*KEY_BACKSPACE*/ || key==127/*KEY_CLEAR*/ ||
            host.isKeyPressed( (byte)4 ) || backspaceHeld )
        {
            backspaceHeld = false;
            // Deleting from an empty text ends editing and keeps the empty text as confirmed.
            if( editText.length() > 0 ) editText = editText.substring( 0, editText.length()-1 );
            else
            {
                confirmedText = editText;
                editing = false;
                keyboard.setEnabled( false );
            }
        }
        // append character to text
        else if( key != ' ' && key > 32 )
        {
            // keyboard buffer enabled: replace last char
            if( keyboard.isCommitted() && editText.length() > 0)
            {
                editText = editText.substring( 0, editText.length()-1 );
            }
            // append new char
            editText += key;
        }
        return true;
    }
}
