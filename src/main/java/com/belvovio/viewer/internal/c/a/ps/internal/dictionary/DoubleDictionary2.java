/*
 * Maps object keys to primitive double values using separate chaining over parallel arrays.
 * buckets points into slot arrays for keys and values, and a Links table records each slot's
 * stored hash and the next slot in its chain. Removed slots are chained into a free list and
 * reused before new slots are taken from slotCount. Every add, set, remove and clear bumps
 * version, and an Enumerator that sees a changed version throws. Keys are compared through an
 * IEqualityComparer, defaulting to a shared DefaultComparer, and null keys are rejected
 * everywhere.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.collections.DoubleList;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.util.HashHelper;
import com.belvovio.viewer.internal.shaded.vendor.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@PublicApi
public class DoubleDictionary2<KeyType> implements Iterable<DoubleDictionary2.Entry<KeyType>> {

    /**
     * With this default, initialize allocates (int)(10 / 0.9f) + 1 = 12 buckets, and allocate sets
     * threshold (int)(12 * 0.9f) = 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NONE = -1;
    /**
     * OR-ed into every stored hash, so a live slot never has a stored hash of 0. remove writes 0,
     * which lets Enumerator tell live slots from freed ones by this bit. The bit is masked off
     * again before the modulo so the bucket index is never negative.
     */
    private static final int HASH_FLAG = 0x80000000;
    // Each bucket holds the first slot index plus one; 0 marks an empty bucket.
    private int[] buckets;
    private Links links;
    private KeyType[] keys;
    private double[] values;
    private IEqualityComparer<KeyType> comparer;
    /**
     * slotCount counts slots handed out since the last allocate or clear. freeList is the first
     * reusable slot, or -1. count is the number of live entries, and threshold is the count above
     * which add and set call resize.
     */
    private int slotCount, freeList, count, threshold;
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Returns the value stored for key, or 0 when the key is absent, using the same chain walk as
     * getItem. A stored 0 and a missing key give the same result.
     */
    public double getHashCode(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        // For example, a comparer hash of -3 stays 0xFFFFFFFD after the OR. Masking gives
        // 2147483645, and 2147483645 % 12 = 5. The bucket holds the slot plus one, so an empty
        // bucket yields -1 and the loop ends at once.
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != NONE) {
            // Checking the stored hash first skips the comparer call for chain neighbours whose
            // hashes differ.
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    /**
     * Inserts the key or overwrites its value. A key found past the head of its chain is moved to
     * the head, so repeated sets of one key find it on the first probe.
     */
    public void set(KeyType key, double value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int last = -1, i = buckets[bucket] - 1; i != -1; last = i, i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key)) {
                if (last != -1) {
                    // Unlink the found slot from its predecessor, point it at the old head, and
                    // make it the new head.
                    links.setNext(last, links.getNext(i));
                    links.setNext(i, buckets[bucket] - 1);
                    buckets[bucket] = i + 1;
                }
                values[i] = value;
                // Overwriting also bumps version, so any open enumerator fails even though no slot
                // was added.
                version++;
                return;
            }
        }
        // count rises before the check, so the entry being inserted counts toward the threshold.
        // The bucket must be recomputed because resize changed buckets.length.
        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        // A freed slot is reused before a fresh slot is taken from slotCount. Its stored next is
        // the following free slot.
        int index = freeList;
        if (index == -1) {
            index = slotCount++;
        } else {
            freeList = links.getNext(index);
        }
        // The new slot is pushed at the head of its chain.
        links.setNext(index, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        links.setHash(index, hash);
        keys[index] = key;
        values[index] = value;
        version++;
    }

    public DoubleDictionary2() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public DoubleDictionary2(IEqualityComparer<KeyType> comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public DoubleDictionary2(DoubleDictionary2<KeyType> dictionary) {
        this(dictionary, null);
    }

    public DoubleDictionary2(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Sizes the table from the source count and re-adds each entry through add. With a different
     * comparer, two source keys that it treats as equal make add throw ArgumentException.
     */
    public DoubleDictionary2(DoubleDictionary2<KeyType> dictionary, IEqualityComparer<KeyType> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        // The cast relies on iterator returning an Enumerator. getCurrentKey and getCurrentValue
        // read the entry that hasNext just loaded.
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public DoubleDictionary2(int capacity, IEqualityComparer<KeyType> comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Rejects a negative capacity and maps 0 to the default. The bucket count is capacity /
     * LOAD_FACTOR + 1; capacity 1 gives (int)1.11 + 1 = 2 buckets and threshold (int)1.8 = 1.
     */
    private void initialize(int capacity, IEqualityComparer<KeyType> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();
        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    /**
     * buckets, links, keys and values all get the same length, so any slot index is valid in each
     * of them.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeList = -1;
        keys = (KeyType[]) new Object[capacity];
        values = new double[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Computes buckets.length * 2 + 1 (25 for 12 buckets) and passes it to
     * HashHelper.getTableSize. It then rebuilds every chain into the new buckets. Slot indices
     * stay the same, so keys and values are only copied to the longer length. threshold is reset
     * from the new size.
     */
    private void resize() {
        int newSize = HashHelper.getTableSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);
        for (int i = 0; i < buckets.length; i++) {
            int index = buckets[i] - 1;
            while (index != -1) {
                // The hash is recomputed through the comparer rather than read from the old links,
                // and the slot's new entry then stores it.
                int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
                // The next slot is read from the old links, because this slot's newLinks entry now
                // points into the new chain.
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
     * Throws ArgumentException if the key is already present. Otherwise it inserts like set, but
     * writes hash and next in one Links.set call.
     */
    public void add(KeyType key, double value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int i = buckets[bucket] - 1; i != -1; i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }
        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        int index = freeList;
        if (index == -1) {
            index = slotCount++;
        } else {
            freeList = links.getNext(index);
        }
        links.set(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version++;
    }

    public IEqualityComparer<KeyType> getComparer() {
        return comparer;
    }

    /**
     * Empties the table in place. Array lengths and threshold are kept, and only the counters go
     * back to their starting values.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, 0);
        // Zeroed links store hash 0, so Enumerator sees no live slot.
        links.clear();
        freeList = -1;
        slotCount = 0;
        version++;
    }

    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != NONE) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * Visits every chain of every bucket, so the cost grows with the table length as well as the
     * count. Values are compared with Equality.areEqual.
     */
    public boolean containsValue(double value) {
        for (int i = 0; i < buckets.length; i++) {
            int index = buckets[i] - 1;
            while (index != NONE) {
                if (Equality.areEqual(values[index], value)) {
                    return true;
                } else {
                    index = links.getNext(index);
                }
            }
        }
        return false;
    }

    public boolean remove(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }
        int last = -1;
        // Advances while the slot's stored hash or key does not match, recording the predecessor
        // in last so the match can be unlinked.
        while (links.getHash(index) != hash || !comparer.areEqual(keys[index], key)) {
            last = index;
            index = links.getNext(index);
            if (index == -1) {
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        count--;
        // A match at the chain head is unlinked through the bucket; otherwise it is unlinked
        // through its predecessor.
        if (last == -1) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(last, links.getNext(index));
        }
        // Hash 0 clears HASH_FLAG so Enumerator skips the slot, and next becomes the previous
        // free-list head.
        links.set(index, 0, freeList);
        freeList = index;
        // Nulling the key drops the reference while the slot waits to be reused.
        keys[index] = null;
        values[index] = 0;
        version++;
        return true;
    }

    /**
     * Returns 0 for a missing key; use tryGetValue or containsKey to tell absence from a stored 0.
     */
    public double getItem(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != NONE) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    /**
     * value is an out-parameter. value[0] is written only on a hit, so the array needs length of
     * at least 1, and on a miss it keeps whatever the caller put there.
     */
    public boolean tryGetValue(KeyType key, double[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1;
        while (index != NONE) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
            index = links.getNext(index);
        }
        return false;
    }

    /**
     * Keys come out in slot order, the same order getValues uses, so the two lists line up index
     * by index.
     */
    public List<KeyType> getKeys() {
        ArrayList<KeyType> list = new ArrayList<KeyType>(getCount());
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.getCurrentKey());
        }
        return list;
    }

    public DoubleList getValues() {
        DoubleList list = new DoubleList(getCount());
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.getCurrentValue());
        }
        return list;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new Enumerator<KeyType>(this);
    }

    /**
     * Holds one key/value pair. hasNext builds a fresh Entry for each live slot, so a later set
     * does not change an Entry already handed out.
     */
    public static class Entry<KeyType> {

        private KeyType key;
        private double value;

        public Entry() {
        }

        public Entry(KeyType key, double value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public double getValue() {
            return value;
        }
    }


    /**
     * Walks slots 0 to slotCount - 1 and yields those whose stored hash has HASH_FLAG set. index
     * is 0 before the first hasNext, the slot plus one after a hit, and -1 after the end.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final DoubleDictionary2<KeyType> dictionary;
        private int index;
        private final int version;
        Entry<KeyType> current = new Entry<>();

        Enumerator(DoubleDictionary2<KeyType> dictionary) {
            this.dictionary = dictionary;
            // This version snapshot is what checkVersion compares against. Any later mutation of
            // the dictionary makes every call except remove throw.
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext() {

            checkVersion();
            if (index < 0)
                return false;

            while (index < dictionary.slotCount) {
                // The post-increment leaves index one past the live slot, which is why the slot is
                // read at index - 1.
                if ((dictionary.links.getHash(index++) & HASH_FLAG) != 0) {
                    current = new Entry<KeyType>(dictionary.keys[index - 1], dictionary.values[index - 1]);
                    return true;
                }
            }
            this.index = -1;
            return false;
        }

        public Entry<KeyType> getCurrent() {
            checkCurrent();
            return current;
        }

        public KeyType getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public double getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        public void reset() {
            checkVersion();

            this.index = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // index <= 0 covers both cases: before the first hasNext and after the end.
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Does not advance; calling next twice returns the same entry, so hasNext must be called
         * before each next.
         */
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    // Packs each slot's hash (high 32 bits) and next slot index (low 32 bits) into one long.
    @PublicApi
    public static class Links {
        private final long[] data;

        public Links(int capacity) {
            this.data = new long[capacity];
        }

        int getHash(int index) {
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            return (int) data[index];
        }

        void setHash(int index, int hash) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | (((long) hash & 0x00000000FFFFFFFFL) << 32);
        }

        /**
         * Masking matters here: -1 sign-extends to all ones, which would otherwise overwrite the
         * hash half.
         */
        void setNext(int index, int next) {
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | ((long) next & 0x00000000FFFFFFFFL);
        }

        /**
         * For example, set(i, 0x80000005, -1) stores 0x80000005FFFFFFFF. getHash shifts back to
         * 0x80000005, and getNext's int cast yields -1.
         */
        void set(int index, int hash, int next) {
            data[index] = (((long) hash) << 32) | ((long) next & 0x00000000FFFFFFFFL);
        }

        void clear() {
            Arrays.fill(data, 0);
        }
    }

    /**
     * getInstance is synchronized. It returns the cached comparer while one is still reachable and
     * creates and caches a new one after the old one has been collected.
     */
    static class DefaultComparer<KeyType> implements IEqualityComparer<KeyType> {

        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean areEqual(KeyType key1, KeyType key2) {
            return Equality.areEqual(key1, key2);
        }

        @Override
        public int getHashCode(KeyType key) {
            return Equality.hashCodeOf(key);
        }
    }

    /**
     * Keys that areEqual must give equal getHashCode results, because lookups call areEqual only
     * on slots whose stored hash matches.
     */
    public interface IEqualityComparer<KeyType> {
        boolean areEqual(KeyType key1, KeyType key2);

        int getHashCode(KeyType key);
    }
}
