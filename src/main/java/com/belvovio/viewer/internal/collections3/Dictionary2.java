/*
 * Maps keys to values with chained hashing over parallel arrays: each slot index has an Entry with
 * the key's stored hash and the next slot in its chain, and holds its key and value at the same
 * index in keys and values. buckets points each hash at a chain head, removed slots are threaded
 * into a free list through Entry.next, and the table rehashes into arrays sized by
 * HashHelpers.getPrime once count passes a 0.9 load threshold. Every mutation bumps version, which
 * Enumerator and the key and value enumerators built on it check to refuse use after a change.
 */
package com.belvovio.viewer.internal.collections3;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.core.common.base.system.collections.DictionaryEnumerator;
import com.belvovio.viewer.internal.collections.MapEntry;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.common.base.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.KeyNotFoundException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.core.common.base.system.hashing.HashHelpers;

import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// Generic dictionary implementation
/// </summary>
/// <typeparam name="TKey">Key type</typeparam>
/// <typeparam name="TValue">Value type</typeparam>
@ArrayMarker
public class Dictionary2<TKey, TValue> implements KeyValueMap {
    private final Object lockObject = new Object();

    private static final StringIndex serializationInfo = new StringIndex("Version", "Comparer",
            "HashSize", "KeyValuePairs");

    /// <summary>
    /// Gets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    public int size() {
        // Counts live entries only; removed slots waiting on the free list are not included.
        return this.count;
    }

    /// <summary>
    /// Gets the <see cref="TValue"/> with the specified key.
    /// </summary>
    /// <value>
    /// The <see cref="TValue"/>.
    /// </value>
    /// <param name="key">The key.</param>
    public TValue get(TKey key) {
        // Null keys are rejected by every lookup and mutation, so a null key can never be stored;
        // an absent key throws KeyNotFoundException2 below rather than yielding null.
        if (key == null)
            throw new ArgumentNullException2("key");

        // Setting the top bit makes the stored hash of every live entry nonzero, so a slot whose
        // hash is 0 is known to be free, and masking it off with 0x7FFFFFFF keeps the bucket index
        // non-negative. Example: a raw hash of 5 is stored as 0x80000005 and, with 12 buckets,
        // lands in bucket 5.
        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        // buckets holds slot index plus one with 0 meaning an empty bucket, so subtracting one
        // gives -1 for an empty chain, the same value that ends every chain.
        for (int i = this.buckets[(hashCode & 0x7FFFFFFF) % this.buckets.length] - 1; i != -1; i = this.entries[i].next) {
            // The cheap stored-hash comparison runs first so isEqual is only called on likely
            // matches.
            if (this.entries[i].hashCode == hashCode &&
                    this.comparer.isEqual((TKey) this.keys[i], key))
                return (TValue) this.values[i];
        }

        throw new KeyNotFoundException2();
    }

    /// <summary>
    /// Adds or replaces the value by the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">The value.</param>
    public void add(TKey key, TValue value) {
        // Unlike insert, an existing key keeps its slot and only its value is overwritten instead
        // of throwing.
        if (key == null)
            throw new ArgumentNullException2("key");

        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hashCode & 0x7FFFFFFF) % this.buckets.length;

        // j trails i as the previous slot in the chain and stays -1 while i is the head, so a
        // matched entry can be relinked below.
        int j = -1;
        int i = this.buckets[bucket] - 1;

        if (i != -1) {
            do {
                if (this.entries[i].hashCode == hashCode &&
                        this.comparer.isEqual((TKey) this.keys[i], key))
                    break;

                j = i;
                i = this.entries[i].next;
            } while (i != -1);
        }

        // No match, so a new slot is needed. count is raised before the threshold test: with 12
        // buckets and threshold 10 the eleventh distinct key triggers resize.
        if (i == -1) {
            if (++this.count > this.threshold) {
                this.resize();

                // resize changes buckets.length, so the bucket index must be recomputed from the
                // stored hash before linking.
                bucket = (hashCode & 0x7FFFFFFF) % this.buckets.length;
            }

            // A slot freed by remove is reused before entryCount, the high-water mark of slots
            // ever handed out, is extended.
            i = this.freeList;
            if (i == -1)
                i = this.entryCount++;
            else
                this.freeList = this.entries[i].next;

            // The new entry is pushed onto the front of its chain.
            this.entries[i].next = this.buckets[bucket] - 1;
            this.buckets[bucket] = i + 1;

            this.entries[i].hashCode = hashCode;
            this.keys[i] = key;
        } else if (j != -1) {
            this.entries[j].next = this.entries[i].next;

            this.entries[i].next = this.buckets[bucket] - 1;
            this.buckets[bucket] = i + 1;
        }

        // Reached for a new entry, a moved entry and a match already at the head alike.
        this.values[i] = value;

        // Even an add that only replaces a value invalidates open enumerators.
        ++this.version;
    }

    /**
     * Number of live entries; compared with threshold to decide when to grow.
     */
    private int count;
    /**
     * Incremented by every successful mutation; enumerators capture it and fail once it differs.
     */
    private int version;
    /**
     * Head slot of the chain of removed slots linked through Entry.next, or -1 when there is none.
     */
    private int freeList;
    /**
     * Slots below this index have been handed out at least once; enumeration scans only up to it.
     */
    private int entryCount;
    /**
     * Chain head per bucket stored as slot index plus one, 0 for an empty bucket.
     */
    private int[] buckets;
    /**
     * Per-slot hash and next link; keys and values share its indices and length.
     */
    private Entry[] entries;
    private Object[] keys;
    private Object[] values;
    /**
     * Live-entry count above which the next new key triggers resize, about 0.9 of buckets.length.
     */
    private int threshold;
    /**
     * Supplies key hashing and equality; it must give a key the same hash over time, because
     * resize recomputes hashes through it.
     */
    private EqualityComparer2<TKey> comparer;

    /// <summary>
    /// Initializes a new instance of the <see cref="Dictionary2"/> class.
    /// </summary>
    public Dictionary2() {
        this.initialize(10, null);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Dictionary2"/> class.
    /// </summary>
    /// <param name="comparer">The equality comparer.</param>
    public Dictionary2(EqualityComparer2<TKey> comparer) {
        this.initialize(10, comparer);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Dictionary2"/> class.
    /// </summary>
    /// <param name="capacity">The initial size of hash.</param>
    public Dictionary2(int capacity) {
        this.initialize(capacity, null);
    }

    /**
     * Shared setup for every constructor: validates capacity, picks the comparer and sizes the
     * arrays. A null comparer falls back to DefaultEqualityComparer, which uses the keys' own
     * hashCode and equals.
     */
    private void initialize(int capacity, EqualityComparer2<TKey> cmp) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity");

        this.comparer = cmp != null ? cmp : new EqualityComparer3.DefaultEqualityComparer<>();

        // A zero capacity is widened to 10, so the table never starts empty. Example: capacity 10
        // allocates (int)(10 / 0.9) + 1 = 12 slots.
        if (capacity == 0)
            capacity = 10;

        // The table is sized for a load factor of .9f.
        Allocate((int)(capacity / .9f) + 1);

        this.version = 0;
    }

    /**
     * Creates the four parallel arrays at one length and resets slot bookkeeping; count and
     * version are left to the caller. Example: size 12 gives threshold (int)(12 * 0.9) = 10.
     */
    private void Allocate(int size) {
        this.buckets = new int[size];
        // Every slot gets an Entry object up front, so code can write entries[i].next without a
        // null check.
        this.entries = this.newEntries(size);
        this.freeList = -1;

        this.keys = (TKey[]) new Object[size];
        this.values = (TValue[]) new Object[size];

        this.entryCount = 0;

        // The threshold follows a load factor of .9f.
        this.threshold = (int)(this.buckets.length * .9f);

        // Keep the threshold at least 1 for a non-empty table.
        if (this.threshold == 0 && this.buckets.length > 0)
            this.threshold = 1;
    }

    /**
     * Grows to the size HashHelpers.getPrime returns for twice the bucket count plus one; for 12
     * buckets it asks with 25. Slot indices do not change, so keys and values are only copied to
     * the new length while the chains are rebuilt.
     */
    private void resize() {
        int prime = HashHelpers.getPrime(this.buckets.length << 1 | 1);

        int[] numArray = new int[prime];
        Dictionary2.Entry[] entryArray = this.newEntries(prime);

        for (int i = 0; i < this.buckets.length; i++) {
            // Walks every chain rather than every slot, so only live entries are relinked; slots
            // outside any chain keep a zero hash in the new entries and stay invisible to
            // enumeration.
            for (int j = this.buckets[i] - 1; j != -1; j = this.entries[j].next) {
                // The hash is recomputed through the comparer instead of reusing the stored one,
                // so the comparer must return the same hash it gave when the key was added.
                int hashCode = entryArray[j].hashCode = comparer.getHashCode(((TKey[]) this.keys)[j]) | 0x80000000;
                int index = (hashCode & 0x7FFFFFFF) % prime;

                // Each entry is pushed onto the front of its new chain, so chain order can differ
                // from before the resize.
                entryArray[j].next = numArray[index] - 1;
                numArray[index] = j + 1;
            }
        }

        this.buckets = numArray;
        this.entries = entryArray;
        // Arrays.copyOf keeps each key and value at its slot index and pads the added slots with
        // null.
        this.keys = Arrays.copyOf(keys, prime);
        this.values = Arrays.copyOf(values, prime);

        // The threshold follows a load factor of .9f.
        this.threshold = (int)(prime * .9f);
    }

    private Entry[] newEntries(int count) {
        Entry[] entries = new Entry[count];

        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
        }

        return entries;
    }

    /**
     * Similar to add - however it
     * throws if the key is already present.
     * <param name="key"></param>
     * <param name="value"></param>
     */
    public void insert(TKey key, TValue value) {
        // Shares the lookup, growth and slot-reuse steps of add, but throws ArgumentException2 on
        // a duplicate key and never reorders an existing chain.
        if (key == null)
            throw new ArgumentNullException2("key");

        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hashCode & 0x7FFFFFFF) % this.buckets.length;

        for (int i = this.buckets[bucket] - 1; i != -1; i = this.entries[i].next) {
            if (this.entries[i].hashCode == hashCode &&
                    this.comparer.isEqual((TKey) this.keys[i], key))
                throw new ArgumentException2(
                        "An element with the same key already exists in the dictionary.");
        }

        // The duplicate scan finishes before count is raised, so a rejected key leaves count and
        // version untouched.
        if (++this.count > this.threshold) {
            this.resize();

            bucket = (hashCode & 0x7FFFFFFF) % this.buckets.length;
        }

        int i = this.freeList;
        if (i == -1)
            i = this.entryCount++;
        else
            this.freeList = this.entries[i].next;

        this.entries[i].hashCode = hashCode;
        this.entries[i].next = this.buckets[bucket] - 1;
        this.buckets[bucket] = i + 1;

        this.keys[i] = key;
        this.values[i] = value;

        ++this.version;
    }

    /// <summary>
    /// Clears this instance.
    /// </summary>
    public void clear() {
        // Resets contents but keeps every array at its current length and threshold unchanged, so
        // a table that grew stays that size.
        this.count = 0;

        Arrays.fill(this.buckets, 0);

        Arrays.fill(this.keys, null);

        Arrays.fill(this.values, null);

        // Fresh entries have hash 0, so enumeration skips every slot until new keys are added.
        for (int i = 0; i < this.entries.length; i++) {
            this.entries[i] = new Entry();
        }

        // Dropping the free list works because entryCount also returns to 0, so slots are handed
        // out again from index 0.
        this.freeList = -1;
        this.entryCount = 0;

        ++this.version;
    }

    /// <summary>
    /// Determines whether the dictionary contains key by the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <returns>
    ///   <c>true</c> if [contains key] [the specified key]; otherwise, <c>false</c>.
    /// </returns>
    public boolean containsKey(TKey key) {
        // Same chain walk as get, but reports absence with false instead of throwing.
        if (key == null)
            throw new ArgumentNullException2("key");

        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        for (int i = this.buckets[(hashCode & 0x7FFFFFFF) % this.buckets.length] - 1; i != -1; i = this.entries[i].next) {
            if (this.entries[i].hashCode == hashCode &&
                    this.comparer.isEqual((TKey) this.keys[i], key))
                return true;
        }

        return false;
    }

    /// <summary>
    /// Removes the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    public boolean remove(TKey key) {
        // An absent key returns false without touching version; only a successful removal
        // invalidates enumerators.
        if (key == null)
            throw new ArgumentNullException2("key");

        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        int bucket = (hashCode & 0x7FFFFFFF) % this.buckets.length;

        int i = this.buckets[bucket] - 1;
        if (i == -1)
            return false;

        // j tracks the previous slot so the match can be unlinked from the middle of its chain.
        int j = -1;
        do {
            if (this.entries[i].hashCode == hashCode &&
                    this.comparer.isEqual((TKey) this.keys[i], key))
                break;

            j = i;
            i = this.entries[i].next;
        } while (i != -1);

        if (i == -1)
            return false;

        --this.count;

        // When the match is the chain head the bucket itself is pointed at the next slot in
        // plus-one form; a next of -1 gives 0, an empty bucket.
        if (j == -1)
            this.buckets[bucket] = this.entries[i].next + 1;
        else
            this.entries[j].next = this.entries[i].next;

        // The freed slot is pushed onto the free list, reusing next as its link; entryCount is not
        // lowered, so enumeration still scans past this slot.
        this.entries[i].next = this.freeList;

        this.freeList = i;

        // A zero hash lacks the top bit every live entry carries, which is how Enumerator.hasNext
        // skips this slot; nulling key and value drops the references the slot held.
        this.entries[i].hashCode = 0;
        this.keys[i] = null;
        this.values[i] = null;

        ++this.version;
        return true;
    }

    /// <summary>
    /// Tries the get value.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">The value.</param>
    public boolean tryGetValue(TKey key, Object[] value) {
        // On success the value is written to value[0], so callers pass an array of length at least
        // 1; on failure value is left as it was and false is returned.
        if (key == null)
            throw new ArgumentNullException2("key");

        int hashCode = this.comparer.getHashCode(key) | 0x80000000;
        for (int i = this.buckets[(hashCode & 0x7FFFFFFF) % this.buckets.length] - 1; i != -1; i = this.entries[i].next) {
            if (this.entries[i].hashCode == hashCode &&
                    this.comparer.isEqual((TKey) this.keys[i], key)) {
                value[0] = this.values[i];
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Gets the keys.
    /// </summary>
    public KeyCollection<TKey, TValue> getKeys() {
        // Returns a view that reads through this dictionary rather than a snapshot, so its size
        // follows later changes.
        return new KeyCollection(this);
    }

    /// <summary>
    /// Gets the Values.
    /// </summary>
    public ValueCollection<TKey, TValue> getValues2() {
        // Like getKeys, a view over this dictionary's values rather than a copy.
        return new ValueCollection(this);
    }

    /// <summary>
    /// Adds the key value pair.
    /// </summary>
    /// <param name="keyValuePair">The key value pair.</param>
    public void add(KeyValuePair2<TKey, TValue> keyValuePair) {
        // Goes through insert, so a pair whose key already exists throws instead of replacing the
        // value.
        this.insert(keyValuePair.getKey(), keyValuePair.getValue());
    }

    /// <summary>
    /// Creates the enumerator.
    /// </summary>
    public Enumerator<TKey, TValue> createEnumerator() {
        // Each call returns a new Enumerator positioned before the first slot.
        return new Enumerator(this);
    }

    /**
     * Creates an enumerator used internally by the key and value enumerators.
     * <returns>An enumerator for the dictionary.</returns>
     */
    Enumerator<TKey, TValue> createInternalEnumerator() {
        // Used by the key and value enumerators, which copy its state into an Enumerator of their
        // own.
        return new Enumerator<TKey, TValue>(this);
    }

    public ICollection2 getValues() {
        return this.getValues2();
    }

    /**
     * The cast rejects any object that is not a KeyValuePair2 with ClassCastException; pairs then
     * go through insert.
     */
    public void add(Object keyValuePair) {
        this.add((KeyValuePair2) keyValuePair);
    }

    /**
     * getEnumerator, getBaseIterator and iterator each hand out a separate new Enumerator.
     */
    public IEnumerator2 getEnumerator() {
        return this.createEnumerator();
    }

    public BaseIterator getBaseIterator() {
        return this.createEnumerator();
    }

    public Iterator iterator() {
        return this.createEnumerator();
    }

    /**
     * Per-slot bookkeeping: hashCode is the key's hash with the top bit set while the slot is live
     * and 0 once it is freed, and next is the following slot in the bucket chain or free list, -1
     * at the end.
     */
    static public class Entry extends TypedBase {
        public int hashCode;

        public int next;

        /**
         * Copies only the two link fields; the key and value live in the dictionary's arrays.
         */
        public void copyTo(Entry obj) {
            obj.hashCode = this.hashCode;
            obj.next = this.next;
        }

        public Entry duplicate() {
            Entry res = new Entry();
            copyTo(res);
            return res;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean equalsTo(Entry obj) {
            return
                    obj.hashCode == this.hashCode &&
                            obj.next == this.next;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.areIdentical(null, obj))
                return false;
            if (ObjectUtils.areIdentical(this, obj))
                return true;
            if (!(obj instanceof Entry))
                return false;
            return equalsTo((Entry) obj);
        }

        /**
         * Combines the two fields as 31 * hashCode + next, matching equalsTo, which compares the
         * same two fields.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            result = 31 * result + next;
            return result;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }

    /**
     * Read-only view over a dictionary's keys: size reads the dictionary's count, add always
     * throws, and each enumeration wraps a new Enumerator.
     */
    @ArrayMarker
    static public final class KeyCollection<TKey, TValue> implements ICollection2<TKey> {
        private Dictionary2<TKey, TValue> dictionary;

        /**
         * A null dictionary is rejected here, so later calls use the field without a check.
         */
        public KeyCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException2("dictionary");
            }

            this.dictionary = dictionary;
        }

        /// <summary>
        /// Adds the specified item. Note: adding is not supported on a keyCollection
        /// </summary>
        /// <param name="item">The item.</param>
        public void add(TKey item) {
            throw new NotSupportedException2("this is a read-only collection");
        }

        /// <summary>
        /// Creates the enumerator.
        /// </summary>
        public KeyEnumerator<TKey, TValue> createEnumerator() {
            return new KeyEnumerator(dictionary);
        }

        public int size() {
            return this.dictionary.size();
        }

        public IEnumerator2 getEnumerator() {
            return this.createEnumerator();
        }

        public BaseIterator getBaseIterator() {
            return this.createEnumerator();
        }

        public Iterator iterator() {
            return this.createEnumerator();
        }

        /**
         * Adapter over an Enumerator that yields only keys; hasNext advances the wrapped
         * enumerator and next reads the key of the pair it last found.
         */
        @ArrayMarker
        static public class KeyEnumerator<TKey, TValue> extends TypedBase implements IEnumerator2<TKey> {
            private Enumerator<TKey, TValue> enumerator = new Enumerator<TKey, TValue>();

            public KeyEnumerator() {
                super();
            }

            /**
             * Copies a new enumerator's state into the already created field, so this adapter owns
             * its own Enumerator and shares only the dictionary reference.
             */
            KeyEnumerator(Dictionary2<TKey, TValue> dictionary) {
                dictionary.createInternalEnumerator().copyTo(this.enumerator);
            }

            private static final StringIndex serializationInfo = new StringIndex("Version", "Comparer",
                    "HashSize", "KeyValuePairs");

            /**
             * Disposes the wrapped enumerator; later hasNext calls throw ObjectDisposedException2.
             */
            public void run2() {
                enumerator.run2();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Does not advance: calling next twice without hasNext in between returns the same
             * key.
             */
            public TKey next() {
                return enumerator.current.getKey();
            }

            public void remove() {
                throw new NotSupportedException2();
            }

            public void reset() {
                this.enumerator.reset();
            }

            public void copyTo(KeyEnumerator obj) {
                this.enumerator.copyTo(obj.enumerator);
            }

            /**
             * The copy has its own Enumerator at the same position, so advancing one does not move
             * the other.
             */
            public KeyEnumerator duplicate() {
                KeyEnumerator res = new KeyEnumerator();
                copyTo(res);
                return res;
            }

            @Override
            public Object clone() {
                return duplicate();
            }

            private boolean equalsTo(KeyEnumerator obj) {
                return
                        ObjectUtils.areEqual(obj.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtils.areIdentical(null, obj))
                    return false;
                if (ObjectUtils.areIdentical(this, obj))
                    return true;
                if (!(obj instanceof KeyEnumerator))
                    return false;
                return equalsTo((KeyEnumerator) obj);
            }

            /**
             * Based only on the wrapped enumerator, matching equalsTo.
             */
            @Override
            public int hashCode() {
                int result = (this.enumerator != null ? this.enumerator.hashCode() : 0);
                return result;
            }

            @Override
            public Object Clone() {
                return duplicate();
            }
        }
    }

    /**
     * Same read-only view as KeyCollection, but over values.
     */
    @ArrayMarker
    static public final class ValueCollection<TKey, TValue> implements ICollection2<TValue> {
        private Dictionary2<TKey, TValue> dictionary;

        public ValueCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null) {
                throw new ArgumentNullException2("dictionary");
            }

            this.dictionary = dictionary;
        }

        /// <summary>
        /// Adds the specified item. Note: adding is not supported on a ValueCollection
        /// </summary>
        /// <param name="item">The item.</param>
        public void add(TValue item) {
            throw new NotSupportedException2("this is a read-only collection");
        }

        /// <summary>
        /// Creates the enumerator.
        /// </summary>
        public ValueEnumerator<TKey, TValue> createEnumerator() {
            return new ValueEnumerator(dictionary);
        }

        public int size() {
            return this.dictionary.size();
        }

        public IEnumerator2 getEnumerator() {
            return this.createEnumerator();
        }

        public BaseIterator getBaseIterator() {
            return this.createEnumerator();
        }

        public Iterator iterator() {
            return this.createEnumerator();
        }

        /**
         * Mirrors KeyEnumerator, returning the value of the pair the wrapped enumerator last
         * found.
         */
        @ArrayMarker
        static public class ValueEnumerator<TKey, TValue> extends TypedBase implements IEnumerator2<TValue> {
            private Enumerator<TKey, TValue> enumerator = new Enumerator<TKey, TValue>();

            public ValueEnumerator() {
                super();
            }

            ValueEnumerator(Dictionary2<TKey, TValue> dictionary) {
                dictionary.createInternalEnumerator().copyTo(this.enumerator);
            }

            private static final StringIndex serializationInfo = new StringIndex("Version", "Comparer",
                    "HashSize", "KeyValuePairs");

            public void run2() {
                enumerator.run2();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Does not advance; only hasNext moves to the next value.
             */
            public TValue next() {
                return enumerator.current.getValue();
            }

            public void remove() {
                throw new NotSupportedException2();
            }

            public void reset() {
                this.enumerator.reset();
            }

            public void copyTo(ValueEnumerator obj) {
                this.enumerator.copyTo(obj.enumerator);
            }

            public ValueEnumerator duplicate() {
                ValueEnumerator res = new ValueEnumerator();
                copyTo(res);
                return res;
            }

            @Override
            public Object clone() {
                return duplicate();
            }

            private boolean equalsTo(ValueEnumerator obj) {
                return
                        ObjectUtils.areEqual(obj.enumerator, this.enumerator);
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectUtils.areIdentical(null, obj))
                    return false;
                if (ObjectUtils.areIdentical(this, obj))
                    return true;
                if (!(obj instanceof ValueEnumerator))
                    return false;
                return equalsTo((ValueEnumerator) obj);
            }

            @Override
            public int hashCode() {
                int result = (this.enumerator != null ? this.enumerator.hashCode() : 0);
                return result;
            }

            @Override
            public Object Clone() {
                return duplicate();
            }
        }
    }

    /**
     * Walks the dictionary's slots in index order, not bucket order, yielding pairs for live
     * slots. index is the next slot to examine, 0 before the first step and -1 once exhausted;
     * hasNext both tests and advances, storing the found pair in current, while next only returns
     * current. Any mutation of the dictionary after creation makes later checked calls throw.
     */
    @ArrayMarker
    static public class Enumerator<TKey, TValue> extends TypedBase implements DictionaryEnumerator, IEnumerator2 {
        private Dictionary2<TKey, TValue> dictionary;

        /**
         * Snapshot of the dictionary's version taken at creation; verifyState compares against it.
         */
        private int version;

        private int index;

        /**
         * Pair found by the last successful hasNext; replaced rather than mutated on each step.
         */
        KeyValuePair2<TKey, TValue> current = new KeyValuePair2<TKey, TValue>();

        /**
         * Leaves dictionary null, so such an instance is only fit as a copyTo target; verifyState
         * would report it disposed.
         */
        public Enumerator() {
            super();
        }

        Enumerator(Dictionary2<TKey, TValue> dictionary) {
            this();
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        /**
         * Returns the pair found by the last hasNext and throws if hasNext has not yet succeeded
         * or has reported the end.
         */
        public Object next() {
            return this.getCurrentPair();
        }

        public boolean hasNext() {
            this.verifyState();

            if (this.index < 0)
                return false;

            // Slots at or beyond entryCount have never been used, so the scan stops there.
            // Example: with entryCount 3 and slot 1 removed, successive calls yield slots 0 and 2,
            // then false.
            while (this.index < this.dictionary.entryCount) {
                int i = this.index++;
                // Only live slots carry the top bit in their stored hash; freed and cleared slots
                // hold 0.
                if ((this.dictionary.entries[i].hashCode & 0x80000000) != 0) {
                    // A new pair is built each step, so a pair handed out earlier keeps its key
                    // and value.
                    this.current = new KeyValuePair2((Object) this.dictionary.keys[i],
                            (Object) this.dictionary.values[i]);
                    return true;
                }
            }

            // -1 marks the enumerator finished, so later hasNext calls return false at once and
            // current can no longer be read.
            this.index = -1;
            return false;
        }

        public KeyValuePair2<TKey, TValue> getCurrentPair() {
            this.verifyCurrent();
            return this.current;
        }

        public void remove() {
            throw new NotSupportedException2();
        }

        TKey getCurrentKey() {
            this.verifyCurrent();
            return this.current.getKey();
        }

        TValue getCurrentValue() {
            this.verifyCurrent();
            return this.current.getValue();
        }

        private static final StringIndex serializationInfo = new StringIndex("Version", "Comparer",
                "HashSize", "KeyValuePairs");

        /**
         * Rewinds to the first slot but keeps the old version, so a dictionary changed since
         * creation still makes reset throw.
         */
        public void reset() {
            this.verifyState();
            this.index = 0;
        }

        public MapEntry getEntry() {
            this.verifyCurrent();
            return new MapEntry(this.current.getKey(), this.current.getValue());
        }

        public Object getKey() {
            return this.getCurrentKey();
        }

        public Object getValue() {
            return this.getCurrentValue();
        }

        /**
         * A null dictionary means run2 disposed the enumerator or it came from the no-argument
         * constructor.
         */
        private void verifyState() {
            if (this.dictionary == null)
                throw new ObjectDisposedException2(this.getClass().getName());
            if (this.dictionary.version != this.version)
                throw new InvalidOperationException2("out of sync");
        }

        private void verifyCurrent() {
            this.verifyState();
            // index is 0 before the first hasNext and -1 after the end; a positive value follows a
            // successful step.
            if (this.index <= 0)
                throw new InvalidOperationException2("Current is not valid");
        }

        /**
         * Dropping the dictionary reference disposes the enumerator; every later checked call
         * throws ObjectDisposedException2.
         */
        public void run2() {
            this.dictionary = null;
        }

        /**
         * Copies position and version, and the current pair's contents via KeyValuePair2.copyTo
         * into the target's pair; the dictionary reference is shared.
         */
        public void copyTo(Enumerator obj) {
            obj.dictionary = this.dictionary;
            obj.index = this.index;
            obj.version = this.version;
            this.current.copyTo(obj.current);
        }

        public Enumerator duplicate() {
            Enumerator res = new Enumerator();
            copyTo(res);
            return res;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean equalsTo(Enumerator obj) {
            return
                    ObjectUtils.areEqual(obj.dictionary, this.dictionary) &&
                            obj.index == this.index &&
                            obj.version == this.version &&
                            ObjectUtils.areEqual(obj.current, this.current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.areIdentical(null, obj))
                return false;
            if (ObjectUtils.areIdentical(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;
            return equalsTo((Enumerator) obj);
        }

        /**
         * Mixes the same four fields that equalsTo compares.
         */
        @Override
        public int hashCode() {
            int result = (this.dictionary != null ? this.dictionary.hashCode() : 0);
            result = 31 * result + this.index;
            result = 31 * result + this.version;
            result = 31 * result + (this.current != null ? this.current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }
    }
}
