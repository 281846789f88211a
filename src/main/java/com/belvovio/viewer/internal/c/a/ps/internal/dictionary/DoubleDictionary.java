/*
 * Maps int keys to double values with a chained hash table kept in parallel arrays. Bucket heads
 * index into slot arrays of keys and values, and PackedLinks holds each slot's hash and next-slot
 * index in one long. Lookups, put, add and remove hash the key through the IntKeyComparer, pick a
 * bucket and walk its chain, testing the stored hash before keysEqual. Removed slots form a free
 * list that inserts reuse first, and resize rehashes chained slots into larger arrays without
 * moving them. Each mutation bumps modCount, and the iterator throws once modCount differs from
 * its snapshot.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.shaded.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.engine.ps.internal.Exceptions.InvalidOperationException;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@com.belvovio.viewer.internal.shaded.engine.ps.internal.annotations.PublicApi
public class DoubleDictionary implements Iterable<DoubleDictionary.DoubleEntry> {
    /**
     * Used when no capacity or a capacity of zero is given; initialize turns 10 into 12 slots with
     * a threshold of 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    /**
     * Marks the end of a chain and an empty free list; an empty bucket head of 0 minus one also
     * yields this value.
     */
    private static final int EMPTY = -1;
    // Set on every stored hash so that an occupied slot never has a zero hash.
    private static final int HASH_FLAG = -2147483648;
    // Bucket heads hold slot index + 1; zero means an empty bucket.
    private int[] buckets;
    /**
     * Per-slot hash and next link, indexed in step with keys and values.
     */
    private PackedLinks links;
    private int[] keys;
    private double[] values;
    /**
     * Supplies hashing and equality; never null after initialize, which falls back to the shared
     * default.
     */
    private IntKeyComparer comparer;
    /**
     * High-water mark of slots handed out; slots below it are either live or on the free list, and
     * the iterator scans only up to it.
     */
    private int usedSlots;
    /**
     * Head of the chain of removed slots, linked through their next halves, or EMPTY when none;
     * inserts take from it first.
     */
    private int freeHead;
    /**
     * Number of live entries, which can be less than usedSlots after removals.
     */
    private int count;
    private int threshold;
    /**
     * Bumped by every put, add, clear and successful remove; iterators compare it against the
     * value they captured.
     */
    private int modCount;

    public int getCount() {
        return count;
    }

    /**
     * Returns 0.0 for a missing key, as getOrDefault does, so a stored 0.0 and an absent key look
     * alike; tryGetValue tells them apart.
     */
    public double get(int key) {
        // OR-ing in the flag sets the top bit so an occupied slot's hash is never 0, and masking
        // it off keeps the modulus non-negative: a key hashing to 5 gives 0x80000005 and bucket 5
        // % 12 = 5 in a 12-slot table.
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != EMPTY) {
            // The hash comparison runs first, so keysEqual is only called for slots whose full
            // flagged hash matches.
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0.0d;
    }

    /**
     * Inserts or overwrites; unlike add it never throws on a duplicate key, and it bumps modCount
     * even when only the value changes.
     */
    public void put(int key, double value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int idx = buckets[bucket] - 1;
        int prev = EMPTY;
        // prev trails idx so an existing entry can be unlinked and moved to the chain head.
        if (idx != EMPTY) {
            do {
                if (links.getHash(idx) == hash && comparer.keysEqual(keys[idx], key)) {
                    break;
                }
                prev = idx;
                idx = links.getNext(idx);
            } while (idx != EMPTY);
        }
        // Key not found: claim a slot and link it in at the head of its chain.
        if (idx == EMPTY) {
            // count is bumped before the check, so with threshold 10 the eleventh entry triggers
            // resize; the bucket is recomputed because the table length changed.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // A slot freed by remove is reused before a fresh one is taken from usedSlots.
            idx = freeHead;
            if (idx == EMPTY) {
                idx = usedSlots++;
            } else {
                freeHead = links.getNext(idx);
            }
            // The old head is read before buckets is overwritten, otherwise the new slot would
            // lose the rest of the chain.
            links.setNext(idx, buckets[bucket] - 1);
            buckets[bucket] = idx + 1;
            // Writing the flagged hash marks the slot live for the iterator; a reused free slot
            // carried a zero hash until now.
            links.setHash(idx, hash);
            keys[idx] = key;
        } else if (prev != EMPTY) {
            // Move the found entry to the head of its bucket chain.
            links.setNext(prev, links.getNext(idx));
            links.setNext(idx, buckets[bucket] - 1);
            buckets[bucket] = idx + 1;
        }
        // Reached on both paths, so a new slot and a found one both get the value here.
        values[idx] = value;
        modCount++;
    }

    public DoubleDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public DoubleDictionary(IntKeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public DoubleDictionary(DoubleDictionary dictionary) {
        this(dictionary, null);
    }

    public DoubleDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Re-adds each source entry through add, so keys are rehashed with this dictionary's comparer
     * and add throws if that comparer treats two source keys as equal; a source count of 0 falls
     * back to the default capacity.
     */
    public DoubleDictionary(DoubleDictionary dictionary, IntKeyComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        DoubleDictionaryIterator iterator = (DoubleDictionaryIterator) dictionary.iterator();
        while (iterator.hasNext()) {
            add(iterator.getCurrentKey(), iterator.getCurrentValue());
        }
    }

    public DoubleDictionary(int capacity, IntKeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Rejects a negative capacity, resolves the comparer and allocates the arrays; modCount starts
     * at 0.
     */
    private void initialize(int capacity, IntKeyComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultIntKeyComparer.getInstance();
        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }
        // Dividing by the load factor lets capacity entries fit before a resize, plus one:
        // capacity 10 gives (int) 11.11 + 1 = 12 slots.
        int size = (int) (capacity / LOAD_FACTOR) + 1;
        allocate(size);
        modCount = 0;
    }

    /**
     * All slot arrays share one length, so a slot index is valid in each; the free list and
     * used-slot count start empty.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new PackedLinks(size);
        freeHead = EMPTY;
        keys = new int[size];
        values = new double[size];
        usedSlots = 0;
        // For 12 slots, (int) (12 * 0.9) = 10; the floor of 1 applies only if the product rounds
        // down to zero.
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Rebuilds bucket heads and links at a larger size while leaving every live entry in its slot,
     * so keys and values only need copying into longer arrays.
     */
    private void resize() {
        // The new length comes from HashHelper.getCapacity given twice the old length plus one,
        // e.g. 25 for a 12-slot table.
        int newSize = com.belvovio.viewer.internal.shaded.engine.ps.internal.hashing.HashHelper.getCapacity((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        PackedLinks newLinks = new PackedLinks(newSize);
        for (int i = 0; i < buckets.length; i++) {
            int j = buckets[i] - 1;
            while (j != EMPTY) {
                // Hashes are recomputed from the comparer rather than read from the old links.
                int hash = comparer.hashKey(keys[j]) | HASH_FLAG;
                newLinks.setHash(j, hash);
                int newBucket = (hash & 0x7FFFFFFF) % newSize;
                // Each slot is pushed onto its new bucket's head, so chain order can reverse
                // relative to the old table.
                newLinks.setNext(j, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = j + 1;
                // The next slot is read from the old links, because newLinks for j was just
                // overwritten.
                j = links.getNext(j);
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        // Only the threshold is recomputed; usedSlots, freeHead and count stay as they were.
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Inserts a key that must be absent; a matching key throws ArgumentException before count or
     * any slot changes.
     */
    public void add(int key, double value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int i = buckets[bucket] - 1;
        while (i != EMPTY) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            i = links.getNext(i);
        }
        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        int idx = freeHead;
        if (idx == EMPTY) {
            idx = usedSlots++;
        } else {
            freeHead = links.getNext(idx);
        }
        // set writes hash and next together, overwriting the zero hash and free-list link a reused
        // slot carried.
        links.set(idx, hash, buckets[bucket] - 1);
        buckets[bucket] = idx + 1;
        keys[idx] = key;
        values[idx] = value;
        modCount++;
    }

    public IntKeyComparer getComparer() {
        return comparer;
    }

    /**
     * Empties the table but keeps its capacity and comparer; bumping modCount invalidates open
     * iterators.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0.0d);
        // Zeroing links clears every hash flag, so no slot reads as live afterwards.
        links.clear();
        freeHead = EMPTY;
        usedSlots = 0;
        modCount++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != EMPTY) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Walks the bucket chains rather than the slot arrays, so free slots are never compared; cost
     * grows with table size as well as entry count.
     */
    public boolean containsValue(double value) {
        for (int i = 0; i < buckets.length; i++) {
            int idx = buckets[i] - 1;
            while (idx != EMPTY) {
                if (Equality.areEqual(values[idx], value)) {
                    return true;
                }
                idx = links.getNext(idx);
            }
        }
        return false;
    }

    /**
     * Unlinks the matching slot and pushes it onto the free list; an absent key returns false and
     * leaves modCount unchanged.
     */
    public boolean remove(int key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int idx = buckets[bucket] - 1;
        if (idx == EMPTY) {
            return false;
        }
        int prev = EMPTY;
        do {
            if (links.getHash(idx) == hash && comparer.keysEqual(keys[idx], key)) {
                break;
            }
            prev = idx;
            idx = links.getNext(idx);
        } while (idx != EMPTY);
        if (idx == EMPTY) {
            return false;
        }
        count--;
        // A match at the head means the bucket points straight to its successor; otherwise the
        // predecessor skips it.
        if (prev == EMPTY) {
            // Adding one keeps the index-plus-one form, so removing the chain's only entry (next
            // EMPTY) leaves the bucket at 0.
            buckets[bucket] = links.getNext(idx) + 1;
        } else {
            links.setNext(prev, links.getNext(idx));
        }
        // The freed slot joins the free list.
        links.set(idx, 0, freeHead);
        freeHead = idx;
        // Nothing stale stays in the slot, which the iterator now skips because its hash is 0.
        keys[idx] = 0;
        values[idx] = 0.0d;
        modCount++;
        return true;
    }

    public double getOrDefault(int key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != EMPTY) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0.0d;
    }

    /**
     * Writes a found value into value[0] and returns true; on a miss the array is untouched, so it
     * must have an element only when the key is found.
     */
    public boolean tryGetValue(int key, double[] value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != EMPTY) {
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Keys come out in slot order, which after removals and slot reuse need not match insertion
     * order.
     */
    public com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.IntList getKeys() {
        com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.IntList list = new com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.IntList(getCount());
        DoubleDictionaryIterator iterator = (DoubleDictionaryIterator) iterator();
        while (iterator.hasNext()) {
            list.add(iterator.getCurrentKey());
        }
        return list;
    }

    /**
     * Uses the same slot order as getKeys, so the two lists line up index by index while the
     * dictionary is unchanged.
     */
    public com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.DoubleList getValues() {
        com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.DoubleList list = new com.belvovio.viewer.internal.shaded.engine.ps.internal.lists.DoubleList(getCount());
        DoubleDictionaryIterator iterator = (DoubleDictionaryIterator) iterator();
        while (iterator.hasNext()) {
            list.add(iterator.getCurrentValue());
        }
        return list;
    }

    @Override
    public Iterator<DoubleEntry> iterator() {
        return new DoubleDictionaryIterator(this);
    }

    public static class DoubleEntry {
        private int key;
        private double value;

        public DoubleEntry() {
        }

        public DoubleEntry(int key, double value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public double getValue() {
            return value;
        }
    }

    /**
     * Raw Iterator whose hasNext does the advancing and stores the entry in current, while next
     * only returns current; callers must call hasNext before each next, and calling next twice
     * returns the same entry.
     */
    public static class DoubleDictionaryIterator implements Iterator {
        private final DoubleDictionary dictionary;
        /**
         * Next slot to examine; 0 before the first hasNext and -1 once the scan has ended.
         */
        private int position;
        private final int expectedVersion;
        DoubleEntry current = new DoubleEntry();

        DoubleDictionaryIterator(DoubleDictionary dictionary) {
            this.dictionary = dictionary;
            expectedVersion = dictionary.modCount;
        }

        /**
         * Scans from position up to usedSlots, skipping slots whose hash lacks the flag, and wraps
         * the first live one in a new entry so entries returned earlier are not altered.
         */
        @Override
        public boolean hasNext() {
            checkVersion();
            if (position < 0) {
                return false;
            }
            while (position < dictionary.usedSlots) {
                // position ends one past the returned slot, so it is at least 1 whenever current
                // is valid.
                int slot = position++;
                if ((dictionary.links.getHash(slot) & HASH_FLAG) != 0) {
                    current = new DoubleEntry(dictionary.keys[slot], dictionary.values[slot]);
                    return true;
                }
            }
            position = -1;
            return false;
        }

        public DoubleEntry getCurrent() {
            checkCurrent();
            return current;
        }

        public int getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public double getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts at slot 0 without refreshing the version snapshot, so a modified dictionary
         * still throws.
         */
        public void reset() {
            checkVersion();
            position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Any put, add, clear or successful remove after creation makes every later call throw,
         * even when no entry visibly changed.
         */
        private void checkVersion() {
            if (dictionary.modCount != expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * position 0 means hasNext has not run since creation or reset, and -1 means the scan
         * ended; both leave current invalid.
         */
        private void checkCurrent() {
            checkVersion();
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Returns a DoubleEntry typed as Object and does not advance.
         */
        @Override
        public Object next() {
            return getCurrent();
        }


    }

    /**
     * Compares keys with == and hashes through Equality.hashOf; shared by dictionaries built
     * without a comparer.
     */
    static class DefaultIntKeyComparer implements IntKeyComparer {
        /**
         * Held weakly, so once no dictionary references it the instance can be collected and
         * getInstance builds a new one.
         */
        private static WeakReference<DefaultIntKeyComparer> instance =
                new WeakReference<DefaultIntKeyComparer>(null);

        private DefaultIntKeyComparer() {
        }

        /**
         * synchronized so concurrent first calls get one instance while it stays reachable.
         */
        static synchronized DefaultIntKeyComparer getInstance() {
            DefaultIntKeyComparer result = instance.get();
            if (result == null) {
                result = new DefaultIntKeyComparer();
                instance = new WeakReference<DefaultIntKeyComparer>(result);
            }
            return result;
        }

        @Override
        public boolean keysEqual(int a, int b) {
            return (a == b);
        }

        @Override
        public int hashKey(int obj) {
            return (Equality.hashOf(obj));
        }
    }

    /**
     * Lookups compare stored hashes before keysEqual, so keys that keysEqual treats as equal must
     * get equal hashKey values or they will not be found.
     */
    public interface IntKeyComparer {
        boolean keysEqual(int a, int b);

        int hashKey(int obj);
    }

    // Per slot: hash in the high 32 bits, next slot index in the low 32 bits.
    @com.belvovio.viewer.internal.shaded.engine.ps.internal.annotations.PublicApi
    public static class PackedLinks {
        /**
         * One long per slot; a slot whose hash half is 0 is free or never used.
         */
        private final long[] packed;

        public PackedLinks(int size) {
            packed = new long[size];
        }

        int getHash(int idx) {
            // The unsigned shift and cast return the upper 32 bits as stored, flag bit included.
            return (int) (packed[idx] >>> 32);
        }

        int getNext(int idx) {
            // The cast keeps the low 32 bits, so EMPTY stored as 0xFFFFFFFF reads back as -1.
            return (int) (packed[idx]);
        }

        void setHash(int idx, int hash) {
            long low = packed[idx];
            packed[idx] = low & 0x00000000_FFFFFFFFL | (hash & 0x00000000_FFFFFFFFL) << 32;
        }

        void setNext(int idx, int next) {
            long high = packed[idx];
            // Masking next to 32 bits stops a negative value such as EMPTY from sign-extending
            // over the hash half.
            packed[idx] = high & 0xFFFFFFFF_00000000L | next & 0x00000000_FFFFFFFFL;
        }

        void set(int idx, int hash, int next) {
            // Shifting by 32 discards the sign extension of hash: set(idx, 0, -1) stores
            // 0x00000000FFFFFFFF, read back as hash 0 and next -1.
            packed[idx] = ((long) hash) << 32 | next & 0x00000000_FFFFFFFFL;
        }

        void clear() {
            // Resets every slot to hash 0 and next 0.
            Arrays.fill(packed, 0L);
        }
    }
}
