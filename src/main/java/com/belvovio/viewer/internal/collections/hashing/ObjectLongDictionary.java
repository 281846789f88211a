/*
 * Maps object keys to primitive long values using a chained hash table built from parallel arrays.
 * Buckets point into slot arrays for keys, values and packed hash/next links, so no entry object
 * is created for each mapping. Every lookup hashes the key through the comparer and sets
 * HASH_FLAG. It then picks a bucket from the low 31 bits and walks that chain, comparing stored
 * hashes before calling comparer.equals. Inserts take a slot from the free list of removed
 * entries, or else the next never-used slot, and push it onto the head of the bucket's chain. When
 * count passes threshold, resize rebuilds the chains into a larger table, and every change bumps
 * version, which the Enumerator checks.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.lists.LongList;
import com.belvovio.viewer.internal.bundled.vendor.engine.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Marker
public class ObjectLongDictionary<KeyType> implements Iterable<ObjectLongDictionary.KeyValuePair<KeyType>> {
    /**
     * Used when no capacity or a capacity of zero is given; initialize turns it into 12 slots with
     * a threshold of 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    /**
     * Marks the end of a chain and an empty free list; buckets store index + 1, so their zero
     * default decodes to this value.
     */
    private static final int END = -1;
    // Set on every stored hash code, so an occupied slot never has a zero hash.
    private static final int HASH_FLAG = 0x80000000;

    // Each bucket holds the index of its first entry plus one; 0 means empty.
    private int[] buckets;
    /**
     * Packed hash and next index per slot, parallel to keys and values; a slot's next field chains
     * either its bucket or the free list.
     */
    private HashLinks links;
    private KeyType[] keys;
    private long[] values;
    private EqualityComparer<KeyType> comparer;
    /**
     * usedSlots counts slots handed out since the last clear and bounds the Enumerator's scan.
     * freeList heads the chain of removed slots and is END when empty. threshold is the count that
     * triggers resize once exceeded, and version counts changes.
     */
    private int usedSlots, freeList, count, threshold, version;

    public int getCount(){
        return count;
    }

    /**
     * Returns 0 both for a missing key and for a stored 0; use containsKey or tryGetValue to tell
     * them apart.
     */
    public long get(KeyType key){
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // HASH_FLAG forces the sign bit, so masking it off below keeps the modulo non-negative;
        // e.g. a hash of 5 becomes 0x80000005, masks back to 5 and lands in bucket 5 of 12.
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != END) {
            // Stored hashes are compared first, so comparer.equals runs only when the full hashes
            // already match.
            if (links.getHashCode(i) == hash && comparer.equals(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0;
    }

    /**
     * Inserts the key or overwrites its value; unlike add, it never throws on an existing key.
     */
    public void set(KeyType key, long value){
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        // Tracks the predecessor of the current chain node; it stays END when the match is the
        // chain head.
        int keepIndex = END;

        if (index != END) {
            do {
                if (links.getHashCode(index) == hash && comparer.equals(keys[index], key)) {
                    break;
                }
                keepIndex = index;
                index = links.getNext(index);
            } while (index != END);
        }

        if (index == END) {
            // count is raised before the check, so with threshold 10 the eleventh new key triggers
            // resize; the bucket is recomputed because the table length changed.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }

            // Removed slots are reused first, most recently freed first, before any never-used
            // slot.
            index = freeList;
            if (index == END) {
                index = usedSlots++;
            } else {
                freeList = links.getNext(index);
            }
            // The new entry becomes the chain head; its next field overwrites the free-list link
            // the slot held.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHashCode(index, hash);
            keys[index] = key;
        } else if (keepIndex != END) {
            // Move the found entry to the front of its bucket chain.
            links.setNext(keepIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        values[index] = value;
        // Bumped even when only the value of an existing key changes, so any open Enumerator then
        // throws.
        ++version;
    }

    public ObjectLongDictionary(){
        initialize(DEFAULT_CAPACITY, null);
    }

    public ObjectLongDictionary(EqualityComparer<KeyType> comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public ObjectLongDictionary(final ObjectLongDictionary<KeyType> dictionary) {
        this(dictionary, null);
    }

    public ObjectLongDictionary(final int capacity) {
        initialize(capacity, null);
    }

    /**
     * Sized for the source's count, then filled with add; if the given comparer treats two source
     * keys as equal, add throws ArgumentException.
     */
    public ObjectLongDictionary(final ObjectLongDictionary<KeyType> dictionary, final EqualityComparer<KeyType> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        initialize(dictionary.getCount(), comparer);
        // Relies on hasNext advancing and next returning that entry, so each occupied source slot
        // is visited once.
        for (Iterator<KeyValuePair<KeyType>> i = dictionary.iterator(); i.hasNext();) {
            KeyValuePair<KeyType> pair = i.next();
            add(pair.getKey(), pair.getValue());
        }
    }

    public ObjectLongDictionary(final int capacity, final EqualityComparer<KeyType> comparer)
    {
        initialize(capacity, comparer);
    }

    /**
     * A zero capacity falls back to DEFAULT_CAPACITY. The slot count is capacity / 0.9 + 1; e.g.
     * 10 gives (int) 11.11 + 1 = 12, so about capacity entries fit before a resize.
     */
    private void initialize(final int capacity, final EqualityComparer<KeyType> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        // Without a comparer, a shared default instance that delegates to HashUtil is used.
        this.comparer = comparer != null ? comparer : DefaultEqualityComparer.<KeyType>getInstance();
        int size = capacity == 0 ? DEFAULT_CAPACITY : capacity;
        initialize((int) ((float) size / LOAD_FACTOR) + 1);
        version = 0;
    }

    /**
     * Bucket, link, key and value arrays all get the same length, so a slot index is valid in
     * each.
     */
    private void initialize(final int size) {
        buckets = new int[size];
        links = new HashLinks(size);
        freeList = END;
        @SuppressWarnings({"unchecked"})
        KeyType[] newKeys = (KeyType[]) new Object[size];
        keys = newKeys;
        values = new long[size];
        usedSlots = 0;
        // For 12 slots, (int) 10.8 gives 10; the floor of 1 keeps a very small table from resizing
        // on its first insert.
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // PrimeHelper picks the new size from twice the length plus one, e.g. 25 for 12 buckets.
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        HashLinks newLinks = new HashLinks(newSize);

        // Walks every chain of the old table. Slot indexes are kept, so keys and values only need
        // copying into longer arrays, while each hash is recomputed through the comparer and each
        // entry is pushed onto its new bucket's head.
        for (int bucket : buckets) {
            int index = bucket - 1;
            while (index != END) {
                int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHashCode(index, hash);
                hash = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(index, newBuckets[hash] - 1);
                newBuckets[hash] = index + 1;
                index = links.getNext(index);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        // The arrays grow to newSize, with the added slots padded with null and 0.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Throws ArgumentException when an equal key is present; otherwise it inserts like set,
     * writing hash and next in one call.
     */
    public void add(KeyType key, long value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;

        while (index != END) {
            if (links.getHashCode(index) == hash && comparer.equals(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            index = links.getNext(index);
        }

        // Same order as set: count rises first, and the bucket is recomputed after a resize.
        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        index = freeList;
        if (index == END) {
            index = usedSlots++;
        } else {
            freeList = links.getNext(index);
        }
        links.set(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        ++version;
    }

    public EqualityComparer<KeyType> getComparer(){
        return this.comparer;
    }

    /**
     * Keeps the current array sizes and comparer; resetting usedSlots and freeList makes the next
     * insert start again at slot 0.
     */
    public void clear()
    {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, 0);
        links.clear();
        freeList = END;
        usedSlots = 0;
        ++version;
    }

    public boolean containsKey(final KeyType key)
    {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != END; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.equals(keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every bucket chain, so only occupied slots are compared; cost grows with the table
     * size, not just with count.
     */
    public boolean containsValue(final long value) {

        boolean result = false;

        outer: for (int bucket : buckets) {
            int i = bucket - 1;
            while (i != END) {
                if (HashUtil.valuesEqual(values[i], value)) {
                    result = true;
                    break outer;
                }
                i = links.getNext(i);
            }
        }

        return result;
    }

    /**
     * Returns false when the bucket is empty or no chain node matches; otherwise it unlinks the
     * node and frees its slot.
     */
    public boolean remove(final KeyType key){
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        int index = buckets[bucket] - 1;
        if (index == END) {
            return false;
        }

        int lastIndex = END;
        do {
            if (links.getHashCode(index) == hash && comparer.equals(keys[index], key)) {
                break;
            }
            lastIndex = index;
            index = links.getNext(index);
        } while (index != END);

        if (index == END) {
            return false;
        }

        count--;
        if (lastIndex == END) {
            // Removing the chain head points the bucket at the next node; an END next stores 0,
            // marking the bucket empty.
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(lastIndex, links.getNext(index));
        }

        // The freed slot joins the free list; a zero hash marks it unused.
        links.set(index, 0, freeList);
        freeList = index;
        // Clearing the key drops the table's reference to it.
        keys[index] = null;
        values[index] = 0;
        ++version;
        return true;
    }

    /**
     * Same lookup and result as get, including 0 for a missing key.
     */
    public long getOrDefault(final KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != END) {
            if (links.getHashCode(i) == hash && comparer.equals(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0;
    }

    /**
     * On a hit, writes the value into value[0] and returns true; the array is read only then, so
     * it needs at least one element whenever the key is present.
     */
    public boolean tryGetValue(final KeyType key, final long[] value){

        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != END) {
            if (links.getHashCode(i) == hash && comparer.equals(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Builds a new list in slot order by driving the Enumerator directly; its hasNext both
     * advances and loads the entry that getKey reads.
     */
    public List<KeyType> getKeys() {
        List<KeyType> set = new ArrayList<KeyType>(getCount());
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()){
            set.add(enumerator.getKey());
        }
        return set;
    }

    /**
     * Values come out in the same slot order as getKeys.
     */
    public LongList getValues() {
        LongList set = new LongList(getCount());
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()){
            set.add(enumerator.getValue());
        }
        return set;
    }

    @Override
    public Iterator<KeyValuePair<KeyType>> iterator() {
        return new Enumerator<KeyType>(this);
    }

    /**
     * Scans slots 0 to usedSlots - 1 in index order, skipping freed slots, and snapshots version
     * when created; index becomes END once the scan is done.
     */
    public static class Enumerator<KeyType> implements Iterator{
        private final ObjectLongDictionary<KeyType> dictionary;
        private int index;
        private final int version;
        KeyValuePair<KeyType> current = new KeyValuePair<KeyType>();

        Enumerator(final ObjectLongDictionary<KeyType> dict) {
            dictionary = dict;
            version = dict.version;
        }

        // Advances to the next entry on every call.
        @Override
        public boolean hasNext(){
            checkVersion();

            if (index < 0) {
                return false;
            }

            while (index < dictionary.usedSlots) {
                int i = index++;
                // Only slots whose stored hash carries HASH_FLAG hold entries; freed and
                // never-filled slots read 0 there.
                if ((dictionary.links.getHashCode(i) & HASH_FLAG) != 0) {
                    current = new KeyValuePair<KeyType>(dictionary.keys[i], dictionary.values[i]);
                    return true;
                }
            }
            // Once exhausted, it keeps returning false until reset.
            index = END;
            return false;
        }

        public KeyValuePair<KeyType> getCurrent(){
            checkCurrent();
            return current;
        }

        public KeyType getKey(){
            checkCurrent();
            return current.getKey();
        }

        public long getValue(){
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts the scan at slot 0; it still throws if the dictionary changed since the
         * enumerator was created.
         */
        public void reset(){
            checkVersion();
            index = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion(){
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * index is 0 before the first hasNext and END after the end, so both fail; any value above
         * 0 means current was just loaded.
         */
        private void checkCurrent(){
            checkVersion();

            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Returns the entry loaded by the last hasNext without advancing, so each next call must
         * follow a hasNext.
         */
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Immutable snapshot of one entry; the Enumerator creates a fresh one for each slot it
     * reaches.
     */
    public static class KeyValuePair<KeyType> {
        private final KeyType key;
        private final long value;
        public KeyValuePair() {
            this.key = null;
            this.value = HashUtil.defaultLong();
        }
        public KeyValuePair(final KeyType key, final long value) {
            this.key = key;
            this.value = value;
        }
        public KeyType getKey(){
            return key;
        }
        public long getValue(){
            return value;
        }
    }

    /**
     * Delegates equality and hashing to HashUtil.
     */
    static class DefaultEqualityComparer<KeyType> implements EqualityComparer<KeyType> {
        private static WeakReference<DefaultEqualityComparer> instance = new WeakReference<DefaultEqualityComparer>(null);
        private DefaultEqualityComparer(){
        }

        /**
         * Synchronized so concurrent callers share one live instance; the weak reference lets it
         * be collected once no dictionary holds it, after which a new one is created.
         */
        static synchronized DefaultEqualityComparer getInstance(){
            DefaultEqualityComparer result = instance.get();
            if (result == null) {
                result = new DefaultEqualityComparer();
                instance = new WeakReference<DefaultEqualityComparer>(result);
            }
            return result;
        }

        @Override
        public boolean equals(KeyType x, KeyType y){
            return HashUtil.valuesEqual(x, y);
        }

        @Override
        public int getHashCode(KeyType x){
            return HashUtil.hashOf(x);
        }
    }

    /**
     * A custom comparer must return equal hash codes for keys it calls equal; otherwise lookups
     * walk the wrong bucket and miss them.
     */
    public interface EqualityComparer<KeyType>{
        boolean equals(KeyType x, KeyType y);
        int getHashCode(KeyType x);
    }

    // Each entry packs the hash code in the high 32 bits and the next index in the low 32 bits.
    @Marker
    public static class HashLinks {

        private final long[] links;

        public HashLinks (int size) {
            links = new long[size];
        }

        int getHashCode (int index) {
            // The unsigned shift brings the high word down, so the cast to int returns the stored
            // hash.
            return (int) (links[index] >>> 32);
        }

        int getNext (int index) {
            // The cast keeps the low 32 bits, so a stored END (0xFFFFFFFF) reads back as -1.
            return  (int) links[index];
        }

        void setHashCode (int index, int hashCode) {
            links[index] = (links[index] & 0xFFFFFFFFL) | (((hashCode) & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Masking next keeps a negative value such as END from sign-extending into the hash
            // half.
            links[index] = (links[index] & ~0xFFFFFFFFL) | ((next) & 0xFFFFFFFFL);
        }

        void set (int index, int hashCode, int next) {
            // For example, set(3, 0x80000005, -1) stores 0x80000005FFFFFFFF.
            links[index] = ((((long) hashCode) << 32) & 0xFFFFFFFF00000000L) | ((next) & 0xFFFFFFFFL) ;
        }

        void clear() {
            Arrays.fill(links, 0);
        }
    }
}
