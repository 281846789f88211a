/*
 * Maps primitive long keys to primitive int values by separate chaining over parallel arrays, so
 * neither keys nor values are boxed. A slot index ties together keys, values and a packed links
 * entry that holds the slot's flagged hash and the next slot in its chain. Buckets hold chain
 * heads, and freed slots form a free list that later inserts reuse. Once count passes
 * resizeThreshold, resize enlarges every array while keeping slot indices. Each mutation bumps
 * version, so an Enumerator created earlier throws on its next call.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.platform.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.shared.platform.internal.lists.KeyCollection;
import com.belvovio.viewer.internal.core.shared.platform.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@com.belvovio.viewer.internal.sync.Marker
public class LongIntDictionary implements Iterable<LongIntDictionary.Entry> {
    public int getCount() {
        return count;
    }

    /**
     * Returns the matching value, or 0 when the key is missing; since 0 is also a storable value,
     * containsKey or tryGetValue is needed to tell the two apart.
     */
    public int get(long key) {
        // The high flag bit keeps every stored hash of a live entry nonzero; the mask below strips
        // it so the modulo is non-negative, e.g. hash 7 becomes 0x80000007 and maps to bucket 7 %
        // 12 = 7 with the default 12 buckets.
        int hashCode = comparer.hash(key) | hashFlag;
        for (int i = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1; i != -1; i = links.getNext(i)) {
            // Matching on the stored hash first avoids a comparer call for most colliding entries.
            if (links.getHashCode(i) == hashCode && comparer.equals(keys[i], key)) {
                return values[i];
            }
        }

        return 0;
    }

    /**
     * Sets the value for a key. An existing entry is overwritten and moved to the head of its
     * chain; a new key goes through the same slot claiming and linking as add, with no duplicate
     * exception.
     */
    public void put(long key, int value) {
        int hashCode = comparer.hash(key) | hashFlag;
        int position = (hashCode & 0x7FFFFFFF) % buckets.length;
        int index = buckets[position] - 1;
        int previous = -1;

        // Tracks the predecessor so a found entry can be unlinked from the middle of its chain.
        if (index != -1) {
            do {
                if (links.getHashCode(index) == hashCode && comparer.equals(keys[index], key)) {
                    break;
                }

                previous = index;
                index = links.getNext(index);
            } while (index != -1);
        }

        if (index == -1) {
            // The increment happens before the threshold check, so the incoming entry counts
            // toward triggering resize.
            ++count;

            if (count > resizeThreshold) {
                resize();
                // Resize changed buckets.length, so the old position would point into the wrong
                // chain.
                position = (hashCode & 0x7FFFFFFF) % buckets.length;
            }

            // The free list is popped first; a new slot at used is taken only when no freed slot
            // remains.
            index = freeList;
            if (index == -1) {
                index = used++;
            } else {
                freeList = links.getNext(index);
            }

            // The entry is linked in as the new head, with the previous head, or -1 for an empty
            // bucket, as its successor.
            links.setNext(index, buckets[position] - 1);
            buckets[position] = index + 1;
            links.setHashCode(index, hashCode);
            keys[index] = key;
        } else if (previous != -1) {
            links.setNext(previous, links.getNext(index));
            links.setNext(index, buckets[position] - 1);
            buckets[position] = index + 1;
        }

        values[index] = value;
        // Overwrites also bump version, so they invalidate live enumerators.
        ++version;
    }

    private static final int defaultCapacity = 10;
    /**
     * Resize happens when count exceeds 90% of the slot count.
     */
    private static final float loadFactor = 0.9f;
    /**
     * Terminates chains and the free list; an empty bucket's stored 0 minus one gives the same
     * value.
     */
    private static final int emptyIndex = -1;
    private static final int hashFlag = 0x80000000;

    // Each bucket holds the index of its first entry plus one; 0 marks an empty bucket.
    private int[] buckets;
    /**
     * Index i here carries the hash and next link for keys[i] and values[i].
     */
    private Links links;
    private long[] keys;
    private int[] values;
    private KeyComparer comparer;
    /**
     * Count of slots handed out since allocation or the last clear; the enumerator never looks
     * past it.
     */
    private int used;
    /**
     * First freed slot available for reuse, chained through the next fields of freed slots, or -1.
     */
    private int freeList;
    private int count;
    private int resizeThreshold;
    /**
     * Incremented on every mutation; each Enumerator holds a copy and throws when they differ.
     */
    private int version;

    /**
     * Custom key equality and hashing; keys that equals accepts as equal must hash identically, or
     * they land in different buckets and lookups fail.
     */
    public interface KeyComparer {
        boolean equals(long x, long y);

        int hash(long value);
    }

    public LongIntDictionary() {
        initialize(defaultCapacity, null);
    }

    public LongIntDictionary(KeyComparer comparer) {
        initialize(defaultCapacity, comparer);
    }

    public LongIntDictionary(LongIntDictionary dictionary) {
        this(dictionary, null);
    }

    public LongIntDictionary(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Initial capacity comes from the source's count, and entries arrive through add; with a
     * different comparer, source keys that it considers equal cause ArgumentException.
     */
    public LongIntDictionary(LongIntDictionary dictionary, KeyComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        this.initialize(dictionary.getCount(), comparer);
        Enumerator keyValuePairs = (Enumerator)dictionary.iterator();
        // hasNext moves to the next live slot and stores it as current, so the getters must follow
        // a true result.
        while (keyValuePairs.hasNext()) {
            this.add(keyValuePairs.getCurrentKey(), keyValuePairs.getCurrentValue());
        }
    }

    public LongIntDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Substitutes the shared DefaultComparer for null, treats capacity 0 as the default and
     * rejects negatives with ArgumentOutOfRangeException.
     */
    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = (comparer != null) ? comparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = defaultCapacity;
        }

        // Capacity 10 becomes (int)(10 / 0.9f) + 1 = 12 slots with a threshold of (int)(12 * 0.9f)
        // = 10, so ten entries fit before the first resize.
        allocate((int)(capacity / loadFactor) + 1);
        version = 0;
    }

    /**
     * Every array gets the same length so one slot index addresses all of them; no slot is used
     * yet and the free list is empty.
     */
    @SuppressWarnings("unchecked")
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);

        freeList = emptyIndex;
        keys = new long[capacity];
        values = new int[capacity];

        used = 0;
        resizeThreshold = (int)(buckets.length * loadFactor);
        // Keeps a threshold of at least one for very small tables.
        if (resizeThreshold == 0 && buckets.length > 0) {
            resizeThreshold = 1;
        }
    }

    /**
     * Grows to what PrimeHelper.getPrime returns for twice the bucket count plus one, e.g. an
     * argument of 25 from 12 buckets. Every chained entry is rehashed through the comparer,
     * flagged and relinked into the new buckets under its unchanged slot index, so keys and values
     * are only copied to the new length.
     */
    private void resize() {
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);
        for (int i : buckets) {
            int h = i - 1;
            while (h != -1) {
                int hashcode = comparer.hash(keys[h]) | hashFlag;
                newLinks.setHashCode(h, hashcode);
                int index = (hashcode & 0x7FFFFFFF) % newSize;
                newLinks.setNext(h, newBuckets[index] - 1);
                newBuckets[index] = h + 1;
                // Follows the old links, which relinking into newLinks does not modify; reading
                // newLinks here would walk the rebuilt chain.
                h = links.getNext(h);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        resizeThreshold = (int)(newSize * loadFactor);
    }

    /**
     * Throws ArgumentException when the key is already present; otherwise it claims a slot, free
     * list first, and makes the entry the head of its bucket's chain.
     */
    public void add(long key, int value) {
        int hashCode = comparer.hash(key) | hashFlag;
        int position = (hashCode & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[position] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.equals(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        count++;
        if (count > resizeThreshold) {
            resize();
            position = (hashCode & 0x7FFFFFFF) % buckets.length;
        }

        int index = freeList;
        if (index == -1) {
            index = used++;
        } else {
            freeList = links.getNext(index);
        }

        // Writing hash and next together replaces any free-list link stored in the reused slot.
        links.set(index, hashCode, buckets[position] - 1);
        buckets[position] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    public KeyComparer getComparer() {
        return comparer;
    }

    /**
     * Resets to empty without shrinking. Zeroed links mean no slot is flagged, and used and
     * freeList restart, so slots are reused from index 0.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeList = -1;
        used = 0;
        version++;
    }

    public boolean containsKey(long key) {
        int hashCode = comparer.hash(key) | hashFlag;
        for (int i = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.equals(keys[i], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans every chain with HashUtil.valuesEqual(int, int), which is plain ==.
     */
    public boolean containsValue(int value) {
        for (int bucket : buckets) {
            for (int i = bucket - 1; i != -1; i = links.getNext(i)) {
                if (HashUtil.valuesEqual(values[i], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true after unlinking the matching entry, or false when the bucket chain holds no
     * match.
     */
    public boolean remove(long key) {
        int hashCode = comparer.hash(key) | hashFlag;
        int position = (hashCode & 0x7FFFFFFF) % buckets.length;
        int index = buckets[position] - 1;
        if (index == -1) {
            return false;
        }

        int previous = -1;
        while (true) {
            if (links.getHashCode(index) == hashCode && comparer.equals(keys[index], key)) {
                break;
            }

            previous = index;
            index = links.getNext(index);
            if (index == -1) {
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        count--;
        if (previous == -1) {
            // Head removal: the bucket takes the successor's index plus one, which stores 0, the
            // empty mark, when the successor is -1.
            buckets[position] = links.getNext(index) + 1;
        } else {
            links.setNext(previous, links.getNext(index));
        }

        // A zero hash drops the flag so enumeration skips the slot, and the old freeList becomes
        // its next, pushing it onto the free list.
        links.set(index, 0, freeList);
        freeList = index;
        keys[index] = 0;
        values[index] = 0;
        version++;
        return true;
    }

    /**
     * Identical to get: 0 for a missing key.
     */
    public int getOrDefault(long key) {
        int hashCode = comparer.hash(key) | hashFlag;
        for (int i = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.equals(keys[i], key)) {
                return values[i];
            }
        }

        return 0;
    }

    /**
     * On a hit, stores the value in value[0] and returns true; on a miss, returns false and leaves
     * the array unchanged. The array needs at least one element.
     */
    public boolean tryGetValue(long key, int[] value) {
        int hashCode = comparer.hash(key) | hashFlag;
        for (int i = buckets[(hashCode & 0x7FFFFFFF) % buckets.length] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHashCode(i) == hashCode && comparer.equals(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
        }

        return false;
    }

    /**
     * Keys come out in slot order, which slot reuse after removals can make differ from insertion
     * order.
     */
    public KeyCollection getKeys() {
        KeyCollection result = new KeyCollection(getCount());
        Enumerator keyValuePairs = (Enumerator)iterator();
        while (keyValuePairs.hasNext()) {
            result.add(keyValuePairs.getCurrentKey());
        }

        return result;
    }

    /**
     * Values in the same slot order as getKeys, collected into an ArrayRecord sized to the count.
     */
    public ArrayRecord getValues() {
        ArrayRecord result = new ArrayRecord(getCount());
        Enumerator keyValuePairs = (Enumerator)iterator();
        while (keyValuePairs.hasNext()) {
            result.add(keyValuePairs.getCurrentValue());
        }

        return result;
    }

    // Packs an entry's hash code into the high 32 bits and its next index into the low 32 bits.
    @com.belvovio.viewer.internal.sync.Marker
    public static class Links {
        private final long[] data;

        public Links(int size) {
            data = new long[size];
        }

        int getHashCode(int index) {
            // Shifting right by 32 without sign and casting yields the stored hash, negative when
            // flagged.
            return (int)(data[index] >>> 32);
        }

        int getNext(int index) {
            // Casting keeps the low half, so 0xFFFFFFFF reads back as -1.
            return (int)data[index];
        }

        void setHashCode(int index, int hashCode) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | ((hashCode & 0x00000000FFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            // Without the mask, next = -1 would sign-extend and set every hash bit too.
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | (next & 0x00000000FFFFFFFFL);
        }

        void set(int index, int hashCode, int next) {
            data[index] = (((long)hashCode) << 32) | (next & 0x00000000FFFFFFFFL);
        }

        void clear() {
            // Leaves every slot with hash 0 and next 0, so none counts as occupied.
            Arrays.fill(data, (long)0);
        }
    }

    /**
     * Equality is ==, and hashing is HashUtil.hashOf(long). The single instance is held through a
     * weak reference, so it lives as long as some dictionary's comparer field holds it, and
     * getInstance recreates it after collection.
     */
    static class DefaultComparer implements KeyComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        /**
         * Synchronized so that racing first calls end up with one instance.
         */
        static synchronized DefaultComparer getInstance() {
            DefaultComparer result = instance.get();
            if (result == null) {
                result = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(result);
            }

            return result;
        }

        @Override
        public boolean equals(long x, long y) {
            return x == y;
        }

        @Override
        public int hash(long value) {
            return HashUtil.hashOf(value);
        }
    }

    /**
     * Scans slots 0 through used - 1 and yields those whose hash has the flag bit. The version
     * taken at construction is checked on every call, so any change to the dictionary makes the
     * enumerator throw InvalidOperationException.
     */
    public static class Enumerator implements java.util.Iterator {
        private final LongIntDictionary dictionary;
        /**
         * 0 before any hit, one past the last returned slot after a hit, -1 after the end.
         */
        private int index;
        private final int version;
        Entry current = new Entry();

        Enumerator(LongIntDictionary dictionary) {
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkSync();
            if (index < 0) {
                return false;
            }

            // Occupied slots carry the hash flag; freed slots have a zero hash code.
            while (index < dictionary.used) {
                int i = index++;
                if ((dictionary.links.getHashCode(i) & hashFlag) != 0) {
                    current = new Entry(dictionary.keys[i], dictionary.values[i]);
                    return true;
                }
            }

            // -1 keeps later hasNext calls false until reset and makes checkCurrent reject the
            // getters.
            index = -1;
            return false;
        }

        public Entry getCurrent() {
            checkCurrent();
            return current;
        }

        public long getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public int getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Goes back to slot 0 but keeps the original version, so a changed dictionary still
         * throws.
         */
        public void reset() {
            checkSync();
            index = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkSync() {
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkSync();
            // A non-positive index means no current entry: either hasNext has not yet succeeded or
            // the walk has finished.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    public static class Entry {
        private final long key;
        private final int value;

        public Entry() {
            // Current's value before the first hit: key 0 and value 0.
            key = HashUtil.defaultLong();
            value = HashUtil.defaultInt();
        }

        public Entry(long key, int value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public Iterator<Entry> iterator() {
        // Returns a new Enumerator bound to the dictionary's current version.
        return new Enumerator(this);
    }
}
