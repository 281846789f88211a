/*
 * Maps non-null keys to long values with a chained hash table built from parallel arrays rather
 * than node objects. Buckets point at slot indices, Links packs each slot's flagged hash and
 * next-slot index into one long, and keys and values sit in arrays indexed by the same slot.
 * Removed slots form a free list threaded through their next fields and are reused before the
 * high-water mark usedSlots grows. Each successful put, add, remove and clear bumps version, which
 * Enumerator checks so that walking a changed map throws. Hashing and equality come from an
 * EqualityComparer2, defaulting to a shared DefaultComparer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.LongList;
import com.belvovio.viewer.internal.c.a.ps.internal.hashing.HashHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

@PublicApi
public class ConditionalOperand<KeyType> implements Iterable<ConditionalOperand.Entry<KeyType>> {

    // Each bucket holds the index of its first entry plus one; zero means empty.
    private int[] buckets;
    /**
     * Per-slot packed hash and next index; a chain ends where the next field reads NONE (-1).
     */
    private Links links;
    private KeyType[] keys;
    private long[] values;
    private EqualityComparer2<KeyType> comparer;
    /**
     * High-water mark of slots handed out since the last allocate or clear; the Enumerator scans
     * only slots below it.
     */
    private int usedSlots;
    /**
     * Head of the free list of removed slots, chained through their next fields, or NONE when no
     * slot is free.
     */
    private int freeSlot;
    /**
     * Live entries only; compared against threshold before each insertion.
     */
    private int count;
    /**
     * Bumped by each successful mutation so an Enumerator can detect changes made after it was
     * created.
     */
    private int version;
    private int threshold;

    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NONE = -1;
    /**
     * ORed into every stored hash of a live slot, so a live slot's hash is never 0; remove writes
     * 0, clearing the bit, and the Enumerator tests it to skip free and never-used slots.
     */
    private static final int HASH_FLAG = 0x80000000;

    public int getCount() {
        return this.count;
    }

    /**
     * Returns 0 for a missing key, so a stored 0 and an absent key look the same; tryGetValue or
     * containsKey tells them apart.
     */
    public long getValue(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        // The flag is added so the probe matches stored hashes, which always carry it; the mask on
        // the next line drops that sign bit again so % yields a bucket in range.
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        // Buckets store index plus 1, so subtracting 1 turns an empty bucket (0) into NONE and the
        // loop ends at once.
        for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                return this.values[entry];
            }
        }

        return 0;
    }

    /**
     * Inserts or overwrites; an existing key found past the head of its chain is also moved to the
     * front so later lookups reach it first. version is bumped even when only a value changes.
     */
    public void put(KeyType key, long value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        // last trails entry by one slot so a found entry can be unlinked from its predecessor.
        int last = NONE;
        int entry = this.buckets[bucket] - 1;
        if (entry != NONE) {
            do {
                if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                    break;
                }
                last = entry;
                entry = this.links.getNext(entry);

            } while (entry != NONE);
        }

        if (entry == NONE) {
            // count rises before the test, so the insertion that would exceed threshold resizes
            // first: with the default 12 slots and threshold 10, the eleventh new key triggers
            // resize.
            this.count++;
            if (this.count > threshold) {
                resize();
                // resize changed buckets.length, so the bucket index from the old modulus is
                // stale.
                bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
            }

            // The most recently freed slot is reused first; only an empty free list takes a fresh
            // slot from usedSlots.
            entry = this.freeSlot;
            if (entry == NONE)
                entry = this.usedSlots++;
            else
                this.freeSlot = this.links.getNext(entry);

            // New entries become the chain head: the old head (bucket value minus 1) becomes this
            // entry's next.
            this.links.setNext(entry, this.buckets[bucket] - 1);
            this.buckets[bucket] = entry + 1;
            // setHash overwrites the 0 a reused free slot carries, setting the occupied flag
            // again.
            this.links.setHash(entry, hash);
            this.keys[entry] = key;
        } else if (last != NONE) {
            // Unlink the found entry from its predecessor, then relink it as the chain head.
            this.links.setNext(last, this.links.getNext(entry));
            this.links.setNext(entry, this.buckets[bucket] - 1);
            this.buckets[bucket] = entry + 1;
        }

        this.values[entry] = value;

        this.version++;
    }

    public ConditionalOperand() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public ConditionalOperand(EqualityComparer2<KeyType> equalityComparer) {
        initialize(DEFAULT_CAPACITY, equalityComparer);
    }

    public ConditionalOperand(ConditionalOperand<KeyType> dictionary) {
        this(dictionary, null);
    }

    public ConditionalOperand(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Sized from the source's count, then filled through add; if the new comparer treats two of
     * the source's distinct keys as equal, add throws ArgumentException.
     */
    public ConditionalOperand(ConditionalOperand<KeyType> dictionary, EqualityComparer2<KeyType> equalityComparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        initialize(dictionary.getCount(), equalityComparer);

        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public ConditionalOperand(int capacity, EqualityComparer2<KeyType> equalityComparer) {
        initialize(capacity, equalityComparer);
    }

    /**
     * Negative capacity throws and zero falls back to DEFAULT_CAPACITY. The slot count is capacity
     * / LOAD_FACTOR + 1: 10 gives (int)11.11 + 1 = 12 slots and threshold (int)10.8 = 10, so the
     * requested capacity fits without resizing.
     */
    private void initialize(int capacity, EqualityComparer2<KeyType> equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = equalityComparer != null ? equalityComparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }

        allocate((int) (capacity / LOAD_FACTOR) + 1);

        this.version = 0;
    }

    /**
     * buckets, links, keys and values get one shared length so any slot index is valid in all
     * four; the free list and usedSlots start empty.
     */
    private void allocate(int capacity) {
        this.buckets = new int[capacity];

        this.links = new Links(capacity);

        this.freeSlot = NONE;

        this.keys = (KeyType[]) new Object[capacity];
        this.values = new long[capacity];

        this.usedSlots = 0;

        // Truncation gives 0 for a one-slot table; the guard keeps threshold at 1 there.
        this.threshold = (int) (this.buckets.length * LOAD_FACTOR);
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Grows to HashHelper.getPrime of twice the length plus one and rebuilds every chain by
     * recomputing each live key's hash, since the bucket depends on the table length. Slots keep
     * their indices: keys and values are copied into longer arrays at the same positions, so
     * usedSlots stays valid.
     */
    private void resize() {
        int newSize = HashHelper.getPrime((this.buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        for (int bucket = 0; bucket < this.buckets.length; bucket++) {
            for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
                int hash = this.comparer.getHashCode(this.keys[entry]) | HASH_FLAG;
                newLinks.setHash(entry, hash);
                int newBucket = (hash & 0x7FFFFFFF) % newSize;
                newLinks.setNext(entry, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = entry + 1;
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;

        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);

        this.threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Unlike put, a duplicate key throws ArgumentException; the check runs before count is raised,
     * so the map is left unchanged.
     */
    public void add(KeyType key, long value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        this.count++;
        if (this.count > this.threshold) {
            resize();
            bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        }

        int slot = this.freeSlot;
        if (slot == NONE)
            slot = this.usedSlots++;
        else
            this.freeSlot = this.links.getNext(slot);

        // set writes hash and next in one store, replacing whatever a reused free slot held.
        this.links.set(slot, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = slot + 1;
        this.keys[slot] = key;
        this.values[slot] = value;

        this.version++;
    }

    public EqualityComparer2<KeyType> getComparer() {
        return this.comparer;
    }

    /**
     * Keeps the current array sizes; usedSlots and the free list reset so slots are handed out
     * again from 0, and clearing links drops every occupied flag.
     */
    public void clear() {
        this.count = 0;

        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, null);
        Arrays.fill(this.values, 0);

        this.links.clear();

        this.freeSlot = NONE;
        this.usedSlots = 0;

        this.version++;
    }

    public boolean containsKey(KeyType key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear in table size: every chain is walked because values are not indexed.
     */
    public boolean containsValue(long value) {
        for (int i = 0; i < this.buckets.length; i++) {
            for (int entry = this.buckets[i] - 1; entry != NONE; entry = this.links.getNext(entry)) {
                if (Equality.areEqual(this.values[entry], value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean remove(KeyType key) {

        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        int last = NONE;
        int entry = this.buckets[bucket] - 1;
        while (entry != NONE) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                break;
            }
            last = entry;
            entry = this.links.getNext(entry);
        }

        if (entry == NONE) {
            return false;
        }

        this.count--;

        // For a chain head the bucket takes over its next; NONE plus 1 gives 0, marking the bucket
        // empty.
        if (last == NONE) {
            this.buckets[bucket] = this.links.getNext(entry) + 1;
        } else {
            this.links.setNext(last, this.links.getNext(entry));
        }

        // Hash 0 clears the occupied flag, and the old free-list head becomes this slot's next,
        // pushing the slot onto the free list.
        this.links.set(entry, 0, this.freeSlot);

        this.freeSlot = entry;

        // Nulling the key drops the map's reference to it.
        this.keys[entry] = null;
        this.values[entry] = 0;

        this.version++;

        return true;
    }

    /**
     * Same lookup as getValue; a missing key also yields 0.
     */
    public long getValueOrDefault(KeyType key) {

        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                return this.values[entry];
            }
        }

        return 0;
    }

    /**
     * Writes into value[0] only on a hit, so the caller passes an array of length at least 1, and
     * its contents stay untouched on a miss.
     */
    public boolean tryGetValue(KeyType key, long[] value) {

        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % this.buckets.length;
        for (int entry = this.buckets[bucket] - 1; entry != NONE; entry = this.links.getNext(entry)) {
            if (this.links.getHash(entry) == hash && this.comparer.areEqual(this.keys[entry], key)) {
                value[0] = this.values[entry];
                return true;
            }
        }

        return false;
    }

    /**
     * Keys come out in slot order, not insertion order: a key added after a removal takes the
     * freed, possibly lower slot.
     */
    public List<KeyType> getKeys() {
        List<KeyType> keys = new ArrayList<>(this.getCount());

        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()) {
            keys.add(enumerator.getKey());
        }

        return keys;
    }

    /**
     * Same slot order as getKeys, so the two lists line up for an unchanged map.
     */
    public LongList getValues() {
        LongList values = new LongList(this.getCount());

        Enumerator<KeyType> enumerator = (Enumerator<KeyType>) iterator();
        while (enumerator.hasNext()) {
            values.add(enumerator.getValue());
        }

        return values;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new Enumerator<KeyType>(this);
    }

    /**
     * position is the slot after the current entry: 0 before the first hit, -1 once the scan has
     * ended. next does not advance; it returns the entry the last hasNext found, so each next must
     * follow a hasNext.
     */
    public static class Enumerator<KeyType> implements Iterator {

        private final ConditionalOperand<KeyType> dictionary;
        private int position;
        private final int expectedVersion;
        Entry<KeyType> current = new Entry<>();

        Enumerator(ConditionalOperand<KeyType> dictionary) {

            this.dictionary = dictionary;
            // Captured once; after any later successful mutation every method here except remove
            // throws InvalidOperationException.
            this.expectedVersion = dictionary.version;
        }

        @Override
        public boolean hasNext() {

            checkVersion();

            if (this.position < 0) {
                return false;
            }

            // Slots whose hash lacks HASH_FLAG are free or never used and are skipped.
            while (this.position < this.dictionary.usedSlots) {
                int currPos = this.position++;
                if ((this.dictionary.links.getHash(currPos) & HASH_FLAG) != 0) {
                    this.current = new Entry<>(this.dictionary.keys[currPos], this.dictionary.values[currPos]);
                    return true;
                }
            }

            // -1 makes later hasNext calls return false at once and the current accessors throw,
            // until reset.
            this.position = -1;

            return false;
        }

        public Entry<KeyType> getCurrent() {

            // Both 0 (no hit yet) and -1 (past the end) fail here with NoSuchElementException.
            if (this.position <= 0) {
                throw new NoSuchElementException("Current is not valid");
            }

            checkCurrent();

            return current;
        }

        public KeyType getKey() {

            checkCurrent();

            return this.current.getKey();
        }

        public long getValue() {

            checkCurrent();

            return this.current.getValue();
        }

        /**
         * Restarts the scan at slot 0 but keeps the old expectedVersion, so it cannot resync with
         * a map changed since creation.
         */
        public void reset() {
            checkVersion();
            this.position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (this.dictionary.version != this.expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            checkVersion();

            if (this.position <= 0) {
                throw new NoSuchElementException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return this.getCurrent();
        }
    }

    /**
     * hasNext builds a fresh Entry per hit, copying the slot's key and value rather than
     * referencing the slot.
     */
    public static class Entry<KeyType> {

        private KeyType key;
        private long value;

        public Entry() {
        }

        public Entry(KeyType key, long value) {
            this.key = key;
            this.value = value;
        }

        public KeyType getKey() {
            return this.key;
        }

        public long getValue() {
            return this.value;
        }
    }

    static class DefaultComparer<KeyType> implements EqualityComparer2<KeyType> {

        /**
         * Weakly held shared instance: getInstance recreates it once the collector clears it,
         * while each map keeps its own comparer reachable through its comparer field.
         */
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        static synchronized DefaultComparer getInstance() {
            DefaultComparer instanceMain = instance.get();
            if (instanceMain == null) {
                instanceMain = new DefaultComparer<>();
                instance = new WeakReference<DefaultComparer>(instanceMain);
            }

            return instanceMain;
        }

        private DefaultComparer() {
        }

        @Override
        public boolean areEqual(KeyType x, KeyType y) {
            return Equality.areEqual(x, y);
        }

        @Override
        public int getHashCode(KeyType key) {
            return Equality.hashOf(key);
        }
    }

    /**
     * Keys judged equal must get the same hash; lookups compare stored hashes before calling
     * areEqual, so a mismatch hides the entry.
     */
    public interface EqualityComparer2<KeyType> {
        boolean areEqual(KeyType x, KeyType y);

        int getHashCode(KeyType key);
    }

    /**
     * One long per slot: high 32 bits hold the flagged hash, low 32 bits the next slot index.
     * Example: set(3, 0x80000005, -1) stores 0x80000005FFFFFFFF; getHash yields 0x80000005 and
     * getNext yields (int)0xFFFFFFFF, which is -1, i.e. NONE.
     */
    @PublicApi
    public static class Links {

        private final long[] links;

        public Links(int length) {
            this.links = new long[length];
        }

        int getHash(int index) {
            // The highest bit is set for occupied entries and cleared on removal.
            return (int) (this.links[index] >>> 32);
        }

        /**
         * The cast keeps only the low 32 bits, so a stored 0xFFFFFFFF reads back as -1.
         */
        int getNext(int index) {
            return (int) this.links[index];
        }

        void setHash(int index, int hash) {
            // Keeps the next half and replaces the hash half; masking hash first stops sign
            // extension from spilling into the low bits.
            this.links[index] = this.links[index] & 0x00000000FFFFFFFFL | (hash & 0x00000000FFFFFFFFL) << 32;
        }

        void setNext(int index, int next) {
            // Masking next to 32 bits stops a negative index such as NONE from overwriting the
            // hash half through sign extension.
            this.links[index] = this.links[index] & 0xFFFFFFFF00000000L | next & 0x00000000FFFFFFFFL;
        }

        void set(int index, int hash, int next) {
            this.links[index] = (hash & 0x00000000FFFFFFFFL) << 32 | next & 0x00000000FFFFFFFFL;
        }

        /**
         * Zeroes hash and next in every slot; a zero next reads as slot 0, so callers must also
         * reset buckets and the free list, as the map's clear does.
         */
        void clear() {
            Arrays.fill(this.links, 0);
        }
    }
}
