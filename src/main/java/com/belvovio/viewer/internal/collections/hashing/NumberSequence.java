/*
 * Hash map from int keys to float values using chained buckets over slot-indexed arrays. keys,
 * values and FloatLinks share one slot index per entry, and FloatLinks packs each slot's flagged
 * hash with the index of the next slot in its chain. buckets store chain heads as index + 1, so an
 * all-zero array is empty. put, add, get, remove and the other lookups hash, mask to a bucket and
 * follow next links to EMPTY_SLOT, and freed slots form a free list reused before fresh ones.
 * version rises with each mutation, and FloatDictionaryIterator fails once it no longer matches.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.base.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.shared.base.internal.lists.FloatList;
import com.belvovio.viewer.internal.core.shared.base.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@Marker
public class NumberSequence implements Iterable<NumberSequence.FloatEntry> {
    /**
     * Load-factor inflation turns the default 10 into a 12-slot table: (int)(10 / 0.9) + 1.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.90f;
    /**
     * Terminates chains and the free list; buckets encode it as 0 since they store index + 1.
     */
    private static final int EMPTY_SLOT = -1;
    /**
     * Set in every live slot's stored hash; remove writes hash 0, so this bit separates live slots
     * from freed ones during iteration.
     */
    private static final int HASH_FLAG = Integer.MIN_VALUE;

    /**
     * Chain head per bucket as slot index + 1; 0 is an empty bucket.
     */
    private int[] buckets;
    private FloatLinks links;
    private int[] keys;
    private float[] values;
    private FloatKeyComparer comparer;
    /**
     * Number of slots handed out since the last allocate or clear; iteration stops here.
     */
    private int usedSlots;
    /**
     * First freed slot, with the rest chained through next links; EMPTY_SLOT if none.
     */
    private int freeSlot;
    private int count;
    /**
     * Resize point: (int)(table length * 0.9).
     */
    private int threshold;
    /**
     * Bumped by put, add, remove and clear.
     */
    private int version;

    public int getCount() { return count; }

    /**
     * A missing key yields 0, indistinguishable from a stored 0f.
     */
    public float get(int key) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        // Masking with MAX_VALUE drops the flag so the modulo is non-negative: MIN_VALUE | 7 in a
        // 12-slot table lands in bucket 7.
        final int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int i = buckets[bucket] - 1;
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
        }
        return 0;
    }

    /**
     * Overwrites an existing key, moving a non-head match to the front of its chain; a new key is
     * inserted at the chain head.
     */
    public void put(int key, float value) {
        final int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int prevIndex = EMPTY_SLOT;

        int index = buckets[bucket] - 1;
        if (index != EMPTY_SLOT) {
            do {
                if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                    break;
                }
                prevIndex = index;
                index = links.getNext(index);
            } while (index != EMPTY_SLOT);
        }

        if (index == EMPTY_SLOT) {
            // Pre-increment means the 11th distinct key in a default table (threshold 10) resizes
            // first.
            if (++count > threshold) {
                resize();
                // Recomputed because the table length changed.
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // Takes a freed slot when available, else the next unused one.
            index = freeSlot;
            if (index == EMPTY_SLOT) {
                index = usedSlots++;
            } else {
                freeSlot = links.getNext(index);
            }
            // setNext preserves the slot's old high half, so setHash follows to install the
            // flagged hash.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (prevIndex != EMPTY_SLOT) {
            // Bypass the predecessor, then point the entry at the current head and make it the
            // head.
            links.setNext(prevIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        // Shared by the insert and overwrite paths.
        values[index] = value;
        version++;
    }

    public NumberSequence() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public NumberSequence(FloatKeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Uses the default comparer regardless of the source map's comparer.
     */
    public NumberSequence(NumberSequence dictionary) {
        this(dictionary, null);
    }

    public NumberSequence(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Each source entry goes through add, so a comparer that merges two source keys makes
     * construction throw ArgumentException.
     */
    public NumberSequence(NumberSequence dictionary, FloatKeyComparer comparer) {
        if (dictionary == null) throw new ArgumentNullException("dictionary");
        initialize(dictionary.getCount(), comparer);
        // Each hasNext loads the entry that getCurrentKey and getCurrentValue then read.
        FloatDictionaryIterator iter = (FloatDictionaryIterator) dictionary.iterator();
        while (iter.hasNext()) {
            this.add(iter.getCurrentKey(), iter.getCurrentValue());
        }
    }

    public NumberSequence(int capacity, FloatKeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Capacity 0 means the default; any capacity is divided by 0.9 and incremented, so 1 gives 2
     * slots and threshold 1.
     */
    private void initialize(int capacity, FloatKeyComparer comparer) {
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");
        this.comparer = comparer != null ? comparer : FloatDefaultComparer.getInstance();
        if (capacity == 0) capacity = DEFAULT_CAPACITY;
        capacity = (int)(capacity / LOAD_FACTOR) + 1;
        allocate(capacity);
        version = 0;
    }

    /**
     * Leaves count and version to the caller.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new FloatLinks(size);
        freeSlot = EMPTY_SLOT;
        keys = new int[size];
        values = new float[size];
        usedSlots = 0;
        threshold = (int)(buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) threshold = 1;
    }

    /**
     * Asks PrimeHelper for a prime from 2 * length + 1; entries stay at their slot indices while
     * buckets and links are rebuilt from recomputed hashes.
     */
    private void resize() {
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        FloatLinks newLinks = new FloatLinks(newSize);
        for (int bucket : buckets) {
            // Walks the old links while filling newLinks; each entry goes to the head of its new
            // bucket, reversing chain order.
            for (int i = bucket - 1; i != EMPTY_SLOT; i = links.getNext(i)) {
                int hash = comparer.hashOf(keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                int newBucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(i, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = i + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        // Copies keep slot positions, so the rebuilt links still reach the right keys and values.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int)(newSize * LOAD_FACTOR);
    }

    /**
     * Throws ArgumentException on an existing key before touching count, so a rejected add changes
     * nothing.
     */
    public void add(int key, float value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int i = buckets[bucket] - 1;
             i != EMPTY_SLOT;
             i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        int index = freeSlot;
        if (index == EMPTY_SLOT) {
            index = usedSlots++;
        } else {
            freeSlot = links.getNext(index);
        }
        // set overwrites both halves, discarding the free-list link held by a reused slot.
        links.set(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    public FloatKeyComparer getComparer() {
        return comparer;
    }

    /**
     * Table size and threshold survive; zeroed links leave no flagged hash, so iteration finds
     * nothing.
     */
    public void clear() {
        count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, 0);
        this.links.clear();
        this.freeSlot = NumberSequence.EMPTY_SLOT;
        this.usedSlots = 0;
        version++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int i = buckets[bucket] - 1;
             i != EMPTY_SLOT;
             i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every chain; comparison is delegated to HashUtil.valuesEqual.
     */
    public boolean containsValue(float value) {
        for (int bucket : buckets) {
            for (int i = bucket - 1;
                 i != EMPTY_SLOT;
                 i = links.getNext(i)) {
                if (HashUtil.valuesEqual(values[i], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Absent keys return false without changing version.
     */
    public boolean remove(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == EMPTY_SLOT) return false;

        int prevIndex = EMPTY_SLOT;
        while (true) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                break;
            }
            prevIndex = index;
            index = links.getNext(index);
            if (index == EMPTY_SLOT) return false;
        }
        count--;
        if (prevIndex == EMPTY_SLOT) {
            // Head removal repoints the bucket to the successor, storing 0 when the chain becomes
            // empty.
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(prevIndex, links.getNext(index));
        }
        // Hash 0 hides the slot from iteration, and next pushes it onto the free list.
        links.set(index, 0, freeSlot);
        freeSlot = index;
        keys[index] = 0;
        values[index] = 0;
        version++;
        return true;
    }

    /**
     * Identical lookup to get.
     */
    public float getOrDefault(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int i = buckets[bucket] - 1;
             i != EMPTY_SLOT;
             i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
        }
        return 0;
    }

    /**
     * On a hit stores into value[0], so the array needs length 1 or more; on a miss the array is
     * left as is.
     */
    public boolean tryGetValue(int key, float[] value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int i = buckets[bucket] - 1;
             i != EMPTY_SLOT;
             i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Order follows slot indices, which reused slots make differ from insertion order.
     */
    public ArrayRecord getKeys() {
        ArrayRecord keys = new ArrayRecord(getCount());
        FloatDictionaryIterator iter = (FloatDictionaryIterator) this.iterator();
        while (iter.hasNext()) {
            keys.add(iter.getCurrentKey());
        }
        return keys;
    }

    /**
     * Same slot order as getKeys for an unchanged map.
     */
    public FloatList getValues() {
        FloatList values = new FloatList(getCount());
        FloatDictionaryIterator iter = (FloatDictionaryIterator) this.iterator();
        while (iter.hasNext()) {
            values.add(iter.getCurrentValue());
        }
        return values;
    }

    @Override
    public Iterator<FloatEntry> iterator() {
        return new FloatDictionaryIterator(this);
    }

    public static class FloatDictionaryIterator implements Iterator {
        /**
         * Reads the owner's arrays live rather than a copy.
         */
        private final NumberSequence owner;
        /**
         * 0 before the first hasNext, the loaded slot + 1 afterwards, -1 when done.
         */
        private int position;
        private final int expectedVersion;
        FloatEntry current = new FloatEntry();

        FloatDictionaryIterator(NumberSequence owner) {
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            // Advances and loads current; a second call without reading moves past an entry.
            checkVersion();
            if (position < 0) return false;
            while (position < owner.usedSlots) {
                int index = position++;
                if ((owner.links.getHash(index) & HASH_FLAG) != 0) {
                    current = new FloatEntry(owner.keys[index], owner.values[index]);
                    return true;
                }
            }
            // Staying at -1 makes later calls return false until reset.
            position = -1;
            return false;
        }

        public FloatEntry getCurrent() {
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
         * Rewinds but keeps the original expectedVersion, so a changed map still throws.
         */
        public void reset() {
            checkVersion();
            position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (owner.version != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // Rejects both the unstarted state (0) and the exhausted state (-1).
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            // Does not advance; returns whatever the last hasNext loaded.
            return getCurrent();
        }
    }

    /**
     * Immutable copy of one pair taken from the map's arrays.
     */
    public static class FloatEntry {
        private final int key;
        private final float value;

        /**
         * Serves only as the iterator's initial placeholder.
         */
        public FloatEntry() {
            this.key = HashUtil.defaultInt();
            this.value = HashUtil.defaultFloat();
        }

        public FloatEntry(int key, float value) {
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
     * Keys reported equal must hash equally, because lookups test the stored hash before
     * keysEqual.
     */
    public interface FloatKeyComparer {
        boolean keysEqual(int x, int y);
        int hashOf(int obj);
    }

    static class FloatDefaultComparer implements FloatKeyComparer {
        /**
         * Weakly held shared instance, rebuilt by getInstance after collection.
         */
        private static WeakReference<FloatDefaultComparer> instance = new WeakReference<FloatDefaultComparer>(null);

        private FloatDefaultComparer() {}

        /**
         * Synchronized so racing first callers share one instance.
         */
        static synchronized FloatDefaultComparer getInstance() {
            FloatDefaultComparer result = instance.get();
            if (result == null) {
                result = new FloatDefaultComparer();
                instance = new WeakReference<FloatDefaultComparer>(result);
            }
            return result;
        }

        @Override
        public boolean keysEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hashOf(int obj) {
            return HashUtil.hashOf(obj);
        }
    }


    @Marker
    public static class FloatLinks {
        /**
         * Per slot: flagged hash in the high half, next index in the low half.
         */
        private final long[] packed;

        public FloatLinks(int initialCapacity) {
            packed = new long[initialCapacity];
        }

        // Get hash stored in high 32 bits
        int getHash(int index) {
            return (int)(packed[index] >>> 32);
        }

        // Get next index stored in low 32 bits
        int getNext(int index) {
            // The truncating cast turns a stored 0xFFFFFFFF back into -1.
            return (int)packed[index];
        }

        // Set hash in high 32 bits
        void setHash(int index, int hash) {
            packed[index] = (packed[index] & 0xFFFFFFFFL) | ((long) hash << 32);
        }

        // Set next index in low 32 bits
        void setNext(int index, int next) {
            // The 32-bit mask keeps a negative next from spilling into the hash half.
            packed[index] = (packed[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        // Set both hash and next index
        void set(int index, int hash, int next) {
            packed[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // Zeroes every slot, leaving hash 0 and next 0.
            Arrays.fill(packed, 0);
        }

    }
}
