package unnamed;

public class IntHashTable {

    private IntHashTableEntry[] buckets = new IntHashTableEntry[16];

	/**
	 * Checks whether the key is in the hashtable.
	 * 
	 * @param key the searched key.
	 * @return the object associated to key if it in the hashtable, otherwise null.
	 */
	public Object get(int key) {
    	// Clearing the sign bit keeps the index non-negative: key -1 becomes 0x7fffffff, which
    	// lands in bucket 15 of 16.
    	IntHashTableEntry e = this.buckets[(key & 0x7fffffff) % this.buckets.length];
    	while (e != null) {
    		if (e.key == key) {
    			return e.value;
    		}
    		e = e.next;
    	}
    	return null;
    }
}
