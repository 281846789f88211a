/*
 * Maps object keys to primitive float values with chained hashing over parallel arrays. An int
 * bucket array indexes slots that hold keys and values, and a Links table pairs each slot's hash
 * with its chain successor. Freed slots form a free list that add and set draw from before taking
 * fresh slots. Each mutation increments version, which the Enumerator compares on every call so
 * that iterating during a change fails. Equality and hashing go through an IEqualityComparer, a
 * shared DefaultComparer unless one is given, and null keys throw ArgumentNullException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.collections.FloatList;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.util.HashHelper;
import com.belvovio.viewer.internal.shaded.vendor.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

@PublicApi
public class FloatDictionary2<KeyType> implements Iterable<FloatDictionary2.Entry<KeyType>> {

    /**
     * initialize turns this into (int)(10 / 0.9f) + 1 = 12 buckets with threshold 10.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NONE = -1;
    /**
     * Set on every live slot's stored hash and cleared by remove, so Enumerator can skip freed
     * slots. It is masked off before taking the modulo to keep bucket indices non-negative.
     */
    private static final int HASH_FLAG = 0x80000000;
    // Each bucket holds the first slot index plus one; 0 marks an empty bucket.
    private int[] buckets;
    private Links links;
    private KeyType[] keys;
    private float[] values;
    private IEqualityComparer<KeyType> comparer;
    /**
     * slotCount counts slots used since the last allocate or clear. freeList heads the chain of
     * freed slots, or is -1 when empty. count is the number of live entries, and threshold
     * triggers resize once count exceeds it.
     */
    private int slotCount, freeList, count, threshold;
    private int version;

    public int getCount() {
        return count;
    }

    /**
     * Looks key up and returns its value, or 0 if absent, exactly as getItem does, so a missing
     * key and a stored 0 are indistinguishable.
     */
    public float getHashCode(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        // The bucket stores the head slot plus one; subtracting 1 gives -1 for an empty bucket.
        // For example, a comparer hash of 7 becomes 0x80000007, masks to 7 and lands in bucket 7
        // of 12.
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
     * Overwrites the value of an existing key, or inserts a new entry. A key found further down
     * its chain is relinked to the head so the next lookup of it stops at once.
     */
    public void set(KeyType key, float value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        for (int last = -1, i = buckets[bucket] - 1; i != -1; last = i, i = links.getNext(i)) {
            if (links.getHash(i) == hash && comparer.areEqual(keys[i], key)) {
                if (last != -1) {
                    // Splice the slot out after last, point it at the current head, and store it
                    // as the bucket head.
                    links.setNext(last, links.getNext(i));
                    links.setNext(i, buckets[bucket] - 1);
                    buckets[bucket] = i + 1;
                }
                values[i] = value;
                // version changes even on a pure overwrite, which invalidates enumerators.
                version++;
                return;
            }
        }
        // The increment comes first so the pending entry is counted; after resize the bucket is
        // taken modulo the new length.
        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }
        // Prefer the head of the free list; the stored next of a freed slot is the next free slot.
        int index = freeList;
        if (index == -1) {
            index = slotCount++;
        } else {
            freeList = links.getNext(index);
        }
        // Link the new slot in front of the chain, then record its hash, key and value.
        links.setNext(index, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        links.setHash(index, hash);
        keys[index] = key;
        values[index] = value;
        version++;
    }

    public FloatDictionary2() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public FloatDictionary2(IEqualityComparer<KeyType> comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public FloatDictionary2(FloatDictionary2<KeyType> dictionary) {
        this(dictionary, null);
    }

    public FloatDictionary2(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Builds the table at the source's count and adds each source entry one by one. If the given
     * comparer equates two source keys, add throws ArgumentException.
     */
    public FloatDictionary2(FloatDictionary2<KeyType> dictionary, IEqualityComparer<KeyType> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(dictionary.getCount(), comparer);
        // iterator always returns an Enumerator here, and hasNext must run before getCurrentKey
        // and getCurrentValue.
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public FloatDictionary2(int capacity, IEqualityComparer<KeyType> comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws and 0 falls back to the default. The bucket count is capacity /
     * LOAD_FACTOR + 1, so capacity 5 gives (int)5.56 + 1 = 6 buckets and threshold (int)5.4 = 5.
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
     * Gives every slot array the same length so a slot index fits buckets, links, keys and values.
     */
    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeList = -1;
        keys = (KeyType[]) new Object[capacity];
        values = new float[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        // Guarantees threshold is at least 1 whenever there is at least one bucket.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Asks HashHelper.getTableSize for a size based on twice the bucket count plus one, then
     * re-chains every live slot into the new buckets. Slots keep their indices, so keys and values
     * are just extended with Arrays.copyOf. threshold is then recomputed from the new size.
     */
    private void resize() {
        int newSize = HashHelper.getTableSize(buckets.length << 1 | 1);
        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);
        for (int i : buckets) {
            int index = i - 1;
            while (index != -1) {
                // Each hash is taken afresh from the comparer and stored into newLinks for this
                // slot.
                int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);
                int bucket = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
                // The successor comes from the old links; this slot's newLinks entry was just
                // rewritten.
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
     * Duplicate keys throw ArgumentException. Insertion otherwise matches set, with hash and next
     * written together via Links.set.
     */
    public void add(KeyType key, float value) {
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
     * Resets contents and counters but keeps the arrays' lengths and the current threshold.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, 0);
        // After this every stored hash is 0, so no slot reads as live.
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
     * Scans all buckets and their chains, comparing with Equality.areEqual, so it costs time
     * proportional to table length plus count.
     */
    public boolean containsValue(float value) {
        for (int i : buckets) {
            int index = i - 1;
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
        // The loop stops on a slot whose stored hash and key both match; last trails one step
        // behind for unlinking.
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
        // If the match heads its chain, the bucket is pointed past it; otherwise the predecessor
        // is.
        if (last == -1) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(last, links.getNext(index));
        }
        // Storing hash 0 marks the slot free for Enumerator, and its next is the old freeList
        // head.
        links.set(index, 0, freeList);
        freeList = index;
        // The key reference is dropped now rather than when the slot is reused.
        keys[index] = null;
        values[index] = 0;
        version++;
        return true;
    }

    /**
     * A missing key yields 0; callers needing to detect absence should use tryGetValue or
     * containsKey.
     */
    public float getItem(KeyType key) {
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
     * Writes value[0] only when the key is found and leaves it untouched otherwise; passing an
     * empty array makes a hit throw ArrayIndexOutOfBoundsException.
     */
    public boolean tryGetValue(KeyType key, float[] value) {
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
     * Collected in slot order, matching getValues position for position.
     */
    public List<KeyType> getKeys() {
        ArrayList<KeyType> list = new ArrayList<KeyType>(getCount());
        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()) {
            list.add(enumerator.getCurrentKey());
        }
        return list;
    }

    public FloatList getValues() {
        FloatList list = new FloatList(getCount());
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
     * A fixed key/value pair created by hasNext for each live slot. The no-arg form uses null and
     * Equality.defaultFloat().
     */
    public static class Entry<KeyType> {

        private final KeyType key;
        private final float value;

        public Entry() {
            key = null;
            value = Equality.defaultFloat();
        }

        public Entry(KeyType key, float value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return key;
        }

        public float getValue() {
            return value;
        }
    }


    /**
     * Scans slots up to slotCount, returning only those with HASH_FLAG in their stored hash. index
     * starts at 0, sits one past the last slot returned, and becomes -1 once the scan ends.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final FloatDictionary2<KeyType> dictionary;
        private int index;
        private final int version;
        Entry<KeyType> current = new Entry<>();

        Enumerator(FloatDictionary2<KeyType> dictionary) {
            this.dictionary = dictionary;
            // The captured version lets checkVersion detect any add, set, remove or clear made
            // after this enumerator was created.
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext() {

            checkVersion();
            // Once exhausted, the enumerator keeps answering false until reset.
            if (index < 0)
                return false;

            while (index < dictionary.slotCount) {
                // index is bumped past the slot before it is read, hence index - 1 below.
                if ((dictionary.links.getHash(index++) & HASH_FLAG) != 0) {
                    current = new Entry<KeyType>(dictionary.keys[index - 1], dictionary.values[index - 1]);
                    return true;
                }
            }
            index = -1;
            return false;
        }

        public Entry<KeyType> getCurrent() {
            // This test runs before checkVersion, so calling getCurrent before any hasNext throws
            // NoSuchElementException even if the dictionary changed.
            if (index <= 0) {
                throw new NoSuchElementException("Current is not valid");
            }
            checkCurrent();
            return current;
        }

        public KeyType getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public float getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarting still requires an unchanged dictionary, since version is final.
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
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();
            // Rejects both the state before the first hasNext (0) and the state after the end
            // (-1).
            if (index <= 0) {
                throw new NoSuchElementException("Current is not valid");
            }
        }

        /**
         * Returns the entry loaded by the last hasNext without moving; every next must follow its
         * own hasNext.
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

        /**
         * The low half, holding next, is preserved while the high half is replaced with the hash.
         */
        void setHash(int index, int hash) {
            data[index] = (data[index] & 0x00000000FFFFFFFFL) | (((long) hash & 0x00000000FFFFFFFFL) << 32);
        }

        /**
         * The 32-bit mask stops a negative next such as -1 from sign-extending into the hash bits.
         */
        void setNext(int index, int next) {
            data[index] = (data[index] & 0xFFFFFFFF00000000L) | ((long) next & 0x00000000FFFFFFFFL);
        }

        /**
         * For example, set(i, 0, 4) stores 0x0000000000000004: hash 0, which is not live, and next
         * slot 4.
         */
        void set(int index, int hash, int next) {
            data[index] = (((long) hash) << 32) | ((long) next & 0x00000000FFFFFFFFL);
        }

        void clear() {
            Arrays.fill(data, 0);
        }
    }

    /**
     * A single comparer is cached through a WeakReference; the synchronized getInstance makes a
     * new one when the cached one has been collected.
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
     * Implementations must give equal hashes to keys they consider equal, since areEqual is only
     * called on slots whose stored hash matches.
     */
    public interface IEqualityComparer<KeyType> {
        boolean areEqual(KeyType key1, KeyType key2);

        int getHashCode(KeyType key);
    }
}
