package com.belvovio.viewer.internal.collections.dictionary;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IDictionaryEnumerator2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.comparers.EqualityComparers;
import com.belvovio.viewer.internal.c.a.i.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

/**
 * Represents a generic collection of key/value pairs.
 *
 */
@Marker
public class Dictionary2<TKey, TValue> implements IDictionary<TKey, TValue> {
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Entries allowed per bucket before growth: 12 buckets allow 10 entries.
     */
    private static final float LOAD_FACTOR = 0.9f;
    /**
     * Ends bucket chains and the free list and stands for "no slot".
     */
    private static final int EMPTY = -1;
    /**
     * Set on the stored hash of every live entry, so a live slot never stores 0. Removed and
     * never-used slots hold hash 0, and that is how enumeration and copying tell live slots apart
     * without a separate flag array.
     */
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Each bucket holds the index of its first slot plus one, so the zero a new int array starts
     * with means an empty bucket, and subtracting one from it yields EMPTY.
     */
    private int[] buckets;
    private Links links;
    private Object[] keys;
    private Object[] values;
    private IEqualityComparer<TKey> comparer;

    /**
     * Slots below this index have held an entry at least once and slots at or above it never have,
     * so scans over live entries stop here.
     */
    private int nextSlot;
    /**
     * Head of the chain of removed slots, linked through their next fields; adds reuse these
     * before taking nextSlot.
     */
    private int freeSlot;
    private int count;
    private int threshold;
    /**
     * Every mutation bumps this, including overwriting the value of an existing key, and any
     * Enumerator taken earlier then throws.
     */
    private int version;

    /**
     * No method of this class locks on it; callers sharing the dictionary across threads must
     * synchronize on it themselves.
     */
    private final Object syncRoot = new Object();

    /**
     * Number of key-value pairs in this dictionary.
     * <p/>
     * Gets the number of key/value pairs contained in the <see cref="T:System.Collections.Generic.Dictionary`2"/>
     * .
     */
    @Override
    public int size() {
        return count;
    }

    /**
     * The value to get or set.
     */
    @Override
    public TValue get_Item(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // OR-ing in HASH_FLAG marks the entry live. The mask on the next line strips that bit
        // again so the modulo never sees a negative number. Keys whose hashes differ only in bit
        // 31 store the same hash, and equalsT tells them apart.
        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.equalsT((TKey) keys[i], key)) {
                return (TValue) values[i];
            }
        }

        // A missing key returns null, so a stored null value looks the same as an absent key here;
        // tryGetValue or containsKey tell them apart.
        return null;
    }

    /**
     * The value to get or set.
     */
    @Override
    public void set_Item(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int i = buckets[bucket] - 1;
        int prev = EMPTY;

        while (i != EMPTY) {
            if (links.getHashCode(i) == hash && comparer.equalsT((TKey) keys[i], key)) {
                break;
            }

            prev = i;
            i = links.getNext(i);
        }

        boolean add = (i == EMPTY);
        if (add) {
            // The count is raised before the threshold test, so with 12 buckets and a threshold of
            // 10 the eleventh add resizes. After a resize the bucket has to be recomputed against
            // the new table length.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            i = freeSlot;
            if (i == EMPTY) {
                i = nextSlot++;
            } else {
                freeSlot = links.getNext(i);
            }
            // The new entry becomes the head of its bucket chain. setNext and setHashCode write
            // separate halves of the slot, so the hash 0 left by a removed slot is fully
            // overwritten.
            links.setNext(i, buckets[bucket] - 1);
            buckets[bucket] = i + 1;
            links.setHashCode(i, hash);
            keys[i] = key;
        } else if (prev != EMPTY) {
            // move the found entry to the front of its bucket chain
            links.setNext(prev, links.getNext(i));
            // Only chain links change and the slot stays where it is, so enumeration order, which
            // follows slot order, is unaffected.
            links.setNext(i, buckets[bucket] - 1);
            buckets[bucket] = i + 1;
        }
        values[i] = value;
        version++;
    }

    /**
     * Initializes a new empty dictionary instance that uses the default key comparer
     * and has an initial capacity of 10.
     */
    public Dictionary2() {
        initialize(DEFAULT_CAPACITY, null);
    }

    /**
     * Initializes a new empty dictionary instance that uses the given key comparer
     * and has an initial capacity of 10.
     *
     * @param comparer The key comparer.
     */
    public Dictionary2(IEqualityComparer<TKey> comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Initializes a new dictionary instance.
     * <p/>
     * The function is copy of <see cref="Dictionary&lt;TKey, TValue&gt;(IDictionary&lt;TKey, TValue&gt;,
     * IEqualityComparer&lt;TKey&gt;)"/> with comparer param set to null.
     * <p/>
     * Initializes a new instance of the <see cref="Dictionary&lt;TKey, TValue&gt;"/>
     * class that contains elements copied from the specified <see cref="T:System.Collections.Generic.IDictionary`2"/>
     * implementation and uses the default equality comparer for the key type.
     * <p/>
     * To create a <see cref="Dictionary&lt;TKey, TValue&gt;"/> that uses a specific
     * <see cref="T:System.Collections.Generic.IEqualityComparer`1"/> implementation
     * for testing key equality, use the <see cref="Dictionary&lt;TKey, TValue&gt;(IDictionary&lt;TKey,
     * TValue&gt;, IEqualityComparer&lt;TKey&gt;)"/> constructor.
     */
    public Dictionary2(IDictionary<TKey, TValue> dictionary) {
        this(dictionary, null);
    }

    /**
     * Initializes a new empty dictionary instance that uses the default key comparer.
     *
     * @param capacity The initial capacity.
     */
    public Dictionary2(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Initializes a new instance of the {@link Dictionary2} class that contains elements
     * copied from the specified {@link IDictionary} implementation
     * and has sufficient capacity to accommodate the numbers of elements copied and
     * uses the specified {@link IEqualityComparer} for the key type.
     *
     * @param dictionary The {@link IDictionary} to copy to the new
     *                   {@link Dictionary2}.
     * @param comparer   The {@link IEqualityComparer} to use, or null to use the
     *                   default comparer for the type TKey.
     */
    public Dictionary2(IDictionary<TKey, TValue> dictionary, IEqualityComparer<TKey> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Sized from the source count. Copying through addItem throws if two source keys are equal
        // under this dictionary's comparer.
        initialize(dictionary.size(), comparer);

        for (DictionaryEntry2<TKey, TValue> kvp : dictionary) {
            addItem(kvp.getKey(), kvp.getValue());
        }
    }

    /**
     * Initializes a new empty dictionary instance that uses the given key comparer.
     *
     * @param capacity The initial capacity.
     * @param comparer The key comparer.
     */
    public Dictionary2(int capacity, IEqualityComparer<TKey> comparer) {
        initialize(capacity, comparer);
    }

    private void initialize(int capacity, IEqualityComparer<TKey> comparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : EqualityComparers.getDefault();

        // A zero capacity, including a copy of an empty dictionary, falls back to the default of
        // 10.
        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }
        // Capacity 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) =
        // 10, so the requested count fits before the first resize.
        initBuckets((int) (capacity / LOAD_FACTOR) + 1);
        version = 0;
    }

    private void initBuckets(int size) {
        buckets = new int[size];
        links = newLinks(size);
        freeSlot = EMPTY;
        keys = new Object[size];
        values = new Object[size];
        nextSlot = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        // On any non-empty table this lets at least one entry in before a resize.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void checkCopyArgs(Array2 array2, int index) {
        if (array2 == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        // The index may equal the array length only for an empty dictionary. With length 5 and
        // index 3 only two entries fit, so the next check refuses a size of 3.
        if (index > array2.getLength()) {
            throw new ArgumentException("index larger than largest valid index of array");
        }
        if (array2.getLength() - index < this.size()) {
            throw new ArgumentException("Destination array cannot hold the requested elements!");
        }
    }

    private void copyKeysTo(TKey[] array, int index) {
        for (int i = 0; i < nextSlot; i++) {
            if ((links.getHashCode(i) & HASH_FLAG) != 0) {
                array[index++] = (TKey) keys[i];
            }
        }
    }

    private void copyValuesTo(TValue[] array, int index) {
        for (int i = 0; i < nextSlot; i++) {
            if ((links.getHashCode(i) & HASH_FLAG) != 0) {
                array[index++] = (TValue) values[i];
            }
        }
    }

    static <TKey, TValue> DictionaryEntry2<TKey, TValue> make_pair(TKey key, TValue value) {
        return new DictionaryEntry2<TKey, TValue>(key, value);
    }

    static <TKey, TValue> TKey pick_key(TKey key, TValue value) {
        return key;
    }

    static <TKey, TValue> TValue pick_value(TKey key, TValue value) {
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void copyToTArray(DictionaryEntry2<TKey, TValue>[] array, int index) {
        checkCopyArgs(Array2.wrap(array), index);
        for (int i = 0; i < nextSlot; i++) {
            if ((links.getHashCode(i) & HASH_FLAG) != 0) {
                array[index++] = new DictionaryEntry2<TKey, TValue>((TKey) keys[i], (TValue) values[i]);
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public IEnumerable2<AttributeEntry> getDictionaryEntryEnumerator() {
        return new DictionaryEntryEnumerator(this);
    }


    interface KeyValueMapper<TKey, TValue, TRet> {
        TRet map(TKey key, TValue value);
    }

    private <TRet> void copyEntries(Array2 array, int index, KeyValueMapper<TKey, TValue, TRet> mapper) {
        try {
            Object[] objArray = (Object[]) Array2.unwrap(array);
            for (int i = 0; i < nextSlot; i++) {
                if ((links.getHashCode(i) & HASH_FLAG) != 0) {
                    objArray[index++] = mapper.map((TKey) keys[i], (TValue) values[i]);
                }
            }
        } catch (RuntimeException e) {
            // A non-object array fails the cast and an incompatible element type fails the store.
            // Both surface as ArgumentException on "array", and entries written before the failure
            // stay in the array.
            throw new ArgumentException("Cannot copy source collection elements to destination array", "array", e);
        }
    }

    private void resize() {
        // Twice the old length plus one goes to PrimeHelper, so 12 buckets pass 25. Hashes are
        // recomputed from the keys through the comparer, not read from the old links.
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];

        Links newLinks = newLinks(newSize);
        // Each slot found in the old chains is pushed onto the head of its new chain, while the
        // walk still follows the old links. Slot indices are kept, so entries never move.
        for (int i = 0; i < buckets.length; i++) {
            int b = buckets[i] - 1;
            while (b != EMPTY) {
                int hash = comparer.hashCodeT((TKey) keys[b]) | HASH_FLAG;
                newLinks.setHashCode(b, hash);
                int newBucketIndex = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(b, newBuckets[newBucketIndex] - 1);
                newBuckets[newBucketIndex] = b + 1;
                b = links.getNext(b);
            }
        }
        buckets = newBuckets;
        links = newLinks;

        // Keys and values keep their slot indices and are only resized to match the new links.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) (newSize * LOAD_FACTOR);
    }

    private Links newLinks(int size) {
        return new Links(size);
    }

    /**
     * Adds the specified key and value to the dictionary.
     *
     * @throws ArgumentException If the key already exists in the dictionary
     */
    @Override
    public void addItem(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.equalsT((TKey) keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++count > threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % buckets.length;
        }

        int i;
        if (freeSlot == EMPTY) {
            i = nextSlot++;
        } else {
            i = freeSlot;
            freeSlot = links.getNext(freeSlot);
        }

        links.setEntry(i, hash, buckets[bucket] - 1);
        buckets[bucket] = i + 1;

        keys[i] = key;
        values[i] = value;

        version++;
    }

    @SuppressWarnings("UnusedDeclaration")
    public IEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    /**
     * Removes all keys and values from the dictionary.
     */
    @Override
    public void clear() {
        count = 0;
        // The arrays keep their length; only contents and counters are reset.
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, null);
        links.clear();
        freeSlot = EMPTY;
        nextSlot = 0;
        version++;
    }

    /**
     * Determines whether a key exists in the dictionary.
     */
    @Override
    public boolean containsKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.equalsT((TKey) keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether a value exists in the dictionary.
     */
    public boolean containsValue(TValue value) {
        IEqualityComparer defaultComparer = EqualityComparers.getDefault();

        // Walks bucket chains and compares values with the default comparer, not the key comparer;
        // each call is linear in the table length.
        for (int i = 0; i < buckets.length; i++) {
            int b = buckets[i] - 1;
            while (b != EMPTY) {
                if (defaultComparer.equalsT(values[b], value)) {
                    return true;
                }
                b = links.getNext(b);
            }
        }
        return false;
    }

    /**
     * Removes a key and value from the dictionary.
     *
     * @return true if the item is successfully removed; otherwise
     * false. This method also returns false if the key was not found.
     */
    public boolean removeItemByKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        int b = buckets[bucket] - 1;
        if (b == EMPTY) {
            return false;
        }

        int last = EMPTY;
        // The loop condition tests the head before advancing, so a match at the head leaves last
        // as EMPTY.
        while (links.getHashCode(b) != hash || !comparer.equalsT((TKey) keys[b], key)) {
            last = b;
            b = links.getNext(b);
            if (b == EMPTY) {
                break;
            }
        }

        if (b == EMPTY) {
            return false;
        }
        count--;

        // A match at the head re-points the bucket itself; otherwise the predecessor is linked
        // past the removed slot.
        if (last == EMPTY) {
            buckets[bucket] = links.getNext(b) + 1;
        } else {
            links.setNext(last, links.getNext(b));
        }
        // Hash 0 clears HASH_FLAG so enumerators and copies skip this slot. Its next joins the
        // free list, which is reused last in, first out, so the next add takes this slot and shows
        // up at its position in enumeration order.
        links.setEntry(b, 0, freeSlot);
        freeSlot = b;
        // Nulling drops the references the removed entry held.
        keys[b] = null;
        values[b] = null;
        version++;
        return true;
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param value receives the value at index 0 if the key is found
     * @return true if the key is found; otherwise false.
     */
    public boolean tryGetValue(TKey key, Object[] value) {
        // The caller must pass an array of length at least one; on a miss value[0] is left
        // unchanged.
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.hashCodeT(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        for (int i = buckets[bucket] - 1; i != EMPTY; i = links.getNext(i)) {
            if (links.getHashCode(i) == hash && comparer.equalsT((TKey) keys[i], key)) {
                value[0] = values[i];
                return true;
            }
        }
        return false;
    }


    /**
     * Gets a collection containing the keys in the Dictionary.
     */
    @Override
    public KeyCollection<TKey, TValue> getKeys() {
        return new KeyCollection<TKey, TValue>(this);
    }

    /**
     * Gets a {@link ValueCollection} containing the values in the {@link
     * Dictionary2}.
     *
     * @return A {@link ValueCollection} containing the values in the {@link
     * Dictionary2}.
     */
    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<TKey, TValue>(this);
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private TKey castKey(Object key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        return (TKey) key;
    }

    @SuppressWarnings("unchecked")
    private TValue castValue(Object value) {
        return (TValue) value;
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Adds the specified key and value to the dictionary.
     *
     * @param keyValuePair The object to add to the {@link Dictionary2}.
     */
    @Override
    public void addItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        addItem(keyValuePair.getKey(), keyValuePair.getValue());
    }

    /**
     * Determines whether the {@link Dictionary2} contains a
     * specific key and value.
     *
     * @param keyValuePair The object to locate in the {@link Dictionary2}.
     * @return true if item is found in the {@link Dictionary2}; otherwise,
     * false.
     */
    @Override
    public boolean containsItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        if (keyValuePair == null) {
            throw new ArgumentNullException("keyValuePair");
        }
        return matchesPair(keyValuePair.getPair());
    }

    /**
     * Removes a key and value from the dictionary.
     *
     * @param keyValuePair The {@link DictionaryEntry2} object to remove from the
     *                     {@link Dictionary2}.
     * @return true if item was successfully removed from the {@link Dictionary2};
     * otherwise, false.
     */
    @Override
    public boolean removeItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        if (keyValuePair == null) {
            throw new ArgumentNullException("keyValuePair");
        }
        // The entry is removed only when the key exists and its stored value equals the given
        // value under the default comparer.
        if (!matchesPair(keyValuePair.getPair())) {
            return false;
        }

        return removeItemByKey(keyValuePair.getKey());
    }

    private boolean matchesPair(DictionaryEntry2<TKey, TValue> pair) {
        Object[] valRef = new Object[1];
        boolean valueFound = tryGetValue(pair.getKey(), valRef);
        Object value = valRef[0];

        return valueFound && EqualityComparers.getDefault().equalsT(pair.getValue(), value);
    }

    public void copyTo(Array2 array, int index) {
        Object arr = Array2.unwrap(array);
        // The runtime array type picks the copy: DictionaryEntry2 arrays get typed pairs,
        // AttributeEntry arrays get untyped entries, and any other array gets pairs through
        // copyEntries.
        DictionaryEntry2<TKey, TValue>[] pairs = arr instanceof DictionaryEntry2<?, ?>[] ? (DictionaryEntry2<TKey, TValue>[]) arr : null;
        if (pairs != null) {
            copyToTArray(pairs, index);
            return;
        }
        checkCopyArgs(array, index);
        AttributeEntry[] entries = arr instanceof AttributeEntry[] ? (AttributeEntry[]) arr : null;
        if (entries != null) {
            for (int i = 0; i < nextSlot; i++) {
                if ((links.getHashCode(i) & HASH_FLAG) != 0) {
                    entries[index++] = new AttributeEntry(keys[i], values[i]);
                }
            }

            return;
        }
        copyEntries(array, index, new KeyValueMapper<TKey, TValue, Object>() {
            DictionaryEntry2<TKey, TValue> toPair(TKey key, TValue value) {
                return make_pair(key, value);
            }

            @Override
            public Object map(TKey key, TValue value) {
                return toPair(key, value);
            }
        });
    }

    @Override
    public Enumerator<TKey, TValue> iterator() {
        return new Enumerator<TKey, TValue>(this);
    }

    Enumerator iterator_IDictionary() {
        return new Enumerator<TKey, TValue>(this);
    }

    public Collection2<TValue> getValuesAsCollection() {
        return getValues();
    }

    /**
     * A read-only view that reads the live dictionary on every call and rejects every change.
     */
    @Marker
    public static final class KeyCollection<TKey, TValue> implements Collection2<TKey> {

        private Dictionary2<TKey, TValue> dictionary;

        public KeyCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException("dictionary");
            }
            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TKey[] array, int index) {
            dictionary.checkCopyArgs(Array2.wrap(array), index);
            dictionary.copyKeysTo(array, index);
        }

        @Override
        public void addItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        @Override
        public boolean removeItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public KeyEnumerator<TKey, TValue> iterator() {
            return new KeyEnumerator<TKey, TValue>(dictionary);
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Marker
        public static class KeyEnumerator<TKey, TValue> extends DeepCloneable implements IDisposableEnumerator<TKey> {

            private Enumerator<TKey, TValue> enumerator;

            public KeyEnumerator() {
            }

            KeyEnumerator(Dictionary2<TKey, TValue> dictionary) {
                this.enumerator = dictionary.iterator_IDictionary();
            }

            @Override
            public void dispose() {
                enumerator.dispose();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public TKey next() {
                // Reads current directly, so it gives the key of the element found by the last
                // hasNext call and does not advance.
                return enumerator.current.getKey();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                enumerator.reset();
            }

            public void copyEnumeratorTo(KeyEnumerator target) {
                if (target.enumerator == null) {
                    target.enumerator = new Enumerator();
                }
                enumerator.copyEnumeratorTo(target.enumerator);
            }

            public KeyEnumerator cloneKeyEnumerator() {
                KeyEnumerator clone = new KeyEnumerator();
                copyEnumeratorTo(clone);
                return clone;
            }

            @Override
            public Object clone() {
                return cloneKeyEnumerator();
            }

            private boolean equalsEnumerator(KeyEnumerator other) {
                return TypeNames.markerEquals(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) return true;
                if (!(obj instanceof KeyEnumerator)) return false;

                return equalsEnumerator((KeyEnumerator) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object Clone() {
                return cloneKeyEnumerator();
            }

            @Override
            public void CloneTo(Object target) {
                copyEnumeratorTo((KeyEnumerator) target);
            }
        }

    }

    @Marker
    public static final class ValueCollection<TKey, TValue> implements Collection2<TValue> {

        private Dictionary2<TKey, TValue> dictionary;

        public ValueCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException("dictionary");
            }
            this.dictionary = dictionary;
        }

        @Override
        public void copyToTArray(TValue[] array, int index) {
            dictionary.checkCopyArgs(Array2.wrap(array), index);
            dictionary.copyValuesTo(array, index);
        }

        @Override
        public void addItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public boolean containsItem(TValue item) {
            // Goes through containsValue, so the search is linear and uses the default comparer.
            return dictionary.containsValue(item);
        }

        @Override
        public boolean removeItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        @Override
        public ValueEnumerator<TKey, TValue> iterator() {
            return new ValueEnumerator<TKey, TValue>(dictionary);
        }

        @Override
        public int size() {
            return dictionary.size();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Marker
        public static class ValueEnumerator<TKey, TValue> extends DeepCloneable implements IDisposableEnumerator<TValue> {

            private Enumerator<TKey, TValue> enumerator;

            public ValueEnumerator() {
            }

            ValueEnumerator(Dictionary2<TKey, TValue> dictionary) {
                this.enumerator = dictionary.iterator_IDictionary();
            }

            @Override
            public void dispose() {
                enumerator.dispose();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public TValue next() {
                return enumerator.current.getValue();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                enumerator.reset();
            }

            public void copyEnumeratorTo(ValueEnumerator target) {
                if (target.enumerator == null) {
                    target.enumerator = new Enumerator();
                }
                enumerator.copyEnumeratorTo(target.enumerator);
            }

            public ValueEnumerator cloneValueEnumerator() {
                ValueEnumerator clone = new ValueEnumerator();
                copyEnumeratorTo(clone);
                return clone;
            }

            @Override
            public Object clone() {
                return cloneValueEnumerator();
            }

            private boolean equalsEnumerator(ValueEnumerator other) {
                return TypeNames.markerEquals(other.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) return true;
                if (!(obj instanceof ValueEnumerator)) return false;

                return equalsEnumerator((ValueEnumerator) obj);
            }

            @Override
            public int hashCode() {
                return enumerator != null ? enumerator.hashCode() : 0;
            }

            @Override
            public Object Clone() {
                return cloneValueEnumerator();
            }

            @Override
            public void CloneTo(Object target) {
                copyEnumeratorTo((ValueEnumerator) target);
            }
        }

    }

    @Marker
    private class DictionaryEntryEnumerator<TKey, TValue> implements IDictionaryEnumerator2,
                                                                     IEnumerable2<AttributeEntry> {

        private Enumerator enumerator;

        public DictionaryEntryEnumerator(Dictionary2<TKey, TValue> dictionary) {
            this.enumerator = dictionary.iterator_IDictionary();
        }

        /**
         * @return 'true' if the enumerator was successfully advanced to the next element; 'false' if
         * the enumerator has passed the end of the collection.
         */
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        /**
         * Gets a AttributeEntry containing both the key and the value of the current dictionary entry.
         */
        public AttributeEntry getEntry() {
            return enumerator.getEntry();
        }

        /**
         * Gets the key of the current dictionary entry.
         */
        public Object getKey() {
            return enumerator.getCurrentPair().getKey();
        }

        /**
         * Gets the value of the current dictionary entry.
         */
        public Object getValue() {
            return enumerator.getCurrentPair().getValue();
        }

        /**
         * Returns the entry at the current position of this enumerator.
         */
        public Object next() {
            return getEntry();
        }

        /**
         * This method is not supported and always throws NotSupportedException.
         */
        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * 'Resets' this enumerator to initial position before first element.
         */
        public void reset() {
            enumerator.reset();
        }

        @Override
        public IEnumeratorGeneric<AttributeEntry> iterator() {
            // Returns itself, so a second walk needs reset.
            return this;
        }

    }


    /**
     * Packs each slot's hash code (high 32 bits) and next-slot link (low 32 bits) into one long.
     */
    @Marker
    public static class Links {

        /**
         * Each long holds a slot's hash in the high 32 bits and its next-slot index in the low 32
         * bits.
         */
        private long[] entries;

        public Links() {
        }

        public Links(int capacity) {
            entries = new long[capacity];
        }

        int getHashCode(int i) {
            return (int) (entries[i] >>> 32);
        }

        int getNext(int i) {
            return (int) entries[i];
        }

        void setHashCode(int i, int hashCode) {
            // Only the high half is replaced and the next link is kept, so setNext and setHashCode
            // may be called in either order.
            entries[i] = (entries[i] & 0xFFFFFFFFL) | (hashCode & 0xFFFFFFFFL) << 32;
        }

        void setNext(int i, int next) {
            // The mask keeps a negative link such as EMPTY (-1) from sign-extending into the hash
            // half; getNext's int cast turns 0xFFFFFFFF back into -1.
            entries[i] = (entries[i] & 0xFFFFFFFF00000000L) | next & 0xFFFFFFFFL;
        }

        void setEntry(int i, int hashCode, int next) {
            // Shifting the hash left by 32 drops its sign-extended upper bits, and the masked next
            // fills the low half, so both values round-trip through the getters.
            entries[i] = (long) hashCode << 32 | next & 0xFFFFFFFFL;
        }

        void clear() {
            // A zeroed slot reads as hash 0, which is not live, with next 0, the same as a
            // never-used slot.
            Arrays.fill(entries, 0L);
        }

    }

    /**
     * Holds a slot index and the dictionary version taken at creation.
     */
    @Marker
    public static class Enumerator<TKey, TValue> extends DeepCloneable implements IDictionaryEnumerator2, IDisposableEnumerator {

        private Dictionary2<TKey, TValue> dictionary;
        private int index;
        private int version;
        DictionaryEntry2<TKey, TValue> current = new DictionaryEntry2<TKey, TValue>();

        /**
         * The dictionary stays null, so this instance is usable only as a target of
         * copyEnumeratorTo.
         */
        public Enumerator() {
        }

        Enumerator(Dictionary2<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        /**
         * Advances the enumerator to the next element.
         *
         * @return 'true' if the enumerator was successfully advanced to the next element; 'false' if
         * the enumerator has passed the end of the collection.
         */
        @Override
        public boolean hasNext() {
            checkValid();
            // -1 marks an enumerator that already ran off the end; only reset starts it again.
            if (index < 0) return false;

            // Slots are walked in index order, not bucket order, and those without HASH_FLAG are
            // skipped. Index is left one past the returned slot.
            while (index < dictionary.nextSlot) {
                int i = index++;
                if ((dictionary.links.getHashCode(i) & HASH_FLAG) != 0) {
                    current = new DictionaryEntry2<TKey, TValue>((TKey) dictionary.keys[i], (TValue) dictionary.values[i]);
                    return true;
                }
            }

            index = -1;
            return false;
        }

        /**
         * Gets the element at the current position of the enumerator.
         *
         * @return DictionaryEntry2 object
         */
        public DictionaryEntry2<TKey, TValue> getCurrentPair() {
            checkCurrent();
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        TKey getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        TValue getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * 'Resets' this enumerator to initial position before first element.
         */
        @Override
        public void reset() {
            checkValid();
            // Reset checks the version too, so an enumerator invalidated by a mutation cannot be
            // revived.
            index = 0;
        }

        /**
         * Gets the element at the current position of the enumerator.
         */
        @Override
        public AttributeEntry getEntry() {
            checkCurrent();
            return new AttributeEntry(current.getKey(), current.getValue());
        }

        /**
         * Gets the key of the current dictionary entry.
         */
        @Override
        public Object getKey() {
            return getCurrentKey();
        }

        /**
         * Gets the value of the current dictionary entry.
         */
        @Override
        public Object getValue() {
            return getCurrentValue();
        }

        private void checkValid() {
            if (dictionary == null)
                throw new ObjectDisposedException(getClass().getName());
            if (dictionary.version != version)
                throw new InvalidOperationException("out of sync");
        }

        private void checkCurrent() {
            checkValid();
            // Index 0 means before the first element and -1 means past the last, so only a
            // positive index has a current element.
            if (index <= 0)
                throw new InvalidOperationException("Current is not valid");
        }

        /**
         * Disposes this enumerator object.
         */
        @Override
        public void dispose() {
            // With the dictionary gone, every later call throws ObjectDisposedException through
            // checkValid.
            this.dictionary = null;
        }

        public void copyEnumeratorTo(Enumerator target) {
            target.dictionary = this.dictionary;
            target.index = this.index;
            target.version = this.version;
            this.current.copyTo(target.current);
        }

        public Enumerator cloneEnumerator() {
            Enumerator clone = new Enumerator();
            copyEnumeratorTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return cloneEnumerator();
        }

        private boolean equalsEnumerator(Enumerator other) {
            return TypeNames.markerEquals(other.dictionary, this.dictionary) && other.index == this.index && other.version == this.version && TypeNames.markerEquals(other.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof Enumerator)) return false;

            return equalsEnumerator((Enumerator) obj);
        }

        @Override
        public int hashCode() {
            int result = dictionary != null ? dictionary.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return cloneEnumerator();
        }

        @Override
        public void CloneTo(Object target) {
            copyEnumeratorTo((Enumerator) target);
        }

        /**
         * This returns the element found by the last hasNext call without advancing; hasNext is
         * the call that advances.
         */
        @Override
        public Object next() {
            return getCurrentPair();
        }

    }


}
