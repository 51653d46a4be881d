package unnamed;

/**
 * Entries in one bucket form a singly linked list through next, ending in null.
 */
public class IntHashTableEntry {
	/** The stored key. */
    public int key;
    /** The stored value. */
    public Object value;
    /** The next entry in the bucket of the hashtable. */
    public IntHashTableEntry next;
}
