/*
 * Maps short keys to values with separate chaining built from parallel arrays rather than node
 * objects. buckets holds the first slot of each chain, and PackedLinks packs each slot's stored
 * hash and next-slot index into one long; keys and values sit at the same index. A lookup hashes
 * the key through a KeyComparer, sets HASH_FLAG, picks a bucket and walks the chain, comparing the
 * stored hash first and the key second. New entries take a slot freed by remove or else the next
 * unused one, and the tables grow once count passes about 90% of their length. Each mutation bumps
 * version, and the Enumerator scans slots in index order, yields those whose stored hash carries
 * HASH_FLAG, and fails once version changes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.lib.core.ps.internal.sets.ShortSet;
import com.belvovio.viewer.internal.lib.core.ps.internal.hashing.HashHelper;
import com.belvovio.viewer.internal.lib.core.ps.common.PublicApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@PublicApi
public class ShortKeyDictionary<ValueType> implements Iterable<ShortKeyDictionary.Entry<ValueType>> {

    public int getCount() {
        return count;
    }

    public ValueType get(short key) {
        // Returns null both for a missing key and for a key mapped to null; containsKey or tryGet
        // tells the two apart.
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int idx = bucket(hash);

        // Subtracting 1 turns an empty bucket (0) into EMPTY, so the loop below ends at once.
        idx = buckets[idx] - 1;

        while (idx != EMPTY) {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                return values[idx];

            idx = links.getNext(idx);
        }

        return null;
    }

    public void put(short key, ValueType value) {

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = bucket(hash);

        int prev = -1;

        // The walk stops on the matching slot with prev holding its predecessor, or runs to EMPTY
        // when the key is new.
        int idx = buckets[bucketIndex] - 1;
        if (idx != EMPTY) {

            do {
                if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                    break;

                prev = idx;
                idx = links.getNext(idx);
            } while (idx != EMPTY);
        }



        // Three outcomes: a new key gets a slot and heads its bucket's chain; an existing key
        // deeper in the chain is unlinked after prev and relinked at the head, so the next lookup
        // finds it first; a key already at the head stays put.
        if (idx == EMPTY) {
            // count is raised before the test, so with the default table (12 slots, threshold 10)
            // the eleventh distinct key triggers grow, after which the bucket index must be
            // recomputed for the new length.
            if (++count > threshold) {
                grow();
                bucketIndex = bucket(hash);
            }

            // A slot freed by remove is reused before nextIndex advances.
            idx = freeIndex;

            if (idx == EMPTY)
                idx = nextIndex++;
            else
                freeIndex = links.getNext(idx);

            links.setNext(idx, buckets[bucketIndex] - 1);
            buckets[bucketIndex] = idx + 1;
            links.setHash(idx, hash);
            keys[idx] = key;
        } else if (prev != -1) {
            // move to front
            links.setNext(prev, links.getNext(idx));
            links.setNext(idx, buckets[bucketIndex] - 1);
            buckets[bucketIndex] = idx + 1;
        }



        // Reached for new and existing keys alike, so put overwrites an existing value and bumps
        // version either way, which invalidates open enumerators even when only a value changed.
        values[idx] = value;
        version++;
    }

    // region Const

    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Used both to enlarge the requested capacity (capacity / 0.9) and to set threshold (length *
     * 0.9).
     */
    private static final float LOAD_FACTOR = 0.9f;

    /**
     * Ends every chain and the free list; an empty bucket's value minus 1 yields it.
     */
    private static final int EMPTY = -1;
    // set in the stored hash of every occupied slot
    private static final int HASH_FLAG = 0x80000000;

    // endregion

    // region Fields

    // bucket heads, stored as slot index + 1 (0 means an empty bucket)
    private int[] buckets;
    private PackedLinks links;
    private short[] keys;
    private ValueType[] values;
    private KeyComparer comparer;
    /**
     * Slots ever handed out since the last clear; slots at or above it have never held an entry,
     * so the enumerator stops scanning there.
     */
    private int nextIndex;
    /**
     * Head of the free list of removed slots, chained through their next fields; EMPTY when there
     * are none.
     */
    private int freeIndex;
    private int count;
    private int threshold;
    private int version;

    // endregion

    // region Constructors

    public ShortKeyDictionary() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public ShortKeyDictionary(KeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    public ShortKeyDictionary(ShortKeyDictionary<ValueType> source) {
        this(source, null);
    }

    public ShortKeyDictionary(int capacity) {
        initialize(capacity, null);
    }

    public ShortKeyDictionary(ShortKeyDictionary<ValueType> source, KeyComparer comparer) {
        if (source == null)
            throw new ArgumentNullException("dictionary");

        // Every source entry is re-added through add, so if the given comparer judges two source
        // keys equal, the second one throws ArgumentException.
        initialize(source.getCount(), comparer);

        Enumerator<ValueType> enumerator = (Enumerator<ValueType>) source.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public ShortKeyDictionary(int capacity, KeyComparer comparer) {
        initialize(capacity, comparer);
    }

    // endregion

    // region Initialization

    private void initialize(int capacity, KeyComparer comparer) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("capacity");

        this.comparer = comparer != null ? comparer : DefaultKeyComparer.getInstance();
        if (capacity == 0)
            capacity = DEFAULT_CAPACITY;

        // Capacity is divided by the load factor and one slot is added, so the requested number of
        // entries fits before grow: 10 becomes (int)(10 / 0.9) = 11, and allocate(12) gives
        // threshold (int)(12 * 0.9) = 10.
        capacity = (int) (capacity / LOAD_FACTOR);

        allocate(capacity + 1);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new PackedLinks(capacity);
        freeIndex = EMPTY;
        keys = new short[capacity];
        values = (ValueType[]) new Object[capacity];
        nextIndex = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0)
            threshold = 1;
    }

    private void grow() {
        // Entries keep their slot indices, so keys and values are only extended, not reordered;
        // buckets and links are rebuilt for the new modulus, with each hash recomputed from its
        // key through the comparer.
        int newSize = HashHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];

        PackedLinks newLinks = new PackedLinks(newSize);
        for (int i = 0; i < buckets.length; i++) {
            int idx = buckets[i] - 1;

            while (idx != EMPTY) {
                int hash = comparer.getHashCode(keys[idx]) | HASH_FLAG;
                newLinks.setHash(idx, hash);

                int bucketIndex = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(idx, newBuckets[bucketIndex] - 1);
                newBuckets[bucketIndex] = idx + 1;

                idx = links.getNext(idx);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    private int bucket(int hash) {
        // Stored hashes always carry HASH_FLAG, the sign bit; masking it off keeps the remainder
        // non-negative.
        return (hash & 0x7FFFFFFF) % buckets.length;
    }

    // endregion

    // region Methods

    public void add(short key, ValueType value) {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = bucket(hash);

        // check for duplicate key
        int idx = buckets[bucketIndex] - 1;
        while (idx != EMPTY) {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                throw new ArgumentException("An element with the same key already exists in the dictionary.");

            idx = links.getNext(idx);
        }

        // Unlike put, add rejects a key already present; that scan runs before count is raised, so
        // a rejected add changes neither count nor version.
        if (++count > threshold) {
            grow();
            bucketIndex = bucket(hash);
        }

        idx = freeIndex;
        if (idx == EMPTY)
            idx = nextIndex++;
        else
            freeIndex = links.getNext(idx);

        // Hash and next are written in one store, linking the new slot in front of the bucket's
        // old head.
        links.setEntry(idx, hash, buckets[bucketIndex] - 1);
        buckets[bucketIndex] = idx + 1;
        keys[idx] = key;
        values[idx] = value;
        version++;
    }

    public KeyComparer getComparer() {
        return comparer;
    }

    public void clear() {
        count = 0;

        // Array lengths and threshold are kept, so a cleared dictionary retains its grown
        // capacity.
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, (short) 0);
        Arrays.fill(values, null);
        links.clear();
        freeIndex = EMPTY;
        nextIndex = 0;
        version++;
    }

    public boolean containsKey(short key) {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucketIdx = bucket(hash);

        int idx = buckets[bucketIdx] - 1;
        while (idx != EMPTY) {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                return true;

            idx = links.getNext(idx);
        }
        return false;
    }

    public boolean containsValue(ValueType value) {
        // Values are not hashed, so every chain is visited and the cost grows with the table
        // length, not just the entry count.
        for (int i = 0; i < buckets.length; i++) {
            int idx = buckets[i] - 1;

            while (idx != EMPTY) {
                if (Equality.areEqual(values[idx], value))
                    return true;

                idx = links.getNext(idx);
            }
        }
        return false;
    }

    public boolean remove(short key) {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = bucket(hash);

        int idx = buckets[bucketIndex] - 1;
        if (idx == EMPTY)
            return false;

        int prev = EMPTY;
        do {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                break;

            prev = idx;
            idx = links.getNext(idx);
        } while (idx != EMPTY);

        if (idx == EMPTY)
            return false;

        count--;
        // When the match heads its chain, the bucket takes its successor; adding 1 turns EMPTY
        // into 0, the empty-bucket value.
        if (prev == EMPTY)
            buckets[bucketIndex] = links.getNext(idx) + 1;
        else
            links.setNext(prev, links.getNext(idx));

        // the freed slot heads the free list
        links.setEntry(idx, 0, freeIndex);
        freeIndex = idx;
        // The zero hash written above clears HASH_FLAG, which is how the enumerator skips this
        // slot; clearing the value drops the reference to it.
        keys[idx] = 0;
        values[idx] = null;
        version++;
        return true;
    }

    public ValueType getOrNull(short key) {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int idx = bucket(hash);

        idx = buckets[idx] - 1;

        while (idx != EMPTY) {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key))
                return values[idx];

            idx = links.getNext(idx);
        }

        return null;
    }

    /**
     * output is an out parameter that needs at least one element; on a miss output[0] is left
     * unchanged, and the return value separates a stored null from an absent key.
     */
    public boolean tryGet(short key, ValueType[] output) {
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = bucket(hash);
        int idx = buckets[bucket] - 1;
        while (idx != EMPTY) {
            if (links.getHash(idx) == hash && comparer.areKeysEqual(keys[idx], key)) {
                output[0] = values[idx];
                return true;
            }

            idx = links.getNext(idx);
        }
        return false;
    }

    // endregion

    // region Overrides

    @Override
    public Iterator<Entry<ValueType>> iterator() {
        return new Enumerator<ValueType>(this);
    }

    // endregion

    public ShortSet toKeySet() {
        // Keys come in slot order, not insertion order, because later inserts reuse removed slots.
        ShortSet set = new ShortSet(this.getCount());
        for (Enumerator<ValueType> enumerator = (Enumerator<ValueType>) this.iterator(); enumerator.hasNext(); ) {
            set.add(enumerator.getCurrentKey());
        }
        return set;
    }

    public List<ValueType> toValueList() {
        List<ValueType> result = new ArrayList<ValueType>(this.getCount());
        for (Enumerator<ValueType> enumerator = (Enumerator<ValueType>) this.iterator(); enumerator.hasNext(); ) {
            result.add(enumerator.getCurrentValue());
        }
        return result;
    }

    // region Nested Types

    public interface KeyComparer {
        /**
         * An implementation must give equal hash codes to keys it calls equal; otherwise a lookup
         * walks the wrong bucket and misses.
         */
        int getHashCode(short key);
        boolean areKeysEqual(short key1, short key2);
    }

    public static class Entry<ValueType> {
        private short key;
        private ValueType value;

        public Entry() {
        }

        public Entry(short key, ValueType value){
            this.key = key;
            this.value = value;
        }

        public short getKey() {
            return key;
        }

        public ValueType getValue() {
            return value;
        }
    }

    /**
     * The scan happens in hasNext, which advances to the next occupied slot and copies it into
     * current, while next only returns current. Each hasNext is therefore followed by exactly one
     * read, as in the copy constructor and toKeySet.
     */
    public static class Enumerator<ValueType> implements Iterator {
        private final ShortKeyDictionary<ValueType> dictionary;
        /**
         * Next slot to scan: 0 before the first hasNext and EMPTY once the scan is done, so
         * checkValid treats anything at or below 0 as having no current entry.
         */
        private int position;
        private final int version;
        Entry<ValueType> current;

        Enumerator(ShortKeyDictionary<ValueType> dictionary) {
            current = new Entry<ValueType>();
            this.dictionary = dictionary;
            // A snapshot of the version; any add, put, remove or clear after this makes every
            // later checked call throw.
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();

            if (position < 0)
                return false;

            while (position < dictionary.nextIndex) {
                int idx = position++;
                if ((dictionary.links.getHash(idx) & HASH_FLAG) != 0) {
                    current = new Entry<ValueType>(dictionary.keys[idx], dictionary.values[idx]);
                    return true;
                }
            }

            position = EMPTY;
            return false;
        }

       public Entry<ValueType> getCurrent() {
            checkValid();
            return current;
        }

        public short getCurrentKey(){
            checkValid();
            return current.getKey();
        }

        public ValueType getCurrentValue(){
            checkValid();
            return current.getValue();
        }

        public void reset() {
            checkVersion();
            position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (dictionary.version != version)
                throw new InvalidOperationException("out of sync");
        }

        private void checkValid() {
            checkVersion();
            if (position <= 0)
                throw new InvalidOperationException("Current is not valid");
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    // Each slot packs the stored hash in the high 32 bits and the next slot index in the low 32 bits.
    @PublicApi
    public static class PackedLinks {
        private final long[] packed;

        public PackedLinks(int size) {packed = new long[size];}

        /**
         * The unsigned shift brings the high half down intact, so the cast returns the stored hash
         * with HASH_FLAG as its sign bit.
         */
        int getHash(int index) { return (int)(packed[index] >>> 32);}
        int getNext(int index) { return (int)packed[index];}

        void setHash(int index, int hash) { packed[index] = (packed[index] & 0x0000_0000_FFFF_FFFFL) | ((long)hash & 0xFFFF_FFFFL) << 32;}
        /**
         * The mask stops a negative next such as EMPTY (-1) from sign-extending into the high half
         * and wiping the stored hash.
         */
        void setNext(int index, int next) { packed[index] = packed[index] & 0xFFFF_FFFF_0000_0000L | ((long)next & 0xFFFF_FFFFL);}
        void setEntry(int index, int hash, int next) { packed[index] = ((long)hash << 32) | ((long)next & 0xFFFF_FFFFL);}

        void clear() {Arrays.fill(packed, 0L);}
    }

    static class DefaultKeyComparer implements KeyComparer {
        /**
         * Held weakly, so once no dictionary references the comparer it can be collected and
         * getInstance builds a new one; each dictionary keeps a strong reference in its comparer
         * field.
         */
        private static WeakReference<DefaultKeyComparer> instance = new WeakReference<DefaultKeyComparer>(null);

        private DefaultKeyComparer() {

        }

        static synchronized DefaultKeyComparer getInstance() {
            DefaultKeyComparer result = instance.get();
            if (result == null) {
                result = new DefaultKeyComparer();
                instance = new WeakReference<DefaultKeyComparer>(result);
            }

            return result;
        }

        @Override
        public boolean areKeysEqual(short key1, short key2) {
            return key1 == key2;
        }

        @Override
        public int getHashCode(short key) {
            return Equality.hashCodeOf(key);
        }
    }

    // endregion
}
