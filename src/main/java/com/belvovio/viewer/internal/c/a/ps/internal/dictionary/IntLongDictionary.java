/*
 * Maps int keys to primitive long values with a chained hash table held in parallel arrays. A slot
 * index addresses keys, values and a Links entry that packs the flagged hash with the next slot;
 * buckets point at chain heads as index plus one. Every key operation hashes through the
 * KeyComparer and walks a single chain, and inserts reuse slots from the free list of removed
 * entries before claiming new ones. When count passes threshold, grow relinks the chains into a
 * bigger bucket array without moving any slot. version counts changes, and Enumerator throws as
 * soon as it no longer matches.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.LongList;
import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@PublicApi
public class IntLongDictionary implements Iterable<IntLongDictionary.Entry> {
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * With 12 slots, (int)(12 * 0.9) gives a threshold of 10 entries.
     */
    private static final float LOAD_FACTOR = 0.9f;
    private static final int EMPTY = -1;
    /**
     * Set on every stored hash; removed and unused slots hold hash 0, so this bit marks exactly
     * the live slots for Enumerator.
     */
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Head slot of each chain plus one; zero means empty, so zero-filled arrays need no extra
     * setup.
     */
    private int[] buckets;
    private Links links;
    private int[] keys;
    private long[] values;

    private KeyComparer comparer;
    /**
     * High-water mark of slots in use since the last allocate or clear; Enumerator never looks
     * past it.
     */
    private int slotCount;
    /**
     * Removed slots form a stack threaded through their next fields; this is its top, or EMPTY.
     */
    private int freeHead;
    private int count;

    private int threshold;
    /**
     * Incremented by put, add, remove and clear and compared by every Enumerator call.
     */
    private int version;

    public int getCount() {
        return count;
    }

    public long get(int key) {
        // The flag makes the hash match stored hashes, and the mask drops it again for a
        // non-negative bucket. A miss returns 0, the same as a stored 0.
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != EMPTY; index = links.getNext(index)) {
            if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key))
                return values[index];
        }

        return 0;
    }

    /**
     * Overwrites the value of an existing key, moving its slot to the chain head if it was further
     * down; a new key is linked in at the head.
     */
    public void put(int key, long value) {
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;

        int prevIndex = EMPTY;
        if (index != EMPTY) {
            do {
                if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key))
                    break;
                prevIndex = index;
                index = links.getNext(index);
            } while (index != EMPTY);
        }

        if (index == EMPTY) {
            // The increment comes first, so the entry that takes count past threshold grows the
            // table; bucket is then recomputed for the new length.
            if (++count > threshold) {
                grow();
                bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
            }
            // Free slots are reused ahead of fresh ones at slotCount.
            index = freeHead;
            if (index == EMPTY) {
                index = slotCount++;
            } else {
                freeHead = links.getNext(index);
            }
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hashCode);
            keys[index] = key;
        } else if (prevIndex != EMPTY) {
            // Unlinks the found slot and relinks it at the front of its bucket.
            links.setNext(prevIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        values[index] = value;
        // Incremented on replacement too, so open Enumerators become invalid.
        ++version;
    }

    public IntLongDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public IntLongDictionary(KeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public IntLongDictionary(IntLongDictionary dictionary) {
        this(dictionary, null);
    }

    public IntLongDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Uses add for each source entry, so keys that collide under the new comparer make
     * construction throw ArgumentException.
     */
    public IntLongDictionary(IntLongDictionary dictionary, KeyComparer comparer) {
        if (dictionary == null)
            throw new ArgumentNullException("dictionary");

        initialize(dictionary.getCount(), comparer);

        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public IntLongDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws, zero becomes DEFAULT_CAPACITY, and a null comparer becomes the
     * shared DefaultKeyComparer. capacity 10 becomes (int)(10 / 0.9) + 1 = 12 slots.
     */
    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");

        this.comparer = comparer != null ? comparer : DefaultKeyComparer.getInstance();

        if (capacity == 0)
            capacity = DEFAULT_CAPACITY;

        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    /**
     * Every slot array gets the same length so indices line up across them.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeHead = EMPTY;
        keys = new int[capacity];
        values = new long[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);

        // Guarantees room for at least one entry before growing.
        if (threshold == 0 && buckets.length > 0)
            threshold = 1;
    }

    /**
     * The new size is HashHelper.getPrime of twice the old length plus one. Chains are rebuilt in
     * newBuckets under unchanged slot indices, so keys and values are simply copied into longer
     * arrays.
     */
    private void grow() {
        int newSize = HashHelper.getPrime(buckets.length << 1 | 1);

        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        for (int i = 0; i < buckets.length; ++i) {
            int index = buckets[i] - 1;
            while (index != EMPTY) {
                // Hashes are recomputed from keys, not copied from the old links.
                int hashCode = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hashCode);
                int bucket = (hashCode & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
                // Traversal follows the old links, which still hold this bucket's original chain.
                index = links.getNext(index);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Adds the specified value to the dictionary with the specified key.
     * Method is used internally in constructor.
     */
    public void add(int key, long value) {
        // Scans the chain first and throws ArgumentException for a key already present; put is the
        // call that replaces.
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        // Counted before the check, exactly as in put; after grow the bucket is recomputed.
        if (++count > threshold) {
            grow();
            bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        }

        int index = freeHead;
        if (index == EMPTY) {
            index = slotCount++;
        } else {
            freeHead = links.getNext(index);
        }

        // Flagged hash and old head are written together, then the slot becomes the new head.
        links.setHashAndNext(index, hashCode, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;

        ++version;
    }

    public KeyComparer getComparer() {
        return comparer;
    }

    /**
     * Keeps the current array sizes; slotCount and freeHead are reset so inserts start again from
     * slot 0.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeHead = -1;
        slotCount = 0;

        ++version;
    }

    public boolean containsKey(int key) {
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key))
                return true;
        }

        return false;
    }

    /**
     * Visits every live slot via all chains, so cost is proportional to the whole table.
     */
    public boolean containsValue(long value) {
        for (int i = 0; i < buckets.length; ++i) {
            for (int index = buckets[i] - 1; index != EMPTY; index = links.getNext(index)) {
                if (Equality.areEqual(values[index], value))
                    return true;
            }
        }

        return false;
    }

    /**
     * Locates the key together with its predecessor, unlinks it from the chain, and pushes the
     * freed slot onto the free list.
     */
    public boolean remove(int key) {
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        int index = buckets[bucket] - 1;
        if (index == -1)
            return false;

        int prevIndex = -1;
        // Stops at a match or when next leads to EMPTY.
        while (links.getHash(index) != hashCode || !comparer.areKeysEqual(keys[index], key)) {
            prevIndex = index;
            index = links.getNext(index);
            if (index == -1)
                break;
        }

        if (index == -1)
            return false;

        --count;

        // Removing the head updates the bucket; removing a later slot updates its predecessor.
        if (prevIndex == -1) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(prevIndex, links.getNext(index));
        }

        // Writing hash 0 drops HASH_FLAG so the slot no longer counts as live.
        links.setHashAndNext(index, 0, freeHead);
        freeHead = index;

        keys[index] = 0;
        values[index] = 0;

        ++version;
        return true;
    }

    public long getOrDefault(int key) {
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key))
                return values[index];
        }

        return 0;
    }

    /**
     * result must have at least one element. It is written only on a hit, so the boolean return
     * tells a stored 0 apart from a missing key.
     */
    public boolean tryGetValue(int key, long[] result) {
        int hashCode = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != -1; index = links.getNext(index)) {
            if (links.getHash(index) == hashCode && comparer.areKeysEqual(keys[index], key)) {
                result[0] = values[index];
                return true;
            }
        }

        return false;
    }

    /**
     * Gathers keys by slot order, which differs from insertion order once freed slots are reused.
     */
    public IntList getKeys() {
        IntList result = new IntList(getCount());

        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext())
            result.add(enumerator.getCurrentKey());

        return result;
    }

    /**
     * Values follow the same slot order as getKeys.
     */
    public LongList getValues() {
        LongList result = new LongList(getCount());

        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) {
            result.add(enumerator.getCurrentValue());
        }

        return result;
    }

    @Override
    public Iterator<Entry> iterator() {
        return new Enumerator(this);
    }

    /**
     * Used for KeyValuePairs.
     */
    public static class Entry {
        private int key;
        private long value;

        public Entry() {
        }

        public Entry(int key, long value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Each hasNext call scans forward to the next slot whose hash has HASH_FLAG set and stores it
     * in current; next only returns current, so callers must alternate hasNext and next.
     */
    public static class Enumerator implements Iterator {
        private final IntLongDictionary owner;
        /**
         * Next slot to inspect: 0 before the first hit, -1 after the scan ends.
         */
        private int index;
        private final int expectedVersion;

        Entry current = new Entry();

        Enumerator(IntLongDictionary owner) {
            this.owner = owner;
            // Any later mutation of owner changes its version and makes this Enumerator throw.
            expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            if (index < 0)
                return false;

            while (index < owner.slotCount) {
                int i = index++;
                if ((owner.links.getHash(i) & HASH_FLAG) != 0) {
                    current = new Entry(owner.keys[i], owner.values[i]);
                    return true;
                }
            }

            // Prevents rescanning once the end has been reached.
            index = -1;

            return false;
        }

        public Entry getCurrent() {
            checkCurrent();
            return current;
        }

        public int getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public long getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Moves back to slot 0; the version check still applies.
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
            if (owner.version != expectedVersion)
                throw new InvalidOperationException("out of sync");
        }

        private void checkCurrent() {
            checkVersion();
            // No current entry exists before the first successful hasNext (index 0) or after
            // exhaustion (index -1).
            if (index <= 0)
                throw new InvalidOperationException("Current is not valid");
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    public interface KeyComparer {
        boolean areKeysEqual(int left, int right);

        int getHashCode(int key);
    }

    static class DefaultKeyComparer implements KeyComparer {
        /**
         * Weakly held singleton: once no dictionary keeps it, it may be collected and is rebuilt
         * on the next getInstance call.
         */
        private static WeakReference<DefaultKeyComparer> instance = new WeakReference<DefaultKeyComparer>(null);

        private DefaultKeyComparer() {
        }

        /**
         * synchronized so concurrent callers share one newly built instance.
         */
        static synchronized DefaultKeyComparer getInstance() {
            DefaultKeyComparer value = instance.get();
            if (value == null) {
                value = new DefaultKeyComparer();
                instance = new WeakReference<DefaultKeyComparer>(value);
            }

            return value;
        }

        @Override
        public boolean areKeysEqual(int left, int right) {
            return left == right;
        }

        @Override
        public int getHashCode(int key) {
            return Equality.getHashCode(key);
        }
    }

    /**
     * Packs each slot's hash code (high 32 bits) and next slot index (low 32 bits) into one long.
     */
    @PublicApi
    public static class Links {
        /**
         * A fresh or cleared entry reads back as hash 0 and next 0.
         */
        private final long[] data;

        public Links(int capacity) {
            data = new long[capacity];
        }

        int getHash(int index) {
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            return (int) (data[index]);
        }

        void setHash(int index, int value) {
            // Keeps the low half and replaces the high half; masking prevents a negative hash from
            // sign-extending.
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | ((value & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, int value) {
            // Replaces only the low half; -1 is stored as all ones and the int cast restores it.
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | (value & 0xFFFFFFFFL);
        }

        void setHashAndNext(int index, int hash, int next) {
            // The shifted hash has zero low bits, so OR with the masked next cannot collide.
            data[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            Arrays.fill(data, 0);
        }
    }
}
