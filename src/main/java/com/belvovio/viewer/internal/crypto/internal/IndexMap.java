/*
 * Maps non-null keys to int values using a chained hash table held in parallel arrays. buckets
 * holds the first entry index of each chain, next links the entries within a chain, and hashCodes,
 * keys and values share the same entry index. insert and findEntry both mask the hash to a
 * non-negative number and reduce it modulo the bucket count. The arrays are allocated on the first
 * insert and regrown by resize once every slot is used. Each insert and each non-empty clear bumps
 * version, which Enumerator checks in moveNext. A missing key reads as NOT_FOUND.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.Iterator;

public final class IndexMap<TKey> {

    /**
     * For each bucket, the index of the first entry in its chain, or -1 when the bucket is empty.
     */
    private int[] buckets;
    private int[] hashCodes;
    /**
     * For each entry, the index of the next entry in the same chain; -1 ends the chain.
     */
    private int[] next;
    /**
     * Kept the same size as the arrays and pre-filled with nulls, so keys.set at any slot index
     * stays in bounds.
     */
    private ArrayList<TKey> keys;
    private int[] values;
    private int count;
    /**
     * Enumerators compare this counter with their snapshot to detect changes.
     */
    private int version;
    private int freeList;
    private int freeCount;
    private KeyCollection keysView;

    public IndexMap() {
        this(0);
    }

    /**
     * Only validates capacity; the arrays stay null until the first insert calls initialize.
     */
    private IndexMap(int capacity) {
        super();

        ObjectUtil.checkNonNegative(capacity, "capacity");
    }

    public final void add(TKey key, int value) {
        insert(key, value, true);
    }

    public final void clear() {
        // Returning early also stops a map that has never been used, whose buckets are still null,
        // from reaching fillWithMinusOne.
        if (this.count == 0) {
            return;
        }
        fillWithMinusOne(buckets);
        ArrayReverser.clear(hashCodes, 0, count);
        ArrayReverser.clear(next, 0, count);
        for (int i = 0; i < count; i++) {
            keys.set(i, null);
        }
        ArrayReverser.clear(values, 0, count);
        freeList = -1;
        count = 0;
        freeCount = 0;
        version++;
    }

    private static void fillWithMinusOne(int[] array)
    {
        for (int i = 0, length = array.length; i < length; i++) {
            array[i] = -1;
        }
    }

    public final boolean containsKey(TKey key) {
        return findEntry(key) >= 0;
    }

    public final Enumerator enumerator() {
        return new Enumerator(this);
    }

    public final Iterable<TKey> keys() {
        // The key view is created once and reused, and each of its iterators gets a fresh
        // Enumerator.
        if (keysView == null) {
            KeyCollection keysView2 = new KeyCollection(this);

            keysView = keysView2;
        }
        return keysView;
    }

    public final int getValue(TKey key) {
        int i = findEntry(key);

        if (i >= 0) {
            return values[i];
        } else {
            // NOT_FOUND is Integer.MIN_VALUE, so a stored Integer.MIN_VALUE reads the same as a
            // missing key; containsKey tells the two apart.
            return NOT_FOUND;
        }
    }

    public final void set(TKey key, int value) {

        insert(key, value, false);

    }

    private int findEntry(TKey key)
    {
        checkKey(key);

        // A map that has never been inserted into has no buckets and reports every key as absent.
        if (buckets != null)
            {
            // Example of the mask: a hash of -1 becomes 2147483647, so the modulo always gives a
            // valid bucket.
            int hashCode = key.hashCode() & 2147483647; // Omit sign
        for (int i = buckets[hashCode % buckets.length]; i >= 0; i = next[i]) {
                if (hashCodes[i] == hashCode && keys.get(i).equals(key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void initialize(int capacity) {

        // Every parallel array and the key list get the same size.
        int prime = DoubleComparer.getPrime(capacity);
        buckets = new int[prime];
        fillWithMinusOne(buckets);
        hashCodes = new int[prime];
        next = new int[prime];
        keys = new ArrayList(prime);
        for (int i = 0; i < prime; i++) {
            ListUtil.add(keys, null);
        }
        values = new int[prime];
        freeList = -1;

    }

    private void insert(TKey key, int value, boolean add) {
        checkKey(key);

        if (buckets == null) {
            initialize(0);
        }
        int hashCode = key.hashCode() & 2147483647; // Omit sign
        int targetBucket = hashCode % buckets.length;
        for (int i = buckets[targetBucket]; i >= 0; i = next[i]) {
            if (hashCodes[i] == hashCode && keys.get(i).equals(key)) {
                // add rejects a duplicate key with IllegalStateException, while set overwrites the
                // stored value.
                if (add) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }
                values[i] = value;
                version++;
                return;
            }
        }
        int index;
        if (freeCount > 0) {
            index = freeList;
            freeList = next[index];
            freeCount--;
        } else {
            // When every slot is used the arrays grow, and the target bucket must be recomputed
            // because the bucket count has changed.
            if (count == hashCodes.length) {
                resize();
                targetBucket = hashCode % buckets.length;
            }
            index = count;
            count++;
        }

        hashCodes[index] = hashCode;
        // The new entry becomes the head of its bucket chain and links to the previous head.
        next[index] = buckets[targetBucket];
        keys.set(index, key);
        values[index] = value;
        buckets[targetBucket] = index;
        version++;

    }

    private void resize()
    {
        int prime;

        // The new size comes from DoubleComparer.getPrime applied to twice the entry count.
        int[] copiedBuckets = new int[prime = DoubleComparer.getPrime(count << 1)];
        fillWithMinusOne(copiedBuckets);
        int[] copiedHashCodes = new int[prime];
        ArrayReverser.copy(hashCodes, 0, copiedHashCodes, 0, count);

        int[] copiedNext = new int[prime];

        // resize runs only when count equals the old array length, so this grows the key list from
        // count up to the new size.
        for (int i = count; i < prime; i++) {
            ListUtil.add(keys, null);
        }

        int[] copiedValues = new int[prime];
        ArrayReverser.copy(values, 0, copiedValues, 0, count);
        values = copiedValues;

        // Rebuild the bucket chains for the new size
        for (int i = 0; i < count; i++) {
            // Each entry is pushed onto the head of its new bucket, so each chain lists its
            // entries in descending index order.
            int bucket = copiedHashCodes[i] % prime;
            copiedNext[i] = copiedBuckets[bucket];
            copiedBuckets[bucket] = i;
        }
        buckets = copiedBuckets;
        hashCodes = copiedHashCodes;
        next = copiedNext;

    }

    private static <TKey> void checkKey(TKey key) {

        if (key == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: key");
        }

    }

    private static boolean areEqual(int i, int j)
    {
        if (i == j)
            return true;
        else
            return false;
    }

    private static int NOT_FOUND = Integer.MIN_VALUE;

    public static boolean isNotFound(int value) {
        return areEqual(value, NOT_FOUND);
    }

    public final int getCount() {
        // Slots handed out minus slots on the free list.
        return count - freeCount;
    }

    public final class Enumerator {

        private IndexMap<TKey> map;
        private int version;
        private int index;

        Enumerator(IndexMap<TKey> map) {

            this.map = map;
            // Snapshot of the map's version; any later insert or clear makes moveNext throw.
            this.version = map.version;
            this.index = -1;

        }

        public final boolean moveNext() {
            checkVersion();

            while (++index < map.count) {
                // Stored hash codes are masked to be non-negative, so every slot below count is
                // reported.
                if (map.hashCodes[index] >= 0) {
                    return true;
                }
            }
            // Reset to -1 at the end, so current access throws, and a further moveNext starts over
            // from slot 0.
            index = -1;
            return false;
        }

        private void checkVersion() {
            if (version != map.version) {
                throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
            }
        }

        private void checkCurrent() {
            if (index == -1) {
                throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
            }
        }

        public final TKey currentKey() {
            checkCurrent();
            return map.keys.get(index);
        }

        public final int currentValue() {
            checkCurrent();
            return map.values[index];
        }
    }

    final class KeyCollection implements Iterable<TKey> {

        private IndexMap<TKey> map;

        KeyCollection(IndexMap<TKey> map) {

            this.map = map;

        }

        @Override
        public final Iterator<TKey> iterator() {
            return new KeyIterator(map);
        }

        final class KeyIterator implements Iterator<TKey> {

            private Enumerator enumerator;

            KeyIterator(IndexMap<TKey> map) {

                enumerator = map.enumerator();

            }

            @Override
            public final boolean hasNext() {
                // Each call advances the enumerator, so hasNext must be called exactly once before
                // every next; a second hasNext call skips a key.
                return enumerator.moveNext();
            }

            @Override
            public final TKey next() {
                return enumerator.currentKey();
            }

            @Override
            public final void remove() {
                throw new UnsupportedOperationException();
            }

        }
    }
}
