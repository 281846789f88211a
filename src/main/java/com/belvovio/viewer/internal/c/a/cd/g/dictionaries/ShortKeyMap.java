/*
 * Stores values under short keys in a chained hash table built from parallel arrays. Each slot
 * index is shared by keys, values and LinkedSlots, which packs the slot's cached hash and its
 * next-in-chain index into one long. Each bucket holds the index of its chain's first slot plus
 * one. put appends slots in order and bumps version, which makes every open EntryIterator throw on
 * its next use. The iterator walks slots from 0 up to allocated and picks out occupied ones by the
 * high bit of their stored hash.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dictionaries;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hash table optimized for keys of type short.
 */
@MarkerAttribute
public class ShortKeyMap<K> implements Iterable<ShortKeyMap.Entry<K>> {
	
	/**
	 * Entry count, raised in put before the threshold test that triggers resize.
	 */
	private int usedSlots;
	/**
	 * Number of slots handed out so far, counting up from 0; iteration stops here.
	 */
	private int allocated;
	/**
	 * Head of a list of reusable slots chained through LinkedSlots next links, or -1 when there
	 * are none.
	 */
	private int freeHead;
	/**
	 * Entry count above which put resizes; about 90 percent of the bucket count.
	 */
	private int threshold;
	/**
	 * Incremented by every successful put; iterators compare it with the value they saw at
	 * creation.
	 */
	private int version;
	/**
	 * Each element is the chain's first slot index plus one, so 0 means an empty bucket and
	 * buckets[b] - 1 yields the -1 end marker.
	 */
	private int[] buckets;
    private LinkedSlots links;
    private short[] keys;
    private K[] values;
    private ShortComparer comparer;
    
    /**
     * Create a new map with default capacity.
     */
	public ShortKeyMap() {
        // With capacity 10, allocate gets (int)(10 / 0.9f) + 1 = 12 buckets and threshold (int)(12
        // * 0.9f) = 10.
        init(10, null);
    }
	
    private void init(int capacity, ShortComparer comparer0) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity");
        }
        this.comparer = comparer0 != null ? comparer0
        		                          : ShortEqualityComparer.getInstance();
        // A capacity of zero falls back to the default of 10 rather than building an empty table.
        if (capacity == 0) {
            capacity = 10;
        }
        // Dividing by the load factor gives enough buckets that the requested capacity fits under
        // the threshold.
        this.allocate((int)(capacity/0.90f) + 1);
        this.version = 0;
    }
    
    private void allocate(int size) {
    	buckets = new int[size];
    	links = new LinkedSlots(size);
        freeHead = -1;
        keys = new short[size];
        values = (K[]) new Object[size];
        allocated = 0;
        threshold = (int)(buckets.length * 0.90f);
        // Keeps a tiny table from having threshold 0, which would make the first put resize.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // Roughly doubles the bucket count; the odd value is passed to HashSizes.nextSize to pick
        // the actual size.
        int newSize = HashSizes.nextSize((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        LinkedSlots newLinks = new LinkedSlots(newSize);
        for (int i = 0; i < buckets.length; i++) { 
	        for (int slot = buckets[i] - 1; slot != -1;
	        		 slot = links.getNext(slot)) {
                // The hash is recomputed from the key with the high bit forced on, keeping the
                // occupied flag set.
                int hash = 0x80000000 | comparer.hash(keys[slot]);
                newLinks.setHash(slot, hash);
                int b = (hash & 0x7FFFFFFF) % newSize;
                // Each moved slot is pushed onto the front of its new chain, so chain order may
                // reverse.
                newLinks.setNext(slot, newBuckets[b] - 1);
                newBuckets[b] = slot + 1;
            }
	    }
        buckets = newBuckets;
        links = newLinks;
        // Slot indices stay the same across a resize, so keys and values only need to grow to the
        // new length.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * 0.90f);
    }
    
    /**
     * Adds an entry to the map.
     * @param key    The key to add.  It must not yet exist in the table.
     * @param value  The value for that key.
     * @throws ArgumentException2 if the key already exists in the map.
     */
    public void put(short key, K value) {
    	// check for the existence of an item under this key
        int hash = 0x80000000 | comparer.hash(key);
        // Masking off the forced high bit keeps the remainder non-negative.
        int b = (hash & 0x7FFFFFFF) % buckets.length;
        for (int l = buckets[b] - 1; 
        		 l != -1; l = links.getNext(l)) {
            // The cached hash is compared first, so equal is only called on likely matches.
            if (links.getHash(l) == hash && comparer.equal(keys[l], key)) {
                throw new ArgumentException2(
                		"An element with the same key already exists in the dictionary.");
            }
        }
        // add the item
        int node;
        // The count is raised before the test. With 12 buckets and threshold 10, the 11th put
        // resizes first. The bucket is then recomputed because the modulus changed.
        if (++usedSlots > threshold) {
            resize();
            b = (hash & 0x7FFFFFFF) % buckets.length;
        }
        node = freeHead;
        if (node == -1) {
            node = allocated++;
        } else {
            freeHead = links.getNext(node);
        }
        // The new slot becomes the chain head, pointing at the previous head or -1.
        links.setBoth(node, hash, buckets[b] - 1);
        buckets[b] = node + 1;
        keys[node] = key;
        values[node] = value;
        // Invalidates iterators created before this put.
        version++;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; containsKey
     * tells the two apart.
     */
    public K get(short key){
        int hash = 0x80000000 | comparer.hash(key);
        int b = (hash & 0x7FFFFFFF) % buckets.length;
        for(int node = buckets[b] - 1;
            		node != -1; node= links.getNext(node)){
            if( links.getHash(node) == hash
                    && comparer.equal(keys[node], key)){
                return values[node]; 
            }
        }
        return null;
    }
    /**
     * Determines if an entry with a particular key exists.
     * @param key  The key to check for existence.
     * @return True if an entry for that key was found.
     */
    public boolean containsKey(short key) {
        int hash = 0x80000000 | comparer.hash(key);
        int b = (hash & 0x7FFFFFFF) % buckets.length;
        for (int slot = buckets[b] - 1;
        		 slot != -1; slot = links.getNext(slot)) {
            if (links.getHash(slot) == hash && comparer.equal(keys[slot], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exposes an enumerator for all entries in the map.
     */
	@Override
	public Iterator<Entry<K>> iterator() {
        return new EntryIterator<K>(this);
    }
	
    /**
     * Holds a copy of one key and value taken when the iterator returned it.
     */
    public static class Entry<K> implements Cloneable {
    	private short key;
    	private K value;
    	public Entry() {
    		
    	}
    	public Entry(short key, K value) {
    		this.key = key;
    		this.value = value;
    	}
    	public short getKey() {
    		return key;
    	}
    	public K getValue() {
    		return value;
    	}
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
    }
    
    /**
     * Walks slots 0 to allocated - 1 in slot order. hasNext() finds the next occupied slot
     * without moving past it, and next() returns that entry and moves on.
     */
    public static class EntryIterator<K> implements Iterator {
    	/**
    	 * Starts as an empty Entry and is replaced on each next().
    	 */
    	Entry<K> current = new Entry<K>();
    	private ShortKeyMap<K> map;
    	private int index;
    	private int expectedVersion;
    	
    	EntryIterator(ShortKeyMap<K> map) {
    		this.map = map;
    		this.expectedVersion = map.version;
    	}

		@Override
		public boolean hasNext() {
    		checkValid();
    		// -1 is the exhausted state set below; once reached, hasNext stays false.
    		if (index < 0) {
    			return false;
    		}
    		while (index < map.allocated) {
    			// put ORs 0x80000000 into every stored hash, so a set high bit marks an occupied
    			// slot.
    			if ((map.links.getHash(index) & 0x80000000) != 0) {
    				return true;
    			}
    			index++;
    		}
    		index = -1;
	        return false;
		}
		
    	/**
    	 * Returns the entry from the last next(), after the same validity checks as iteration.
    	 */
    	public Entry<K> currentEntry() {
    		checkCurrent();
    		return this.current;
    	}
    	
    	@Override
    	public void remove() {
    		throw new UnsupportedOperationException();
    	}
    	
    	private void checkValid() {
	        if (map == null) {
	            throw new ObjectDisposedException2(this.getClass().getName());
	        }
	        // Any put after this iterator was created makes every later call throw.
	        if (map.version != expectedVersion) {
	            throw new InvalidOperationException2("out of sync");
	        }
    	}
    	
    	private void checkCurrent() {
    		checkValid();
    		// An index of 0 means next() has not returned an entry yet; -1 means the scan has
    		// ended.
    		if (index <= 0) {
                throw new InvalidOperationException2("Current is not valid");
    		}
    	}

		@Override
		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			// Post-increment leaves index one past the returned slot, so index is positive after a
			// successful next().
			int i = index++;
			current = new Entry<K>(map.keys[i], map.values[i]);
			return current;
		}
    }
    
    public static interface ShortComparer {
    	int hash(short value);
    	boolean equal(short left, short right);
    }
    
    static class ShortEqualityComparer implements ShortComparer {
    	
    	/**
    	 * Held weakly, so the shared comparer can be collected when no map uses it; getInstance
    	 * then creates a new one under the class lock.
    	 */
    	private static WeakReference<ShortEqualityComparer> instanceRef = 
    			new WeakReference<ShortEqualityComparer>(null);
    	
    	private ShortEqualityComparer() {
    		// no construction
    	}
    	
		static synchronized ShortEqualityComparer getInstance(){
			ShortEqualityComparer result = instanceRef.get();
			if (result == null) {
				result = new ShortEqualityComparer();
				instanceRef = new WeakReference<ShortEqualityComparer>(result);
			}
			return result;
		}

		@Override
		public boolean equal(short left, short right) {
			return left == right;
		}

		@Override
		public int hash(short value) {
			return DateTime.getHashCode(value);
		}
    }
    
    /**
     * Packs the hash (high 32 bits) and the next slot index
     * (low 32 bits) of every slot into one long.
     */
    @MarkerAttribute
    public static class LinkedSlots {
    	
    	private long[] slots;
    	
    	public LinkedSlots(int size) {
    		slots = new long[size];
    	}
    	
    	int getHash(int i) {
    		// Unsigned shift brings the upper half down without sign extension.
    		return (int)(slots[i] >>> 32);
    	}
    	
    	int getNext(int i) {
    		// The int cast keeps the low 32 bits, so a stored next of -1 reads back as -1.
    		return (int)slots[i];
    	}
    	
    	void setHash(int i, int hash) {
    		slots[i] = (slots[i] & 0x00000000FFFFFFFFL)
                    | (((long)(hash & 0x00000000FFFFFFFFL)) << 32);
    	}
    	
    	void setNext(int i, int next) {
    		slots[i] = (slots[i] & 0xFFFFFFFF00000000L) 
    				| (next & 0x00000000FFFFFFFFL);
    	}
    	
    	void setBoth(int i, int hash, int next) {
    		slots[i] = (((long)hash) << 32)
    				| (next & 0x00000000FFFFFFFFL);
    	}
    }
}
