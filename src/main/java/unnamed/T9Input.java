package unnamed;

/**
 * Multi-tap keypad input. Call handleKey for each press and tick once per frame; a character
 * becomes readable only after the next tick.
 */
public class T9Input {
	// Map each digit to its letters (plus the digit itself for numbers)
	private static final String[] keyLetters = {
		"0",      // key 0 → '0'
		"111",   // key 1 → '1'
		"abc2",   // key 2
		"def3",   // key 3
		"ghi4",   // key 4
		"jkl5",   // key 5
		"mno6",   // key 6
		"pqrs7",  // key 7
		"tuv8",   // key 8
		"wxyz9"   // key 9
	};

	private volatile boolean enabled = false;

	private boolean multiTap;
	public int timeout;
	private int lastKey;
	private int cycleIndex;
	private int caseMode;    // 0 = lowercase, 1 = UPPERCASE
	private char pendingChar;

	// Committed state after tick()
	private char committedChar;
	private boolean committedFlag;
	
	public boolean newKey=false;
	
	// For repeat-character detection
	private boolean pendingRepeat;
	private int prevKey;
	private int prevCaseMode;

	/**
	 * Enable or disable T9 input. Resets state on toggle.
	 * @param enable true to turn T9 on, false to turn it off
	 */
	public void setEnabled(boolean enable) {
		this.enabled = enable;
		reset();
	}

	/** Reset to default state (UPPERCASE by default). */
	public void reset() {
		multiTap = false;
		newKey=false;
		lastKey = 0;
		cycleIndex = 0;
		prevKey = 0;
		caseMode = 1;       // default to UPPERCASE
		pendingChar = '\0';
		pendingRepeat = false;
		prevCaseMode = 1;
		committedChar = '\0';
		committedFlag = false;
	}

	/** @return the most recent committed character */
	public char getCommittedChar() {
		return committedChar;
	}

	/** @return true if the last tick() committed a repeated press of the same key */
	public boolean isCommitted() {
		return committedFlag;
	}

	/**
	 * Advances timers and commits any pending char/repeat.
	 * @param elapsed  time elapsed since the last tick
	 */
	public void tick(int elapsed) {
		if (!enabled) return;
		// Countdown active timer
		if (timeout > 0) {
			// timeout is in the same units as elapsed; a digit press sets it to 750.
			timeout -= elapsed;
		}
		// If multi-tap timeout expired, reset for new presses
		if (multiTap && timeout <= 0) {
			multiTap = false;
		}
		// Commit pending char and repeat flag
		prevCaseMode = caseMode;
		committedChar = pendingChar;
		pendingChar = '\0';
		committedFlag = pendingRepeat;
		pendingRepeat = false;
		newKey=false;
		
		prevKey = lastKey;  // remember last key to detect repeats
	}

	/**
	 * Handles a single key press and updates input state.
	 * @param keyCode raw key code ('0'–'9' for digits, '*' for case toggle, '#' for space)
	 * @return 0 if the key was consumed, otherwise the (mapped) key code
	 */
	public int handleKey(int keyCode) {
		// With no key, or with input disabled, the code passes through unchanged.
		if (keyCode == 0 || !enabled) return keyCode;
		keyCode = mapKey(keyCode);

		// Always produce output for printable keys or navigation keys
		if ((keyCode >= 32 && keyCode <= 127) || keyCode == 8 || keyCode == 10) {
			pendingChar = (char) keyCode;
			// Only letters respect case toggle
			if (pendingChar >= 'a' && pendingChar <= 'z' && caseMode == 1) {
				// Subtracting 32 from an ASCII lowercase letter gives its uppercase form.
				pendingChar -= 32;
			}
			if (timeout <= 0) {
				multiTap = false;
			}
			return 0; // consumed
		}
		return keyCode;
	}

	private int mapKey(int keyCode) {
		if (keyCode == '*') {
			toggleCase();
			keyCode = 0;
			cycleIndex = 0;
			timeout = 0;
		} else if (keyCode == '#') {
			keyCode = 32;
			cycleIndex = 0;
			timeout = 0;
		} else if (keyCode >= '0' && keyCode <= '9') {
			String letters = keyLetters[keyCode - '0'];
			// The same key within the timeout advances the cycle; another key or an expired
			// timeout starts again at the first letter.
			if (keyCode == lastKey && timeout > 0) {
				cycleIndex++;
				if (cycleIndex >= letters.length()) cycleIndex = 0;
				// Flag a repeat when the previous tick saw the same key
				if (prevKey == keyCode) {
					pendingRepeat = true;
				}
			} else {
				lastKey = keyCode;
				cycleIndex = 0;
				newKey=true;
			}
			keyCode = letters.charAt(cycleIndex);
			timeout = 750; // time window for cycling through this key's letters
		} else {
			// Any other key cancels a cycle in progress.
			cycleIndex = 0;
			timeout = 0;
		}
		return keyCode;
	}

	private void toggleCase() {
		caseMode++;
		if (caseMode >= 1) caseMode = 1;
		multiTap = false;
	}
	
	
}
