/*
 * Maps double keys to int values with a chained hash table kept in parallel arrays instead of node
 * objects. keys, values and links share slot indices, and links packs each slot's flagged hash
 * together with the next slot in its chain. buckets point into those slots, and removed slots form
 * a free list that later inserts reuse before taking fresh slots at slotCount. Every mutation
 * bumps version, and the enumerator checks it to detect changes made while iterating. The comparer
 * supplies the hashing and equality for every key operation.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.IntList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// 2个字段：key(double), value(int)，分别是字典中的key和value。
/// </summary>
@com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi
public class DoubleIntDictionary implements Iterable<DoubleIntDictionary.DoubleIntEntry> {

    /**
     * A requested capacity of 0 is also replaced by this value, so both give (int)(10 / 0.9) + 1 =
     * 12 slots.
     */
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * threshold is this fraction of the slot count, truncated: 12 slots give (int)(12 * 0.9) = 10,
     * so the eleventh live entry triggers resize.
     */
    private static final float LOAD_FACTOR = 0.9f;

    private static final int EMPTY = -1;

    // Top bit of a stored hash; marks a slot as occupied.
    private static final int HASH_FLAG = 0x80000000;

    //存放链表中第一项元素在keys中索引为[(hash & 0x7FFFFFFF) % buckets.length]
    private int[] buckets;

    /**
     * Indexed by slot like keys and values; resize builds a new instance instead of growing this
     * one.
     */
    private SlotLinks links;

    private double[] keys;

    private int[] values;

    /**
     * Used for every hash and key comparison; initialize never leaves it null, falling back to
     * DefaultDoubleComparer.
     */
    private DoubleEqualityComparer comparer;

    /**
     * High-water mark of slots ever handed out; remove does not lower it, so the enumerator scans
     * slots below it and skips freed ones by their cleared flag.
     */
    private int slotCount;

    /**
     * Most recently freed slot, or -1 when none; each freed slot's next field holds the slot freed
     * before it.
     */
    private int freeHead;

    public int getCount() { return count; }

    private int count;

    private int threshold;

    /**
     * Raised by add, put, remove and clear, including a put that only replaces a value.
     */
    private int version;

    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same here; tryGetValue
     * tells them apart.
     */
    public int get(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        // Masking off the flag keeps the modulus non-negative: a hashKey of 5 becomes 0x80000005,
        // masks back to 5 and lands in bucket 5 of 12; subtracting 1 turns an empty bucket's 0
        // into -1.
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != -1) {
            // The stored-hash test runs first, so the comparer is called only for slots whose full
            // hash matches.
            if (links.getHash(index) == hash && comparer.equalKeys(keys[index], key)) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return 0;
    }

    /**
     * Inserts key or replaces its value. A found key that is not first in its chain is moved to
     * the chain's head, so the next lookup of it finds it on the first step.
     */
    public void put(double key, int value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        // Remembers the slot before index so a found entry can be unlinked for the move to the
        // front.
        int preIndex = -1;
        if (index != -1) {
            do {
                if (links.getHash(index) == hash && comparer.equalKeys(keys[index], key)) {
                    break;
                }
                preIndex = index;
                index = links.getNext(index);
            } while (index != -1);
        }
        if (index == -1) {
            // Raised before the threshold test so the test sees the size after this insert.
            count = count + 1;
            if (count > threshold) {
                resize();
                // Recomputed because resize changed buckets.length and rehashed every chain.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // A freed slot is reused before a new one is taken at slotCount.
            index = freeHead;
            if (index == -1) {
                index = slotCount++;
            } else {
                freeHead = links.getNext(freeHead);
            }
            // The new slot becomes the chain head; the old head index, or -1 for an empty bucket,
            // becomes its next.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (preIndex != -1) {
            links.setNext(preIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        values[index] = value;
        version = version + 1;
    }

    public DoubleIntDictionary() {
        this.initialize(DEFAULT_CAPACITY, null);
    }

    public DoubleIntDictionary(DoubleEqualityComparer comparer) {
        this.initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Uses the default comparer, not the source's comparer.
     */
    public DoubleIntDictionary(DoubleIntDictionary dictionary) {
        this(dictionary, null);
    }

    public DoubleIntDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sized from the source's count, then filled through add. Because add rejects duplicates, a
     * comparer under which two source keys are equal makes this throw ArgumentException.
     */
    public DoubleIntDictionary(DoubleIntDictionary dictionary, DoubleEqualityComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        this.initialize(dictionary.getCount(), comparer);
        DoubleIntDictionaryEnumerator enumerator = (DoubleIntDictionaryEnumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            this.add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public DoubleIntDictionary(int capacity, DoubleEqualityComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * Picks the comparer and sizes the arrays so that capacity entries fit before the first
     * resize; a negative capacity throws ArgumentOutOfRangeException.
     */
    private void initialize(int capacity, DoubleEqualityComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultDoubleComparer.getDefault();
        capacity = capacity != 0 ? capacity : DEFAULT_CAPACITY;
        // A requested 20 gives (int)(22.2) + 1 = 23 slots and a threshold of (int)(20.7) = 20, so
        // all 20 fit.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new SlotLinks(capacity);
        freeHead = -1;
        keys = new double[capacity];
        values = new int[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Grows to the length HashHelper.getPrime returns for twice the old length plus one and
     * rebuilds every chain. Slot indices stay the same, so keys and values are only extended, not
     * moved.
     */
    private void resize() {
        int newCapacity = HashHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newCapacity];
        SlotLinks newLinks = new SlotLinks(newCapacity);
        int[] oldBuckets = buckets;
        for (int bucket = 0, oldLength = oldBuckets.length; bucket < oldLength; bucket++) {
            int i = oldBuckets[bucket];
            // Walks the old chain through the old links while writing newLinks, which is why the
            // new structures are built apart and swapped in afterwards.
            for (i--;
                    i!= -1;
                    i = links.getNext(i)) {
                // The hash is recomputed through the comparer, not read from the old links.
                int hash = comparer.hashKey(keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                int newBucket = (hash & 0x7FFFFFFF) % newCapacity;
                // Each slot is pushed onto the head of its new bucket, so rebuilt chains come out
                // in reverse of the walk order.
                newLinks.setNext(i, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = i + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newCapacity);
        values = Arrays.copyOf(values, newCapacity);
        threshold = (int) (newCapacity * LOAD_FACTOR);
    }

    /**
     * Inserts a key that must be absent. The duplicate scan finishes before count changes, so a
     * rejected add leaves the dictionary untouched.
     */
    public void add(double key, int value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        while (index != -1) {
            if (links.getHash(index) == hash && comparer.equalKeys(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            index = links.getNext(index);
        }
        count = count + 1;
        if (count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }
        index = freeHead;
        if (index == -1) {
            index = slotCount++;
        } else {
            // The free-list link must be read here, before links.set below overwrites it.
            freeHead = links.getNext(index);
        }
        links.set(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;
        version = version + 1;
    }

    public DoubleEqualityComparer getComparer() {
        return comparer;
    }

    /**
     * Keeps the current array length and threshold; zeroed links clear every occupied flag, so
     * enumerators see nothing.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, 0);
        links.clear();
        freeHead = -1;
        slotCount = 0;
        version = version + 1;
    }

    public boolean containsKey(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.equalKeys(keys[i], key)) {
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Values are not indexed, so every chain is walked until a match.
     */
    public boolean containsValue(int value) {
        int[] bucketArray = buckets;
        for (int i = 0, length = bucketArray.length; i < length; i++) {
            int bucket = bucketArray[i];
            for (bucket--;
                    bucket!= -1;
                    bucket = links.getNext(bucket)) {
                if (Equality.areEqual(values[bucket], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without touching version when the key is absent; otherwise the slot is
     * unlinked, cleared and pushed onto the free list.
     */
    public boolean remove(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }
        int preIndex = -1;
        // Stops at the first slot whose hash and key both match, or breaks with index -1 at the
        // chain's end.
        while (links.getHash(index) != hash || !comparer.equalKeys(keys[index], key)) {
            preIndex = index;
            index = links.getNext(index);
            if (index == -1) {
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        count = count - 1;
        if (preIndex == -1) {
            // A next of -1 stores 0 here, marking the bucket empty.
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(preIndex, links.getNext(index));
        }
        // Hash 0 clears HASH_FLAG so the enumerator skips the slot, and next links it to the
        // previous free-list head.
        links.set(index, 0, freeHead);
        freeHead = index;
        keys[index] = 0;
        values[index] = 0;
        version = version + 1;
        return true;
    }

    /**
     * Same lookup and same 0 default as get.
     */
    public int getOrDefault(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.equalKeys(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return 0;
    }

    /**
     * On a hit, writes the value into value[0] and returns true; a miss leaves the array
     * untouched.
     */
    public boolean tryGetValue(double key, int[] value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.equalKeys(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
            i = links.getNext(i);
        }
        return false;
    }

    /**
     * Keys come out in slot order, not insertion order once freed slots have been reused.
     */
    public DoubleList keySet() {
        DoubleList keySetList = new DoubleList(getCount());
        DoubleIntDictionaryEnumerator dictionaryEnumerator = (DoubleIntDictionaryEnumerator) iterator();
        while (dictionaryEnumerator.hasNext()) {
            keySetList.add(dictionaryEnumerator.getKey());
        }
        return keySetList;
    }

    /**
     * Uses the same slot order as keySet, so the two lists line up index by index when nothing
     * changes between the calls.
     */
    public IntList valueSet() {
        IntList valueSetList = new IntList(getCount());
        DoubleIntDictionaryEnumerator dictionaryEnumerator = (DoubleIntDictionaryEnumerator) iterator();
        while (dictionaryEnumerator.hasNext()) {
            valueSetList.add(dictionaryEnumerator.getValue());
        }
        return valueSetList;
    }

    @Override
    public Iterator<DoubleIntDictionary.DoubleIntEntry> iterator() {
        return new DoubleIntDictionaryEnumerator(this);
    }

    /**
     * A detached copy of one pair; its setters do not change the dictionary.
     */
    public static class DoubleIntEntry {

        public DoubleIntEntry() {
        }

        public DoubleIntEntry(double key, int value) {
            this.key = key;
            this.value = value;
        }

        private double key;

        public double getKey() {
            return key;
        }

        public void setKey(double key) {
            this.key = key;
        }

        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Scans slots below slotCount and yields those whose stored hash has HASH_FLAG set. hasNext
     * does the advancing and fills current, while next, getEntry, getKey and getValue only read
     * it, so each read must follow a hasNext that returned true. Any mutation of the owner makes
     * every method except remove throw InvalidOperationException.
     */
    public static class DoubleIntDictionaryEnumerator implements Iterator {

        private final DoubleIntDictionary owner;

        /**
         * Next slot to examine: 0 before the first hasNext, -1 once the scan is exhausted.
         */
        private int position;

        private final int expectedVersion;

        DoubleIntDictionaryEnumerator(DoubleIntDictionary owner) {
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        DoubleIntEntry current = new DoubleIntEntry();

        @Override
        public boolean hasNext() {
            this.checkVersion();
            if (position < 0) {
                return false;
            }
            // position moves past the found slot before returning, so it is one more than the
            // current slot.
            while (position < owner.slotCount) {
                int i = position;
                position = position + 1;
                if ((owner.links.getHash(i) & HASH_FLAG) != 0) {
                    current = new DoubleIntEntry(owner.keys[i], owner.values[i]);
                    return true;
                }
            }
            position = -1;
            return false;
        }

        public DoubleIntEntry getEntry() {
            this.checkCurrent();
            return current;
        }

        public double getKey() {
            this.checkCurrent();
            return current.getKey();
        }

        public int getValue() {
            this.checkCurrent();
            return current.getValue();
        }

        /**
         * Does not refresh expectedVersion, so it cannot revive an enumerator after a mutation.
         */
        public void reset() {
            this.checkVersion();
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
            this.checkVersion();
            // 0 means no entry has been found yet, and -1 means the scan ended.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return getEntry();
        }
    }

    /**
     * Equality is primitive ==, so a NaN key never matches any lookup and 0.0 equals -0.0; hashing
     * goes to Equality.hashOf.
     */
    static class DefaultDoubleComparer implements DoubleEqualityComparer {

        /**
         * Held weakly, so the instance can be collected while unused and getDefault then creates a
         * new one.
         */
        private static WeakReference<DefaultDoubleComparer> instance = new WeakReference<>(null);

        synchronized static DefaultDoubleComparer getDefault() {
            DefaultDoubleComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultDoubleComparer();
                instance = new WeakReference<>(comparer);
            }
            return comparer;
        }

        private DefaultDoubleComparer() {
        }

        @Override
        public boolean equalKeys(double x, double y) {
            return x == y;
        }

        @Override
        public int hashKey(double key) {
            return Equality.hashOf(key);
        }
    }

    /**
     * Lookups test the stored hash before equalKeys, so keys that are equal must hash alike or
     * they will not be found.
     */
    public interface DoubleEqualityComparer {

        boolean equalKeys(double x, double y);

        int hashKey(double key);
    }

    /**
     * Per-slot links: each slot keeps its hash code (with the occupied flag in
     * the top bit) in the high 32 bits and the index of the next slot in its
     * chain in the low 32 bits of one long.
     */
    @com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi
    public static class SlotLinks {

        /**
         * A new array is all zero, meaning hash 0 with no occupied flag and next 0.
         */
        public SlotLinks(int capacity) {
            links = new long[capacity];
        }

        /**
         * Returns the hash code of the i-th slot.
         *
         * @param i The slot.
         * @return The hash code.
         */
        int getHash(int i) {
            return (int) (links[i] >>> 32);
        }

        /**
         * Returns the identifier of the next slot in the hash chain of the i-th slot.
         *
         * @param i The slot.
         * @return Identifier of the next slot in the hash chain.
         */
        int getNext(int i) {
            // The int cast keeps the low half, so a stored 0xFFFFFFFF reads back as -1, the
            // end-of-chain marker.
            return (int) links[i];
        }

        /**
         * Sets the hash code of the i-th slot.
         *
         * @param i The slot.
         * @param h The hash code.
         */
        void setHash(int i, int h) {
            // Masking links[i] to its low 32 bits keeps the existing next link.
            links[i] = (links[i] & 0xFFFFFFFFL) | (((long) h & 0xFFFFFFFFL) << 32);
        }

        /**
         * Sets the identifier of the next slot in the hash chain of the i-th slot.
         *
         * @param i The slot.
         * @param n The identifier of the next slot in the hash chain.
         */
        void setNext(int i, int n) {
            // Masking n stops the sign extension of -1 from overwriting the hash half.
            links[i] = (links[i] & ~0xFFFFFFFFL) | ((long) n & 0xFFFFFFFFL);
        }

        /**
         * Replaces both halves in one store; add uses it to fill a slot and remove uses it to free
         * one.
         */
        void set(int i, int h, int n) {
            links[i] = (((long) h & 0xFFFFFFFFL) << 32) | ((long) n & 0XFFFFFFFFL);
        }

        /**
         * Meaningful only together with zeroed buckets, which keep any chain from reaching these
         * slots.
         */
        void clear() {
            Arrays.fill(links, 0);
        }

        private final long[] links;
    }
}
