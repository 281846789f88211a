/*
 * Maps long keys to values using chains built from parallel arrays. Keys and values sit in
 * numbered slots, each bucket points at the first slot of its chain, and a LinkTable records each
 * slot's hash and the next slot in its chain. A lookup hashes the key through the comparer, picks
 * a bucket, and walks the chain, comparing stored hashes before keys. Removed slots go onto a free
 * list that add and put reuse before taking fresh slots, and growth rehashes the chains into
 * larger arrays while keeping slot indices. Every mutation bumps a version counter, and Enumerator
 * checks it so that iteration fails once the dictionary changes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.LongList;
import com.belvovio.viewer.internal.core.engine.ps.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.core.engine.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@PublicApi
public class LongKeyDictionary<ValueType> implements Iterable<LongKeyDictionary.KeyValuePair<ValueType>> {
    /**
     * Used when no capacity is given, and also when zero is passed to initialize.
     */
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Threshold is this fraction of the bucket count; initialize divides the requested capacity by
     * it so that many entries fit before the first resize.
     */
    private static final float LOAD_FACTOR = 0.9f;
    /**
     * Marks the end of a chain and an empty free list; a bucket value of 0 minus one decodes to it
     * too.
     */
    private static final int NO_ENTRY = -1;
    // Set in the stored hash of every occupied slot.
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Slot arrays indexed like links; a slot's key and value mean something only while its stored
     * hash has HASH_FLAG set.
     */
    private long[] keys;
    private ValueType[] values;

    // Each bucket holds the index of its first slot plus one; 0 means empty.
    private int[] buckets;
    private LinkTable links;
    /**
     * Most recently freed slot, or NO_ENTRY; remove pushes slots onto it through their next field,
     * and add and put pop from it.
     */
    private int freeHead;
    /**
     * High-water mark of slots handed out since the last clear; Enumerator scans only below it.
     */
    private int slotCount;
    /**
     * Live entry count; it is incremented before the resize check, so the test includes the entry
     * being inserted.
     */
    private int count;
    private int threshold;

    /**
     * Bumped by every add, put, remove and clear; each Enumerator compares it with its own
     * snapshot.
     */
    private int version;

    /**
     * Never null after initialize, which substitutes the shared default.
     */
    private LongEqualityComparer comparer;

    public LongKeyDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public LongKeyDictionary(int capacity) {
        initialize(capacity, null);
    }

    public LongKeyDictionary(LongEqualityComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public LongKeyDictionary(LongKeyDictionary<ValueType> source) {
        this(source, null);
    }

    /**
     * Sizes the new dictionary to the source's count and re-adds each entry in the source's slot
     * order; hashing follows the given comparer, or the default when null, so add throws if that
     * comparer treats two source keys as equal.
     */
    public LongKeyDictionary(LongKeyDictionary<ValueType> source, LongEqualityComparer comparer) {
        if (source == null) {
            throw new ArgumentNullException("dictionary");
        }
        initialize(source.getCount(), comparer);

        // iterator always returns an Enumerator, which exposes the current key and value directly.
        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) source.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public LongKeyDictionary(int capacity, LongEqualityComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Example: capacity 10 gives allocate((int)(10 / 0.9) + 1) = allocate(12), and threshold
     * (int)(12 * 0.9) = 10, so ten entries fit and the eleventh triggers resize; a negative
     * capacity throws.
     */
    private void initialize(int capacity, LongEqualityComparer comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultLongComparer.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }

        allocate((int) (capacity / LOAD_FACTOR) + 1);

        version = 0;
    }

    /**
     * Replaces all arrays with empty ones and resets the free list and slot counter; the floor of
     * 1 keeps threshold positive when size times the load factor truncates to 0.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new LinkTable(size);
        freeHead = NO_ENTRY;

        keys = new long[size];
        values = (ValueType[]) new Object[size];

        slotCount = 0;

        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Rebuilds buckets and links at the size HashHelper.getPrime derives from twice the old length
     * plus one (25 for a length of 12); entries keep their slots, so indices stay valid, and
     * hashes are recomputed through the comparer.
     */
    private void resize() {
        final int newSize = HashHelper.getPrime((buckets.length << 1) | 1);

        final int[] newBuckets = new int[newSize];
        final LinkTable newLinks = new LinkTable(newSize);

        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != NO_ENTRY; index = links.getNext(index)) {
                final int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
                newLinks.setHash(index, hash);

                final int bucket = (hash & Integer.MAX_VALUE) % newSize;
                // Pushes the slot onto the front of its new chain; storing index plus one keeps 0
                // meaning an empty bucket.
                newLinks.setNext(index, newBuckets[bucket] - 1);
                newBuckets[bucket] = index + 1;
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // The slot arrays grow to the new size so that later inserts can use the added slots;
        // existing slots keep their contents.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Inserts only; throws ArgumentException if an equal key is present, leaving count and version
     * unchanged. Use put to insert or replace.
     */
    public void add(long key, ValueType value) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;
        // HASH_FLAG always sets the sign bit, so masking it off gives a non-negative remainder:
        // key 5 hashes to 0x80000005, masks to 5, and lands in bucket 5 of 12.
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int index = buckets[bucket] - 1; index != NO_ENTRY; index = links.getNext(index)) {
            // Comparing the stored hash first avoids the comparer's equality call for most
            // non-matching slots.
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++count > threshold) {
            // The bucket count changed, so the bucket must be recomputed before linking.
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }

        int index;
        // Reuses a freed slot when one exists, otherwise takes the next never-used slot.
        if (freeHead == NO_ENTRY) {
            index = slotCount++;
        } else {
            index = freeHead;
            freeHead = links.getNext(freeHead);
        }

        // Writes hash and next in one step, overwriting any free-list link left in the slot, and
        // makes the slot the chain head.
        links.set(index, hash, buckets[bucket] - 1);
        buckets[bucket] = index + 1;
        keys[index] = key;
        values[index] = value;

        version++;
    }

    public LongEqualityComparer getComparer() {
        return comparer;
    }

    public int getCount() {
        return count;
    }

    /**
     * Keeps the current array sizes; resetting slotCount and freeHead makes later inserts start
     * again at slot 0.
     */
    public void clear() {
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, null);
        links.clear();
        freeHead = NO_ENTRY;
        slotCount = 0;

        version++;
    }

    public boolean containsKey(long key) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;

        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_ENTRY; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear scan of every chain using Equality.areEqual, so null matches a stored null and other
     * values compare by equals.
     */
    public boolean containsValue(ValueType value) {
        for (int i = 0; i < buckets.length; i++) {
            for (int index = buckets[i] - 1; index != NO_ENTRY; index = links.getNext(index)) {
                if (Equality.areEqual(values[index], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlinks the matching slot by repointing the bucket when it is the chain head, or by bridging
     * its predecessor otherwise; returns false when the key is absent.
     */
    public boolean remove(long key) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;
        final int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        int index = buckets[bucket] - 1;
        if (index == NO_ENTRY) {
            return false;
        }

        int prevIndex = NO_ENTRY;
        // Stops at the first slot whose hash and key both match, or at the end of the chain with
        // index set to NO_ENTRY.
        while (links.getHash(index) != hash || !comparer.areEqual(keys[index], key)) {
            prevIndex = index;
            index = links.getNext(index);

            if (index == NO_ENTRY) {
                break;
            }
        }

        if (index == NO_ENTRY) {
            return false;
        }

        count--;

        if (prevIndex == NO_ENTRY) {
            buckets[bucket] = links.getNext(index) + 1;
        } else {
            links.setNext(prevIndex, links.getNext(index));
        }

        // The freed slot joins the free list; its hash is cleared so it reads as empty.
        links.set(index, 0, freeHead);

        freeHead = index;
        // Clearing the value drops the dictionary's reference to the removed object.
        keys[index] = 0;
        values[index] = null;

        version++;

        return true;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value; tryGetValue or
     * containsKey tells them apart.
     */
    public ValueType get(long key) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;

        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_ENTRY; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }

        return null;
    }

    /**
     * Same lookup and result as get.
     */
    public ValueType getOrDefault(long key) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;

        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_ENTRY; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                return values[index];
            }
        }

        return null;
    }

    /**
     * Inserts the key or replaces its value. A hit that is not already the chain head is moved to
     * the head, so later walks reach it first.
     */
    public void put(long key, ValueType value) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        int index = buckets[bucket] - 1;
        int previousIndex = NO_ENTRY;
        if (index != NO_ENTRY) {
            do {
                if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                    break;
                }

                previousIndex = index;
                index = links.getNext(index);
            } while (index != NO_ENTRY);
        }

        if (index == NO_ENTRY) {
            // New key: same growth and slot choice as add.
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }

            if (freeHead == NO_ENTRY) {
                index = slotCount++;
            } else {
                index = freeHead;
                freeHead = links.getNext(freeHead);
            }

            // Setting next and hash separately still overwrites the whole link word, including a
            // free-list pointer left by remove.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
            links.setHash(index, hash);
            keys[index] = key;
        } else if (previousIndex != NO_ENTRY) {
            // Move the found entry to the head of its bucket chain.
            links.setNext(previousIndex, links.getNext(index));
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1;
        }

        // Runs for both new and existing keys, and version rises even when only a value changes,
        // so open enumerators fail afterwards.
        values[index] = value;

        version++;
    }

    /**
     * On a hit, stores the value in value[0] and returns true; on a miss, returns false and leaves
     * the array untouched. The caller supplies an array of length at least one.
     */
    public boolean tryGetValue(long key, ValueType[] value) {
        final int hash = comparer.getHashCode(key) | HASH_FLAG;

        for (int index = buckets[(hash & Integer.MAX_VALUE) % buckets.length] - 1; index != NO_ENTRY; index = links.getNext(index)) {
            if (links.getHash(index) == hash && comparer.areEqual(keys[index], key)) {
                value[0] = values[index];
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the keys in slot order into a new list, so later changes to the dictionary do not
     * show in it.
     */
    public LongList getKeys() {
        LongList keys = new LongList(getCount());
        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) iterator();
        while (enumerator.hasNext()) {
            keys.add(enumerator.getCurrentKey());
        }

        return keys;
    }

    /**
     * Values come in the same slot order as getKeys, so both lists pair up by position while the
     * dictionary is unchanged.
     */
    public List<ValueType> getValues() {
        List<ValueType> values = new ArrayList<ValueType>(getCount());
        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) iterator();
        while (enumerator.hasNext()) {
            values.add(enumerator.getCurrentValue());
        }

        return values;
    }

    @Override
    public Iterator<KeyValuePair<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }


    /**
     * Keys that areEqual calls equal must get the same getHashCode, because a lookup only examines
     * one bucket chain and compares keys only where the stored hashes match.
     */
    public interface LongEqualityComparer {
        boolean areEqual(long a, long b);

        int getHashCode(long number);
    }

    // Packs each slot's hash (high 32 bits) and next slot index (low 32 bits) into one long.
    @PublicApi
    public static class LinkTable {
        private final long[] data;

        public LinkTable(int capacity) {
            data = new long[capacity];
        }

        int getHash(int index) {
            // The unsigned shift brings the high half down, and the cast keeps all 32 bits of the
            // hash.
            return (int) (data[index] >>> 32);
        }

        int getNext(int index) {
            // The cast keeps the low 32 bits, so a stored -1 (NO_ENTRY) reads back as -1.
            return (int) data[index];
        }

        void setHash(int index, final int hash) {
            // Keeps the next half and replaces only the hash half.
            data[index] = (data[index] & 0xFFFFFFFFL) | ((hash & 0xFFFFFFFFL) << 32);
        }

        void setNext(int index, final int next) {
            // Masking next stops a negative value such as NO_ENTRY from sign-extending into the
            // hash half.
            data[index] = (data[index] & (~0xFFFFFFFFL)) | (next & 0xFFFFFFFFL);
        }

        void set(int index, final int hash, final int next) {
            // Shifting by 32 discards the sign-extended upper bits of hash, so only its 32 bits
            // land in the high half.
            data[index] = ((long) hash) << 32 | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // Zero hashes mark every slot as unoccupied; clear also resets slotCount and freeHead,
            // so the zero next fields are never followed.
            Arrays.fill(data, 0L);
        }
    }

    /**
     * Compares keys with == and hashes them by folding the upper half into the lower with XOR.
     */
    static class DefaultLongComparer implements LongEqualityComparer {
        /**
         * Held weakly, so the shared instance can be collected when no dictionary holds it;
         * getInstance then creates an identical replacement.
         */
        private static WeakReference<LongKeyDictionary.DefaultLongComparer> instance = new WeakReference<LongKeyDictionary.DefaultLongComparer>(null);

        private DefaultLongComparer() {
        }

        /**
         * Synchronized so that concurrent callers share one instance while it is reachable.
         */
        static synchronized LongKeyDictionary.DefaultLongComparer getInstance() {
            LongKeyDictionary.DefaultLongComparer result = instance.get();
            if (result == null) {
                result = new LongKeyDictionary.DefaultLongComparer();
                instance = new WeakReference<LongKeyDictionary.DefaultLongComparer>(result);
            }

            return result;
        }

        @Override
        public boolean areEqual(long a, long b) {
            return a == b;
        }

        @Override
        public int getHashCode(long number) {
            return Equality.hashOf(number);
        }
    }

    /**
     * Read-only from outside; the no-argument form holds key 0 and a null value.
     */
    public static class KeyValuePair<ValueType> {
        private long key;
        private ValueType value;

        public KeyValuePair() {
        }

        public KeyValuePair(long key, ValueType value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    /**
     * Walks slots from 0 up to slotCount in order and reports those whose hash has HASH_FLAG set.
     * hasNext does the advancing, and each call moves to the next live entry. next and the
     * getCurrent methods only read the entry last found, which matches the hasNext-then-next order
     * of a for-each loop.
     */
    public static class Enumerator<ValueType> implements Iterator {
        private final LongKeyDictionary<ValueType> owner;
        private final int version;

        /**
         * Next slot to examine: 0 before the first hasNext, -1 after the end.
         */
        private int index;
        KeyValuePair<ValueType> current;

        Enumerator(LongKeyDictionary<ValueType> owner) {
            this.current = new KeyValuePair<ValueType>();

            this.owner = owner;
            version = owner.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (index < 0) {
                return false;
            }

            while (index < owner.slotCount) {
                int idx = index++;
                if ((owner.links.getHash(idx) & LongKeyDictionary.HASH_FLAG) != 0) {
                    // A new pair on each hit, so pairs already handed out keep their contents.
                    current = new KeyValuePair<ValueType>(owner.keys[idx], owner.values[idx]);
                    return true;
                }
            }

            index = -1;
            return false;
        }

        public KeyValuePair<ValueType> getCurrent() {
            checkCurrent();
            return current;
        }

        public long getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public ValueType getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Restarts at slot 0; the current entry stays unreadable until the next hasNext.
         */
        public void reset() {
            checkVersion();
            index = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }

        private void checkVersion() {
            if (owner.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * index is 0 before any hasNext and -1 after the end, so both throw; after a hit it points
         * just past the found slot.
         */
        private void checkCurrent() {
            checkVersion();
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }
    }
}
