/*
 * Maps double keys to object values using a chained hash table built from parallel arrays. buckets
 * give each bucket's first slot plus one. keys, values and links hold one entry per slot, and
 * links packs the flagged hash with the next slot of the chain. Freed slots are stacked through
 * their next fields and reused first, resize rebuilds chains without moving slots, and a version
 * counter lets the enumerator reject changes made during iteration. Lookups return null when a key
 * is missing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.DoubleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@PublicApi
public class DoubleKeyDictionary<ValueType> implements Iterable<DoubleKeyDictionary.DoubleKeyEntry<ValueType>> {

    /**
     * A fresh dictionary built with this default gets 12 slots and holds 10 entries before its
     * first resize.
     */
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * 23 slots give a threshold of (int)(23 * 0.9) = 20.
     */
    private static final float LOAD_FACTOR = 0.9f;

    private static final int EMPTY = -1;

    // Top bit of a stored hash; marks a slot as occupied.
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Each element is a slot index plus one, so 0 marks an empty bucket and a zero-filled array is
     * an empty table.
     */
    private int[] buckets;
    private SlotLinks links;
    private double[] keys;
    /**
     * An Object[] cast to ValueType[]; remove and clear null out slots so the values they held can
     * be collected.
     */
    private ValueType[] values;
    private DoubleEqualityComparer comparer;
    /**
     * Slots at or above this index have never been used; the enumerator stops here.
     */
    private int slotCount;
    /**
     * Top of the stack of freed slots, -1 when empty.
     */
    private int freeHead;

    public int getCount() { return count; }

    private int count;
    private int threshold;

    /**
     * Compared by each enumerator with the value it captured at creation.
     */
    private int version;

    /**
     * Returns null for a missing key, so a key mapped to null looks absent here; containsKey or
     * tryGetValue tell the cases apart.
     */
    public ValueType get(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        // Example: a hashKey of -7 is 0xFFFFFFF9, which already has the flag; masking gives
        // 2147483641, and modulo 12 selects bucket 1.
        int index = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (index != -1) {
            if (links.getHash(index) == hash && comparer.equalKeys(keys[index], key)) {
                return values[index];
            }
            index = links.getNext(index);
        }
        return null;
    }

    /**
     * Adds the pair or replaces the value of an existing key, moving that key to the head of its
     * chain when it was further down.
     */
    public void put(double key, ValueType value) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        int preIndex = -1;
        // An empty bucket skips the scan and leaves index at -1, which selects the insert branch.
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
            count = count + 1;
            // count already includes the new entry, so 11 live entries against a threshold of 10
            // resize first.
            if (count > threshold) {
                resize();
                // buckets.length changed, so the bucket must be recomputed before linking.
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            index = freeHead;
            if (index == -1) {
                index = slotCount++;
            } else {
                // Pops the free stack; the slot's next field still holds the previous free slot.
                freeHead = links.getNext(freeHead);
            }
            // setNext and setHash each touch only their half of the long, so a reused slot ends
            // with both halves fresh.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (preIndex != -1) {
            links.setNext(preIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }
        // A new slot gets its first value here and an existing slot has its value replaced.
        values[index] = value;
        version = version + 1;
    }

    public DoubleKeyDictionary() {
        this.initialize(DEFAULT_CAPACITY, null);
    }

    public DoubleKeyDictionary(DoubleEqualityComparer comparer) {
        this.initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Takes the default comparer, not the source's comparer.
     */
    public DoubleKeyDictionary(DoubleKeyDictionary<ValueType> dictionary) {
        this(dictionary, null);
    }

    public DoubleKeyDictionary(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Sizes from the source's count and inserts through add, so keys that collide under the new
     * comparer throw ArgumentException.
     */
    public DoubleKeyDictionary(DoubleKeyDictionary<ValueType> dictionary, DoubleEqualityComparer comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }
        this.initialize(dictionary.getCount(), comparer);
        // getKey and getValue read the entry that the preceding hasNext found.
        DoubleKeyDictionaryEnumerator<ValueType> enumerator = (DoubleKeyDictionaryEnumerator<ValueType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            this.add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public DoubleKeyDictionary(int capacity, DoubleEqualityComparer comparer) {
        this.initialize(capacity, comparer);
    }

    /**
     * A negative capacity throws ArgumentOutOfRangeException, 0 is treated as DEFAULT_CAPACITY,
     * and a null comparer becomes the shared default.
     */
    private void initialize(int capacity, DoubleEqualityComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = comparer != null ? comparer : DefaultDoubleKeyComparer.getDefault();
        capacity = capacity != 0 ? capacity : DEFAULT_CAPACITY;
        // Capacity 1 gives (int)(1.11) + 1 = 2 slots and a threshold of (int)(1.8) = 1.
        allocate((int) (capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new SlotLinks(capacity);
        freeHead = -1;
        keys = new double[capacity];
        // Java cannot create a generic array directly, so an Object[] is cast; the cast is
        // unchecked.
        values = (ValueType[]) new Object[capacity];
        slotCount = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Rehashes every live slot into a larger bucket table from HashHelper.getPrime, keeping slot
     * indices so keys and values only need extending.
     */
    private void resize() {
        int newCapacity = HashHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newCapacity];
        SlotLinks newLinks = new SlotLinks(newCapacity);
        // buckets and links still refer to the old table until the swap below, so the old chains
        // stay walkable.
        for (int bucket = 0; bucket < buckets.length; bucket = bucket + 1) {
            int i = buckets[bucket];
            for (i--;
                    i!= -1;
                    i = links.getNext(i)) {
                // Hash recomputed through the comparer from the stored key.
                int hash = comparer.hashKey(keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                int newBucket = (hash & 0x7FFFFFFF) % newCapacity;
                newLinks.setNext(i, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = i + 1;
            }
        }
        buckets = newBuckets;
        links = newLinks;
        // Arrays.copyOf pads the new tail with 0.0 and null.
        keys = Arrays.copyOf(keys, newCapacity);
        values = Arrays.copyOf(values, newCapacity);
        threshold = (int) (newCapacity * LOAD_FACTOR);
    }

    /**
     * Throws ArgumentException for an existing key before any field changes.
     */
    public void add(double key, ValueType value) {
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
            // Read before links.set overwrites this slot's next field.
            freeHead = links.getNext(index);
        }
        // Writes hash and next together, replacing any free-stack link the slot held.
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
     * Array lengths and threshold stay as they are; only contents are reset.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, null);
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
     * Walks every chain and compares through Equality.areEqual, so the cost grows with buckets
     * plus entries.
     */
    public boolean containsValue(ValueType value) {
        for (int bucket = 0; bucket < buckets.length; bucket = bucket + 1) {
            for (int i = buckets[bucket] - 1;
                    i!= -1;
                    i = links.getNext(i)) {
                if (Equality.areEqual(values[i], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for a missing key without bumping version.
     */
    public boolean remove(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int index = buckets[bucket] - 1;
        if (index == -1) {
            return false;
        }
        int preIndex = -1;
        // Advances until both the stored hash and the key match, breaking with index -1 at chain
        // end.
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
            // Removing the head stores next + 1, so a next of -1 leaves the bucket at 0, meaning
            // empty.
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(preIndex, links.getNext(index));
        }
        // Hash 0 drops the occupied flag, and next records the old free-stack top.
        links.set(index, 0, freeHead);
        freeHead = index;
        keys[index] = 0;
        values[index] = null;
        version = version + 1;
        return true;
    }

    /**
     * Identical lookup to get, also returning null on a miss.
     */
    public ValueType getOrDefault(double key) {
        int hash = comparer.hashKey(key) | HASH_FLAG;
        int i = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (i != -1) {
            if (links.getHash(i) == hash && comparer.equalKeys(keys[i], key)) {
                return values[i];
            }
            i = links.getNext(i);
        }
        return null;
    }

    /**
     * Writes value[0] only on a hit, so its contents after a miss are whatever the caller put
     * there.
     */
    public boolean tryGetValue(double key, ValueType[] value) {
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
     * Keys are gathered in slot order.
     */
    public DoubleList keySet() {
        DoubleList keySetList = new DoubleList(getCount());
        DoubleKeyDictionaryEnumerator dictionaryEnumerator = (DoubleKeyDictionaryEnumerator) iterator();
        while (dictionaryEnumerator.hasNext()) {
            keySetList.add(dictionaryEnumerator.getKey());
        }
        return keySetList;
    }

    /**
     * Values come in the same slot order as keySet.
     */
    public List<ValueType> getValues() {
        List<ValueType> valueSetList = new ArrayList<ValueType>(getCount());
        DoubleKeyDictionaryEnumerator<ValueType> dictionaryEnumerator = (DoubleKeyDictionaryEnumerator<ValueType>) iterator();
        while (dictionaryEnumerator.hasNext()) {
            valueSetList.add(dictionaryEnumerator.getValue());
        }
        return valueSetList;
    }

    @Override
    public Iterator<DoubleKeyDictionary.DoubleKeyEntry<ValueType>> iterator() {
        return new DoubleKeyDictionaryEnumerator<ValueType>(this);
    }

    /**
     * A standalone copy of one pair; changing it does not affect the dictionary.
     */
    public static class DoubleKeyEntry<ValueType> {

        public DoubleKeyEntry() {
        }

        public DoubleKeyEntry(double key, ValueType value) {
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

        private ValueType value;

        public ValueType getValue() {
            return value;
        }

        public void setValue(ValueType value) {
            this.value = value;
        }
    }

    /**
     * Scans owner slots in index order, yielding those with HASH_FLAG set. hasNext advances and
     * snapshots the entry into current; next and the getters return that snapshot without
     * advancing, so the order of calls must be hasNext, then a read. Mutating the owner after
     * creation makes these calls throw InvalidOperationException.
     */
    public static class DoubleKeyDictionaryEnumerator<ValueType> implements Iterator {

        private final DoubleKeyDictionary<ValueType> owner;

        /**
         * 0 before the first hasNext, one past the current slot afterwards, -1 once exhausted.
         */
        private int position;

        private final int expectedVersion;

        DoubleKeyDictionaryEnumerator(DoubleKeyDictionary<ValueType> owner) {
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        /**
         * Replaced by a new entry on each successful hasNext, so entries returned earlier keep
         * their contents.
         */
        DoubleKeyEntry<ValueType> current = new DoubleKeyEntry<ValueType>();

        @Override
        public boolean hasNext() {
            this.checkVersion();
            if (position < 0) {
                return false;
            }
            while (position < owner.slotCount) {
                int i = position;
                position = position + 1;
                // Only occupied slots carry the flag; free and never-filled slots hold hash 0.
                if ((owner.links.getHash(i) & HASH_FLAG) != 0) {
                    current = new DoubleKeyEntry<ValueType>(owner.keys[i], owner.values[i]);
                    return true;
                }
            }
            // Later hasNext calls return false at once, and reads are rejected.
            position = -1;
            return false;
        }

        public DoubleKeyEntry<ValueType> getEntry() {
            this.checkCurrent();
            return current;
        }

        public double getKey() {
            this.checkCurrent();
            return current.getKey();
        }

        public ValueType getValue() {
            this.checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts at slot 0 but keeps the captured version.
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
            // Position 0 or -1 means there is no current entry.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Does not advance; calling it twice without hasNext returns the same entry.
         */
        @Override
        public Object next() {
            return getEntry();
        }
    }

    /**
     * Compares keys with == and hashes through Equality.hashOf; NaN never equals itself, so a NaN
     * key is never found.
     */
    static class DefaultDoubleKeyComparer implements DoubleEqualityComparer {

        /**
         * Weakly held, so getDefault makes a new instance if the old one was collected.
         */
        private static WeakReference<DefaultDoubleKeyComparer> instance = new WeakReference<DefaultDoubleKeyComparer>(null);

        synchronized static DefaultDoubleKeyComparer getDefault() {
            DefaultDoubleKeyComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultDoubleKeyComparer();
                instance = new WeakReference<DefaultDoubleKeyComparer>(comparer);
            }
            return comparer;
        }

        private DefaultDoubleKeyComparer() {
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
     * equalKeys and hashKey must agree, since lookups check the stored hash before calling
     * equalKeys.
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
    @PublicApi
    public static class SlotLinks {

        /**
         * All zero at first: hash 0 without the occupied flag, next 0.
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
            // Occupied slots read back negative because HASH_FLAG lands in the int's sign bit.
            return (int) (links[i] >>> 32);
        }

        /**
         * Returns the identifier of the next slot in the hash chain of the i-th slot.
         *
         * @param i The slot.
         * @return Identifier of the next slot in the hash chain.
         */
        int getNext(int i) {
            return (int) links[i];
        }

        /**
         * Sets the hash code of the i-th slot.
         *
         * @param i The slot.
         * @param h The hash code.
         */
        void setHash(int i, int h) {
            // The low half, the next link, is preserved by the mask.
            links[i] = (links[i] & 0xFFFFFFFFL) | (((long) h & 0xFFFFFFFFL) << 32);
        }

        /**
         * Sets the identifier of the next slot in the hash chain of the i-th slot.
         *
         * @param i The slot.
         * @param n The identifier of the next slot in the hash chain.
         */
        void setNext(int i, int n) {
            // Masking keeps -1 from sign-extending into the hash half.
            links[i] = (links[i] & ~0xFFFFFFFFL) | ((long) n & 0xFFFFFFFFL);
        }

        void set(int i, int h, int n) {
            // Used by add to fill a slot and by remove to free it, replacing both halves at once.
            links[i] = (((long) h & 0xFFFFFFFFL) << 32) | ((long) n & 0XFFFFFFFFL);
        }

        void clear() {
            // Paired with zeroed buckets in clear, so no chain reaches these slots.
            Arrays.fill(links, 0);
        }

        private final long[] links;
    }
}
