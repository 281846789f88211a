/*
 * Maps int keys to float values with a chained hash table built from parallel arrays instead of
 * node objects. Each entry lives at one slot index shared by keys, values and Links. Links packs
 * the entry's flagged hash with the index of the next entry in its bucket chain, and buckets hold
 * each chain's head. Removed slots go onto a free list threaded through the same next fields, and
 * put and add reuse them before taking new slots. Every mutating call bumps version, and
 * Enumerator, used by getKeys, getValues and the copy constructor, scans slots in index order and
 * throws once the dictionary has changed under it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.drawing.render.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.drawing.render.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.render.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing.render.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing.render.ps.internal.collections.FloatList;
import com.belvovio.viewer.internal.drawing.render.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.drawing.render.ps.internal.hashing.HashHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Dictionary: key - int, value - float
 */
@PublicApi
public class FloatDictionary
        implements Iterable<FloatDictionary.KeyValuePair2> {
    private final static int DEFAULT_CAPACITY = 10;
    /**
     * Used in both directions: initialize divides the requested capacity by it to size the arrays,
     * while allocate and resize multiply the array length by it to get threshold.
     */
    private final static float LOAD_FACTOR = 0.9f;
    /**
     * Ends a bucket chain and marks an empty free list; because buckets store index + 1, a zero
     * bucket decodes to this value.
     */
    private final static int NO_ENTRY = -1;
    // Set in the stored hash code of every occupied entry
    private final static int HASH_FLAG = 1 << 31;

    // Holds entry index + 1 of each chain head; 0 means an empty bucket
    private int[] buckets;
    /**
     * One long per slot, parallel to keys and values; for removed slots the next half links the
     * free list instead of a bucket chain.
     */
    private Links links;
    private int[] keys;
    private float[] values;
    private EqualityComparer2 comparer;
    /**
     * High-water mark of slots ever handed out since the last clear; every slot below it is either
     * occupied or on the free list, which is why Enumerator scans only up to here.
     */
    private int usedSlots;
    /**
     * Most recently removed slot, or -1 when no freed slot is waiting for reuse.
     */
    private int freeHead;
    private int count;
    /**
     * Largest count allowed before put or add grows the table; an insert that pushes count above
     * it triggers resize.
     */
    private int threshold;
    /**
     * Bumped by put, add, remove and clear so an Enumerator created earlier can tell its snapshot
     * is stale.
     */
    private int version;

    public int getCount() {
        return count;
    }

    public float getValue(int key) {
        // The flag makes every stored hash nonzero and negative, so the mask is needed before the
        // modulo; e.g. if hashOf gives 25, hash is 0x80000019 and with 12 buckets the index is 25
        // % 12 = 1.
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NO_ENTRY) {
            if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        // A missing key yields 0, which cannot be told apart from a stored 0; containsKey or
        // tryGetValue make that distinction.
        return 0;
    }

    /**
     * Inserts a new key or overwrites an existing one, and in the overwrite case moves the entry
     * to the front of its chain so it is found first next time.
     */
    public void put(int key, float value) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int index = (hash & 0x7FFFFFFF) % buckets.length;

        int i = buckets[index] - 1;
        int last = NO_ENTRY;
        if (i != NO_ENTRY) {
            do {
                if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                    break;
                }
                last = i;
                i = links.getNext(i);
            } while (i != NO_ENTRY);
        }
        if (i == NO_ENTRY) {
            // count is raised before the slot is taken, so the check sees the size after this
            // insert.
            if (++count > threshold) {
                resize();
                // The bucket index depends on buckets.length, so it must be recomputed after the
                // table grows.
                index = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // Freed slots are reused first; only when the free list is empty does usedSlots
            // advance to a fresh slot.
            i = freeHead;
            if (i == NO_ENTRY) {
                i = usedSlots++;
            } else {
                freeHead = links.getNext(i);
            }
            // New entries are pushed on the chain head: next takes the old head and the bucket
            // then points at this slot.
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;
            links.setHashCode(i, hash);
            keys[i] = key;

        } else if (last != NO_ENTRY) {
            // The key was found behind another entry, so it is unlinked from its predecessor and
            // relinked as the head; a match already at the head needs no relinking.
            links.setNext(last, links.getNext(i));
            links.setNext(i, buckets[index] - 1);
            buckets[index] = i + 1;
        }

        // Reached by both the insert and the overwrite paths.
        values[i] = value;
        version++;
    }

    public FloatDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public FloatDictionary(FloatDictionary.EqualityComparer2 comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public FloatDictionary(FloatDictionary dictionary) {
        this(dictionary, null);
    }

    public FloatDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Copies by re-adding every entry, so slot positions are rebuilt in this dictionary rather
     * than copied, and the given comparer (or the default) is used to hash.
     */
    public FloatDictionary(FloatDictionary dictionary, FloatDictionary.EqualityComparer2 comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Sizing from the source count avoids growth while copying; e.g. 10 entries give 12 slots
        // and a threshold of 10. An empty source falls back to DEFAULT_CAPACITY.
        initialize(dictionary.getCount(), comparer);
        final Enumerator enumerator = (Enumerator)dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public FloatDictionary(int capacity, FloatDictionary.EqualityComparer2 comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, FloatDictionary.EqualityComparer2 comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        // Without a comparer, keys are compared with == and hashed via Equality.getHashCode
        // through the shared Comparer2 instance.
        this.comparer = (comparer != null) ? comparer : Comparer2.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }
        // Converts an entry count into an array length; for the default 10 this is (int)(10 / 0.9)
        // + 1 = 12 slots, and allocate then sets threshold to (int)(12 * 0.9) = 10.
        allocate((int)(capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeHead = -1;
        keys = new int[capacity];
        values = new float[capacity];
        usedSlots = 0;
        threshold = (int)(buckets.length * LOAD_FACTOR);
        if ((threshold == 0) && (buckets.length > 0)) {
            threshold = 1;
        }
    }

    private void resize() {
        // For 12 buckets the value handed to HashHelper.nextCapacity is (12 << 1) | 1 = 25;
        // buckets, links, keys and values all take the returned size.
        final int newSize = HashHelper.nextCapacity((buckets.length << 1) | 1);
        final int[] newBuckets = new int[newSize];
        final Links newLinks = new Links(newSize);

        for (int bucket = 0; bucket < buckets.length; ++bucket) {
            for (int i = buckets[bucket] - 1; i != NO_ENTRY; i = links.getNext(i)) {
                // The hash is recomputed from the key instead of read from the old links, then
                // written into the new Links together with the new chain.
                final int hash = comparer.hashOf(keys[i]) | HASH_FLAG;
                newLinks.setHashCode(i, hash);
                final int index = (hash & 0x7FFFFFFF) % newSize;
                // Only the chains are rebuilt; each entry keeps its slot index, which is why keys
                // and values can be grown with a plain copy.
                newLinks.setNext(i, newBuckets[index] - 1);
                newBuckets[index] = i + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * LOAD_FACTOR);
    }

    /**
     * Like put but rejects an existing key; the duplicate scan runs before count is touched, so a
     * rejected add leaves the dictionary unchanged.
     */
    public void add(int key, float value) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int index = (hash & 0x7FFFFFFF) % buckets.length;

        int i = buckets[index] - 1;
        while (i != NO_ENTRY) {
            if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            i = links.getNext(i);
        }
        if (++count > threshold) {
            resize();
            index = (hash & 0x7FFFFFFF) % buckets.length;
        }
        i = freeHead;
        if (i == -1) {
            i = usedSlots++;
        } else {
            freeHead = links.getNext(i);
        }
        // Writes hash and next in one step, overwriting whatever a freed slot held.
        links.set(i, hash, buckets[index] - 1);
        buckets[index] = i + 1;
        keys[i] = key;
        values[i] = value;
        version++;
    }

    public EqualityComparer2 getComparer() {
        return comparer;
    }

    /**
     * Empties the table but keeps the current array sizes and threshold.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        // Zeroing the links clears every HASH_FLAG, so no stale slot looks occupied to an
        // Enumerator.
        links.clear();
        freeHead = -1;
        usedSlots = 0;
        version++;
    }

    public boolean containsKey(int key) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        for (int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1; i != NO_ENTRY; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Values are not indexed, so this walks every chain of every bucket and compares with
     * Equality.areEqual.
     */
    public boolean containsValue(float value) {
        for (int bucket = 0; bucket < buckets.length; ++bucket) {
            for (int i = buckets[bucket] - 1; i != NO_ENTRY; i = links.getNext(i)) {
                if (Equality.areEqual(values[i], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without changes when the key is absent; otherwise unlinks the entry, pushes
     * its slot onto the free list and zeroes its key and value.
     */
    public boolean remove(int key) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        final int index = (hash & 0x7FFFFFFF) % buckets.length;
        int i = buckets[index] - 1;
        if (i == NO_ENTRY) {
            return false;
        }
        int last = NO_ENTRY;
        // Walks until both the stored hash and the comparer agree, remembering the predecessor
        // needed to unlink.
        while (links.getHashCode(i) != hash || !comparer.areEqual(keys[i], key)) {
            last = i;
            i = links.getNext(i);
            if (i == NO_ENTRY) {
                break;
            }
        }
        if (i == NO_ENTRY) {
            return false;
        }
        count--;
        if (last == NO_ENTRY) {
            // Removing the head re-encodes the successor as index + 1, so a last entry leaves the
            // bucket at 0.
            buckets[index] = links.getNext(i) + 1;
        } else {
            links.setNext(last, links.getNext(i));
        }
        // Storing hash 0 clears HASH_FLAG so Enumerator skips the slot, and next now links to the
        // previous free head.
        links.set(i, 0, freeHead);
        freeHead = i;
        keys[i] = 0;
        values[i] = 0;
        version++;
        return true;
    }

    /**
     * Behaves like getValue, returning 0 for an absent key.
     */
    public float getOrDefault(int key) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NO_ENTRY) {
            if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0;
    }

    /**
     * Writes the found value into value[0] and returns true; on a miss the array is left untouched
     * and false is returned.
     */
    public boolean tryGetValue(int key, float[] value) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != NO_ENTRY) {
            if (links.getHashCode(i) == hash && comparer.areEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Keys come out in slot order, which after removals and slot reuse is not insertion order;
     * getValues uses the same order so the two lists line up.
     */
    public IntList getKeys() {
        final IntList result = new IntList(getCount());
        final Enumerator enumerator = (Enumerator)iterator();
        while (enumerator.hasNext()) {
            result.add(enumerator.getCurrentKey());
        }
        return result;
    }

    public FloatList getValues() {
        final FloatList result = new FloatList(getCount());
        final Enumerator enumerator = (Enumerator)iterator();
        while (enumerator.hasNext()) {
            result.add(enumerator.getCurrentValue());
        }
        return result;
    }

    @Override
    public Iterator<KeyValuePair2> iterator() {
        return new Enumerator(this);
    }

    /**
     * Implementations must give equal hashes to keys they consider equal, since lookups compare
     * the stored hash before calling areEqual.
     */
    public interface EqualityComparer2 {
        boolean areEqual(int param1, int param2);

        int hashOf(int param1);
    }

    static class Comparer2 implements FloatDictionary.EqualityComparer2 {
        private static WeakReference<FloatDictionary.Comparer2> instance = new WeakReference<FloatDictionary.Comparer2>(null);

        private Comparer2() {
        }

        /**
         * Shares one instance while any holder keeps it strongly reachable; each dictionary's
         * comparer field does, and once none do, a fresh instance is made on the next call.
         */
        static synchronized FloatDictionary.Comparer2 getInstance() {
            FloatDictionary.Comparer2 comparer = instance.get();
            if (comparer == null) {
                comparer = new FloatDictionary.Comparer2();
                instance = new WeakReference<FloatDictionary.Comparer2>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(int key1, int key2) {
            return key1 == key2;
        }

        @Override
        public int hashOf(int key) {
            return Equality.getHashCode(key);
        }
    }

    public static class KeyValuePair2 {
        private final int key;
        private final float value;

        public KeyValuePair2() {
            this.key = 0;
            this.value = 0;
        }

        public KeyValuePair2(int key, float value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }
    }

    /**
     * Scans slots 0 to usedSlots - 1 and reports those whose hash carries HASH_FLAG. hasNext both
     * tests and advances, and next() only returns the pair hasNext found, so each next() must
     * follow a hasNext() that returned true.
     */
    public static class Enumerator
            implements Iterator {
        private final FloatDictionary owner;
        private int index;
        private final int version;
        FloatDictionary.KeyValuePair2 current = new FloatDictionary.KeyValuePair2();

        Enumerator(FloatDictionary owner) {
            this.owner = owner;
            // Any later put, add, remove or clear makes every further call except remove throw.
            this.version = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            // index becomes -1 once the scan is exhausted, so further hasNext calls stay false
            // until reset.
            if (index < 0) {
                return false;
            }
            while (index < owner.usedSlots) {
                final int i = index++;
                // Occupied slots always carry the flag; freed and cleared slots hold hash 0.
                if ((owner.links.getHashCode(i) & HASH_FLAG) != 0) {
                    current = new FloatDictionary.KeyValuePair2(owner.keys[i], owner.values[i]);
                    return true;
                }
            }
            index = NO_ENTRY;
            return false;
        }

        public FloatDictionary.KeyValuePair2 getCurrent() {
            checkCurrent();
            return current;
        }

        public int getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public float getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts the scan at slot 0 but keeps the version snapshot, so it throws if the
         * dictionary has changed since creation.
         */
        public void reset() {
            checkVersion();
            index = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // index is 0 before the first successful hasNext and -1 after exhaustion; both mean no
            // current pair.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Does not advance; it returns the pair located by the last hasNext.
         */
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Packs each entry's hash code (upper 32 bits) and next-entry index (lower 32 bits) into one long.
     */
    @PublicApi
    public static class Links {
        /**
         * Each long is (hash << 32) | (next & 0xFFFFFFFF).
         */
        private final long[] links;

        public Links(int capacity) {
            links = new long[capacity];
        }

        int getHashCode(int index) {
            return (int)(links[index] >>> 32);
        }

        int getNext(int index) {
            // Narrowing keeps the low 32 bits with their sign, so a stored -1 (0xFFFFFFFF) reads
            // back as NO_ENTRY.
            return (int)links[index];
        }

        void setHashCode(int index, int hashCode) {
            // Keeps the low next half and replaces only the high hash half; setNext does the
            // converse.
            links[index] = links[index] & 0xFFFFFFFFL | ((long)hashCode & 0xFFFFFFFFL) << 32;
        }

        void setNext(int index, int next) {
            links[index] = links[index] & 0xFFFFFFFF00000000L | (long)next & 0xFFFFFFFFL;
        }

        void set(int index, int hashCode, int next) {
            links[index] = ((long)hashCode) << 32 | (long)next & 0xFFFFFFFFL;
        }

        void clear() {
            Arrays.fill(links, 0);
        }
    }

}
