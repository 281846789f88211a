/*
 * Maps int keys to double values by separate chaining over parallel arrays, where one slot index
 * ties together an entry's key, its value and a packed long in DoubleLinks. That long holds the
 * entry's flagged hash and the index of the next slot in its chain. Buckets store each chain's
 * head slot plus one, so zero marks an empty bucket. Lookups, put, add and remove all hash through
 * the comparer, choose a bucket and follow next links until EMPTY_SLOT. Removed slots go onto a
 * free list threaded through the same next field and are reused before fresh slots. Every mutation
 * bumps version, and the iterator checks it to refuse use after the map changes.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.base.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.base.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.shared.base.internal.lists.DoubleList;
import com.belvovio.viewer.internal.core.shared.base.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@Marker
public class DoubleIndexMap implements Iterable<DoubleIndexMap.DoubleEntry> {
    /**
     * Requested capacities are divided by LOAD_FACTOR before allocating, so the default of 10
     * yields 12 slots: (int)(10 / 0.9) + 1 = 11 + 1.
     */
    private static final int DEFAULT_CAPACITY = 10;
    private static final float LOAD_FACTOR = 0.90f;
    /**
     * Ends a chain and the free list; inside buckets it appears as 0 because buckets hold index +
     * 1.
     */
    private static final int EMPTY_SLOT = -1;
    /**
     * ORed into every stored hash so a live slot always has its top bit set, while a freed or
     * cleared slot has hash 0; the iterator relies on this to tell live slots from free ones.
     */
    private static final int HASH_FLAG = Integer.MIN_VALUE;

    /**
     * Per bucket, the head slot index plus one; 0 means empty, so a freshly allocated array needs
     * no filling.
     */
    private int[] buckets;
    /**
     * links, keys and values are indexed by the same slot number, one slot per entry.
     */
    private DoubleLinks links;
    private int[] keys;
    private double[] values;
    private DoubleKeyComparer comparer;
    /**
     * High-water mark of slots handed out since the last allocate or clear; the iterator scans
     * only below it.
     */
    private int usedSlots;
    /**
     * Head of the free list of removed slots, chained through their next fields; EMPTY_SLOT when
     * there are none.
     */
    private int freeSlot;
    private int count;
    /**
     * Entry count above which the next insertion resizes, computed as (int)(table length *
     * LOAD_FACTOR).
     */
    private int threshold;
    /**
     * Incremented by every put, add, remove and clear; iterators compare it with the value they
     * captured.
     */
    private int version;

    /**
     * Gets the number of key/value pairs contained in the dictionary.
     */
    public int getCount() {
        return count;
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look alike; containsKey or
     * tryGetValue tell them apart.
     */
    public double get(int key) {
        // Example: if hashOf returns 7, the stored hash is MIN_VALUE | 7, and masking the flag off
        // again gives bucket 7 % 12 = 7 in a 12-slot table, always non-negative.
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int i = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            // The full-hash compare runs first, so keysEqual is called only for entries whose
            // hashes already match.
            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
        }
        return 0;
    }

    /**
     * Inserts or overwrites; when the key exists but is not at the head of its chain, its entry is
     * unlinked and moved to the front.
     */
    public void put(int key, double value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        int prevIndex = EMPTY_SLOT;

        // Search the bucket chain for the key
        int index = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
        if (index != EMPTY_SLOT) {
            do {
                if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                    break;
                }
                prevIndex = index;
                index = links.getNext(index);
            } while (index != EMPTY_SLOT);
        }

        if (index == EMPTY_SLOT) {
            // count is raised before the check, so with the default 12 slots and threshold 10, the
            // 11th distinct key triggers a resize before it is stored.
            if (++count > threshold) {
                resize();
                // The bucket must be recomputed because the modulus changed with the new table
                // length.
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }
            // Get a new slot
            index = freeSlot;
            // Freed slots are reused first; otherwise the next never-used slot is taken.
            if (index == EMPTY_SLOT) {
                index = usedSlots++;
            } else {
                freeSlot = links.getNext(index);
            }
            // Add as head of bucket
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1; // Convert back to 1-based indexing
            // setNext leaves the slot's high half as it was, so setHash is needed to install the
            // flagged hash that marks the slot live.
            links.setHash(index, hash);
            keys[index] = key;
        } else if (prevIndex != EMPTY_SLOT) {
            // Move to head of bucket
            links.setNext(prevIndex, links.getNext(index));
            // Order matters: the predecessor is bypassed first, then the entry points at the old
            // head, which cannot be the entry itself since it had a predecessor.
            links.setNext(index, buckets[bucket] - 1);
            buckets[bucket] = index + 1; // Convert back to 1-based indexing
        }

        // Reached on both paths; an existing key already at its bucket head is simply overwritten
        // in place.
        values[index] = value;
        version++;
    }

    public DoubleIndexMap() {
        initialize(DEFAULT_CAPACITY, null);
    }

    public DoubleIndexMap(DoubleKeyComparer comparer) {
        initialize(DEFAULT_CAPACITY, comparer);
    }

    /**
     * Uses the default comparer, not the source map's comparer.
     */
    public DoubleIndexMap(DoubleIndexMap dictionary) {
        this(dictionary, null);
    }

    public DoubleIndexMap(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Sizes the new table from the source count and re-adds each entry through add, so entries are
     * rehashed with this map's comparer, and two source keys this comparer deems equal make add
     * throw ArgumentException.
     */
    public DoubleIndexMap(DoubleIndexMap dictionary, DoubleKeyComparer comparer) {
        if (dictionary == null) throw new ArgumentNullException("dictionary");

        initialize(dictionary.getCount(), comparer);

        // hasNext both advances and loads the current entry, so the key and value getters must
        // follow it.
        DoubleDictionaryIterator iter = (DoubleDictionaryIterator) dictionary.iterator();
        while (iter.hasNext()) {
            this.add(iter.getCurrentKey(), iter.getCurrentValue());
        }
    }

    public DoubleIndexMap(int capacity, DoubleKeyComparer comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Rejects negative capacity and treats 0 as the default; capacity 1 becomes (int)(1 / 0.9) + 1
     * = 2 slots with threshold (int)(2 * 0.9) = 1.
     */
    private void initialize(int capacity, DoubleKeyComparer comparer) {
        if (capacity < 0) throw new ArgumentOutOfRangeException("capacity");

        this.comparer = comparer != null
                ? comparer
                : DoubleDefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }

        // Ensure enough capacity for requested elements considering load factor
        capacity = (int) (capacity / LOAD_FACTOR) + 1;

        allocate(capacity);
        version = 0;
    }

    /**
     * Replaces all storage at the given length and resets slot bookkeeping; count is left to the
     * caller.
     */
    private void allocate(int size) {
        buckets = new int[size];
        links = new DoubleLinks(size);
        freeSlot = EMPTY_SLOT;
        keys = new int[size];
        values = new double[size];
        usedSlots = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1; // At least one slot should be available
        }
    }

    /**
     * Asks PrimeHelper for a prime based on twice the old length plus one (25 for a 12-slot
     * table). Entries keep their slot indices; only bucket heads and next links are rebuilt.
     */
    private void resize() {
        int newSize = PrimeHelper.getPrime((buckets.length << 1) | 1);

        // Create new arrays
        int[] newBuckets = new int[newSize];
        DoubleLinks newLinks = new DoubleLinks(newSize);

        // Rehash all entries
        for (int bucket : buckets) {
            // Follows the old links while writing newLinks, so the two must stay separate until
            // the loop ends.
            for (int i = bucket - 1; i != EMPTY_SLOT; i = links.getNext(i)) { // Convert from 1-based to 0-based indexing
                // Hashes are recomputed from the keys rather than read from the old links.
                int hash = comparer.hashOf(keys[i]) | HASH_FLAG;
                newLinks.setHash(i, hash);
                int newBucket = (hash & Integer.MAX_VALUE) % newSize;
                // Each entry is pushed onto the head of its new bucket, so a rebuilt chain lists
                // entries in the reverse of visiting order.
                newLinks.setNext(i, newBuckets[newBucket] - 1); // Convert from 1-based to 0-based indexing
                newBuckets[newBucket] = i + 1; // Convert back to 1-based indexing
            }
        }

        // Update references
        buckets = newBuckets;
        links = newLinks;
        // Copies keep every key and value at its slot position, which the rebuilt links still
        // point to.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * Adds the specified key and a value to the dictionary.
     */
    public void add(int key, double value) {
        // Unlike put, add throws ArgumentException on a duplicate key; the check runs before count
        // is incremented, so a rejected add leaves the map unchanged.
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        // Check for duplicates
        for (int i = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        // Resize if needed
        if (++count > threshold) {
            // Pre-increment means the entry being added counts toward the threshold, as in put.
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }

        // Get a free slot
        int index = freeSlot;
        // A reused slot's leftover free-list link is overwritten, because the set call below
        // writes hash and next together.
        if (index == EMPTY_SLOT) {
            index = usedSlots++;
        } else {
            freeSlot = links.getNext(index);
        }

        // Insert at bucket head
        links.set(index, hash, buckets[bucket] - 1); // Convert from 1-based to 0-based indexing
        buckets[bucket] = index + 1; // Convert back to 1-based indexing

        // Set key-value pair
        keys[index] = key;
        values[index] = value;

        version++;
    }

    public DoubleKeyComparer getComparer() {
        return comparer;
    }

    /**
     * Empties the map but keeps the table size and threshold; zeroing links clears every hash flag
     * so no slot looks live, and usedSlots 0 restarts allocation at slot 0.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, 0);
        this.links.clear();
        this.freeSlot = DoubleIndexMap.EMPTY_SLOT;
        this.usedSlots = 0;
        this.version++;
    }

    public boolean containsKey(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int i = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan over every chain; equality is decided by HashUtil.valuesEqual, not ==.
     */
    public boolean containsValue(double value) {
        for (int bucket : buckets) {
            for (int i = bucket - 1; // Convert from 1-based to 0-based indexing
                 i != EMPTY_SLOT;
                 i = links.getNext(i)) {

                if (HashUtil.valuesEqual(values[i], value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false with no version change when the key is absent.
     */
    public boolean remove(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        // Find in bucket chain
        int index = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
        if (index == EMPTY_SLOT) return false;

        int prevIndex = EMPTY_SLOT;
        while (true) {
            if (links.getHash(index) == hash && comparer.keysEqual(keys[index], key)) {
                break;
            }
            prevIndex = index;
            index = links.getNext(index);
            if (index == EMPTY_SLOT) return false;
        }

        count--;

        // Update chain links
        if (prevIndex == EMPTY_SLOT) {
            // Removing the head points the bucket at the successor; when the successor is
            // EMPTY_SLOT this stores 0, marking the bucket empty.
            buckets[bucket] = links.getNext(index) + 1; // Convert back to 1-based indexing
        } else {
            links.setNext(prevIndex, links.getNext(index));
        }

        // Free the slot
        links.set(index, 0, freeSlot);
        // The slot was just stored with hash 0, clearing HASH_FLAG so the iterator skips it, and
        // with next set to the old free-list head; it now becomes the new head.
        freeSlot = index;
        // Key and value are zeroed so the freed slot holds no stale data.
        keys[index] = 0;
        values[index] = 0;
        version++;

        return true;
    }

    /**
     * Same lookup as get, also returning 0 for a missing key.
     */
    public double getOrDefault(int key) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int i = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                return values[i];
            }
        }
        return 0;
    }

    /**
     * On a hit writes into value[0], so the array needs length 1 or more; on a miss it returns
     * false and leaves the array untouched.
     */
    public boolean tryGetValue(int key, double[] value) {
        int hash = comparer.hashOf(key) | HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        for (int i = buckets[bucket] - 1; // Convert from 1-based to 0-based indexing
             i != EMPTY_SLOT;
             i = links.getNext(i)) {

            if (links.getHash(i) == hash && comparer.keysEqual(keys[i], key)) {
                value[0] = values[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Gets an ArrayRecord containing the keys of the dictionary.
     */
    public ArrayRecord getKeys() {
        // Keys come out in slot order, which differs from insertion order once removed slots are
        // reused.
        ArrayRecord keys = new ArrayRecord(getCount());
        DoubleDictionaryIterator iter = (DoubleDictionaryIterator) this.iterator();
        while (iter.hasNext()) {
            keys.add(iter.getCurrentKey());
        }
        return keys;
    }

    /**
     * Gets a DoubleList containing the values of the dictionary.
     */
    public DoubleList getValues() {
        // Values follow the same slot order as getKeys while the map is unchanged, so the two
        // lists line up by position.
        DoubleList values = new DoubleList(getCount());
        DoubleDictionaryIterator iter = (DoubleDictionaryIterator) this.iterator();
        while (iter.hasNext()) {
            values.add(iter.getCurrentValue());
        }
        return values;
    }

    // region Iterator
    @Override
    public Iterator<DoubleEntry> iterator() {
        return new DoubleDictionaryIterator(this);
    }

    /**
     * Dictionary iterator implementation
     */
    public static class DoubleDictionaryIterator implements Iterator {
        /**
         * Reads the owner's arrays directly and depends on version to detect changes.
         */
        private final DoubleIndexMap owner;
        /**
         * Next slot to examine: 0 before the first hasNext, one past the loaded entry's slot
         * afterwards, and -1 once exhausted.
         */
        private int position;
        private final int expectedVersion;
        /**
         * Placeholder until hasNext loads a live slot.
         */
        DoubleEntry current = new DoubleEntry();

        DoubleDictionaryIterator(DoubleIndexMap owner) {
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            // hasNext does the advancing: each true result moves to the next live slot and loads
            // it, so two calls in a row skip an entry.
            checkVersion();

            if (position < 0) return false;

            while (position < owner.usedSlots) {
                int index = position++;
                // Check if slot is occupied (has hash with HASH_FLAG set)
                if ((owner.links.getHash(index) & HASH_FLAG) != 0) {
                    current = new DoubleEntry(owner.keys[index], owner.values[index]);
                    return true;
                }
            }

            // Staying at -1 keeps later calls returning false until reset.
            position = -1;
            return false;
        }

        public DoubleEntry getCurrent() {
            checkCurrent();
            return current;
        }

        public int getCurrentKey() {
            checkCurrent();
            return current.getKey();
        }

        public double getCurrentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * Rewinds to slot 0, but expectedVersion is not refreshed, so it still throws if the map
         * changed.
         */
        public void reset() {
            checkVersion();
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
            checkVersion();
            // Rejects both the unstarted state (0) and the exhausted state (-1); any positive
            // position means an entry was loaded.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            // Returns the entry loaded by the preceding hasNext without advancing, so calling next
            // twice returns the same entry and calling it first throws.
            return getCurrent();
        }
    }

    /**
     * Key-value pair with immutable key and value
     */
    public static class DoubleEntry {
        /**
         * Holds copied primitives, so later changes to the map do not alter an entry already
         * returned.
         */
        private final int key;
        private final double value;

        /**
         * Only fills the iterator's current field before the first hasNext.
         */
        public DoubleEntry() {
            this.key = HashUtil.defaultInt();
            this.value = HashUtil.defaultDouble();
        }

        public DoubleEntry(int key, double value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public double getValue() {
            return value;
        }
    }
    // endregion

    public interface DoubleKeyComparer {
        /**
         * Keys reported equal must get equal hashOf results, since lookups compare hashes before
         * calling keysEqual; any hash sign is fine because the flag is ORed in and masked off.
         */
        boolean keysEqual(int x, int y);

        int hashOf(int obj);
    }

    static class DoubleDefaultComparer implements DoubleKeyComparer {
        /**
         * Held weakly so the shared default can be collected when unused; getInstance recreates it
         * on demand.
         */
        private static WeakReference<DoubleDefaultComparer> instance = new WeakReference<DoubleDefaultComparer>(null);

        private DoubleDefaultComparer() {
        }

        /**
         * Synchronized so concurrent first calls receive and publish one instance.
         */
        static synchronized DoubleDefaultComparer getInstance() {
            DoubleDefaultComparer result = instance.get();
            if (result == null) {
                result = new DoubleDefaultComparer();
                instance = new WeakReference<DoubleDefaultComparer>(result);
            }
            return result;
        }

        @Override
        public boolean keysEqual(int x, int y) {
            return x == y;
        }

        @Override
        public int hashOf(int obj) {
            return HashUtil.hashOf(obj);
        }
    }

    @Marker
    public static class DoubleLinks {
        /**
         * One long per slot: flagged hash in the high 32 bits, next slot index in the low 32.
         */
        private final long[] packed;

        public DoubleLinks(int initialCapacity) {
            packed = new long[initialCapacity];
        }

        // Get hash stored in high 32 bits
        int getHash(int index) {
            // The unsigned shift and int cast return the high 32 bits exactly, flag included.
            return (int) (packed[index] >>> 32);
        }

        // Get next index stored in low 32 bits
        int getNext(int index) {
            // The cast keeps the low 32 bits, so a stored 0xFFFFFFFF reads back as -1, EMPTY_SLOT.
            return (int) packed[index];
        }

        // Set hash in high 32 bits
        void setHash(int index, int hash) {
            packed[index] = (packed[index] & 0xFFFFFFFFL) | ((long) hash << 32);
        }

        // Set next index in low 32 bits
        void setNext(int index, int next) {
            // Masking next to 32 bits stops the sign extension of -1 from overwriting the hash
            // half.
            packed[index] = (packed[index] & 0xFFFFFFFF00000000L) | (next & 0xFFFFFFFFL);
        }

        // Set both hash and next index
        void set(int index, int hash, int next) {
            // Same masking as setNext, applied while replacing both halves at once.
            packed[index] = ((long) hash << 32) | (next & 0xFFFFFFFFL);
        }

        void clear() {
            // Every slot reads as hash 0 and next 0 afterwards, so none carries HASH_FLAG.
            Arrays.fill(packed, 0);
        }
    }
}
