/*
 * Maps int keys to long values with a chained hash table spread over parallel arrays: int buckets
 * index into slots whose key, long value and packed hash/next link live in separate arrays. A
 * lookup hashes the key through the comparer, picks a bucket and follows next links until both the
 * flagged hash and the key match. New entries reuse removed slots via a free list or take the next
 * unused slot, are pushed at the head of their bucket, and trigger a prime-sized rehash once the
 * live count passes the threshold. Mutations bump a version that enumerators compare against, so
 * iteration fails fast after a change.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.shared.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.drawing.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.shared.drawing.internal.lists.LongArrayRecord;
import com.belvovio.viewer.internal.core.shared.drawing.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@Marker
public class IntLongDictionary implements Iterable<IntLongDictionary.Entry> {

    /**
     * Also replaces an explicit capacity of 0.
     */
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Used twice: to size buckets from a requested capacity and to derive the resize threshold
     * from the bucket count.
     */
    private static final float LOAD_FACTOR = 0.9f;

    /**
     * Chain and free-list terminator; a bucket storing 0 decodes to this after subtracting one.
     */
    private static final int EMPTY = -1;
    /**
     * Setting the top bit keeps every live hash non-zero, which is what separates live slots from
     * freed ones holding hash 0.
     */
    private static final int HASH_FLAG = 0x80000000;

    // Each bucket holds the first entry index plus one; 0 marks an empty bucket.
    private int[] buckets;
    /**
     * Hash and next per slot, sharing indices with keys and values.
     */
    private Entries entries;
    private int[] keys;
    /**
     * Slot values, widened to long; zero-filled when a slot is freed or cleared.
     */
    private long[] values;
    private IEqualityComparer comparer;
    /**
     * Count of slots handed out since the last clear; slots at or above it have never held an
     * entry.
     */
    private int used;

    /**
     * Head of the free-slot stack, -1 when empty; each freed slot's next points at the one freed
     * before it.
     */
    private int freeList;
    /**
     * Live entries only; freed slots below used are not counted.
     */
    private int count;

    /**
     * Crossing this with the pre-incremented count triggers resize.
     */
    private int threshold;

    /**
     * Changed by every successful mutation, including overwrites through put.
     */
    private int version;

    public int getCount() {
        return this.count;
    }

    /**
     * A missing key yields 0L, indistinguishable from a stored 0L; tryGetValue reports presence
     * separately.
     */
    public long getValue(int key) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        // (hash & 0x7fffffff) strips the flag so the remainder is non-negative; a hash code of -7
        // gives 0x7FFFFFF9, bucket 1 of 12.
        int bucketIndex = buckets[(hash & 0x7fffffff) % buckets.length] - 1;
        while (bucketIndex != EMPTY) {
            if (this.entries.getHash(bucketIndex) == hash &&
                    this.comparer.equals(this.keys[bucketIndex], key)) {
                return this.values[bucketIndex];
            }
            bucketIndex = this.entries.getNext(bucketIndex);
        }
        return 0;
    }

    /**
     * Overwrites in place when the key exists, otherwise inserts; a match found past the chain
     * head is relinked to the front.
     */
    public void put(int key, long value)
    {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = (hash & 0x7fffffff) % this.buckets.length;
        int entryIndex = this.buckets[bucketIndex] - 1;
        int itemIndex = -1;

        if (entryIndex != EMPTY)
        {
            do
            {
                if (this.entries.getHash(entryIndex) == hash && this.comparer.equals(this.keys[entryIndex], key))
                {
                    break;
                }
                // itemIndex trails entryIndex by one step so the match's predecessor is known when
                // relinking.
                itemIndex = entryIndex;
                entryIndex = this.entries.getNext(entryIndex);
            }
            while (entryIndex != EMPTY);
        }

        if (entryIndex == EMPTY)
        {
            // With 12 buckets and a threshold of 10, inserting the 11th distinct key resizes
            // first; the bucket index is recomputed because the bucket count changed.
            if (++this.count > this.threshold)
            {
                this.resize();
                bucketIndex = (hash & 0x7fffffff) % this.buckets.length;
            }

            // Reusing the free-list head keeps slot numbers below used whenever a removed slot is
            // available.
            entryIndex = this.freeList;
            if (entryIndex == EMPTY)
            {
                entryIndex = this.used++;
            }
            else
            {
                this.freeList = this.entries.getNext(entryIndex);
            }

            // Inserting at the head costs the same whatever the chain length; an empty bucket
            // contributes -1 as the new entry's next.
            this.entries.setNext(entryIndex, this.buckets[bucketIndex] - 1);
            this.buckets[bucketIndex] = entryIndex + 1;

            // Set after setNext because a reused slot's high half still holds hash 0 from remove.
            this.entries.setHash(entryIndex, hash);
            this.keys[entryIndex] = key;
        }
        else
        {
            // A -1 predecessor means the entry already heads its chain, so no relinking is needed.
            if (itemIndex != EMPTY)
            {
                // This unlink must precede pointing the entry at the head; in the other order the
                // predecessor would link to the old head and the chain would loop.
                this.entries.setNext(itemIndex, this.entries.getNext(entryIndex));
                this.entries.setNext(entryIndex, this.buckets[bucketIndex] - 1);
                this.buckets[bucketIndex] = entryIndex + 1;
            }
        }

        // Both the insert and overwrite paths end here, so enumerators are invalidated either way.
        this.values[entryIndex] = value;
        this.version++;
    }

    public IntLongDictionary() {
        this.initialize(DEFAULT_CAPACITY, null);
    }

    public IntLongDictionary(IEqualityComparer comparer){
        this.initialize(DEFAULT_CAPACITY, comparer);
    }

    public IntLongDictionary(IntLongDictionary dictionary){
        this(dictionary, null);
    }


    public IntLongDictionary(int capacity){
        this.initialize(capacity, null);
    }

    /**
     * Starts from the source's live count and copies with add; a comparer that merges two source
     * keys makes add throw ArgumentException partway through.
     */
    public IntLongDictionary(IntLongDictionary dictionary, IEqualityComparer comparer) {
        if (dictionary == null){
            throw new ArgumentNullException("dictionary");
        }

        this.initialize(dictionary.getCount(), comparer);

        // Casting is valid because iterator() always returns an Enumerator.
        IntLongDictionary.Enumerator enumerator = (IntLongDictionary.Enumerator) dictionary.iterator();
        while (enumerator.hasNext()){
            this.add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public IntLongDictionary(int capacity, IEqualityComparer comparer){
        this.initialize(capacity, comparer);
    }

    /**
     * Negative capacity throws ArgumentOutOfRangeException; a null comparer means the shared
     * DefaultComparer.
     */
    private void initialize(int capacity, IntLongDictionary.IEqualityComparer comparer){
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }

        // For capacity 10: (int)(10 / 0.9) + 1 = 12 buckets, and the threshold becomes (int)(12 *
        // 0.9) = 10.
        this.initializeBuckets((int) (capacity / LOAD_FACTOR) + 1);
        this.version = 0;
    }

    /**
     * buckets, entries, keys and values are all created at one length so any slot index is valid
     * in each.
     */
    private void initializeBuckets(int capacity){
        this.buckets = new int[capacity];
        this.entries = new Entries(capacity);
        this.freeList = -1;
        this.keys = new int[capacity];
        this.values = new long[capacity];
        this.used = 0;
        this.threshold = (int) (this.buckets.length * LOAD_FACTOR);
        // Guarantees at least one entry before the first resize when truncation would give a
        // threshold of 0.
        if (this.threshold == 0 && this.buckets.length > 0) {
            this.threshold = 1;
        }
    }

    /**
     * Rehashes into PrimeHelper.getPrime(2n + 1) buckets for n current buckets; each entry keeps
     * its slot index, so only the key and value arrays are copied.
     */
    private void resize() {
        int newCapacity = PrimeHelper.getPrime((this.buckets.length << 1) | 1);

        int[] newBuckets = new int[newCapacity];

        Entries newEntries = new Entries(newCapacity);

        // Iterating old bucket chains reaches exactly the linked entries; newEntries slots not on
        // any chain stay 0.
        for (int i : this.buckets) {
            int bucketIndex = i - 1;
            while (bucketIndex != EMPTY) {
                // The comparer is asked again for each key's hash instead of reusing the stored
                // one.
                int hash = this.comparer.getHashCode(this.keys[bucketIndex]) | HASH_FLAG;
                newEntries.setHash(bucketIndex, hash);
                int newBucketIndex = (hash & 0x7fffffff) % newCapacity;
                // Head insertion into the new bucket, which may reverse chain order.
                newEntries.setNext(bucketIndex, newBuckets[newBucketIndex] - 1);
                newBuckets[newBucketIndex] = bucketIndex + 1;
                // Reads the next link from the old table, which this loop never writes.
                bucketIndex = this.entries.getNext(bucketIndex);
            }
        }

        this.buckets = newBuckets;
        this.entries = newEntries;
        // Arrays.copyOf extends with zeros and leaves existing slots in place.
        this.keys = Arrays.copyOf(this.keys, newCapacity);
        this.values = Arrays.copyOf(this.values, newCapacity);
        this.threshold = (int) (newCapacity * LOAD_FACTOR);
    }

    /**
     * Throws ArgumentException on an existing key before changing count or version; otherwise
     * inserts like put.
     */
    public void add(int key, long value) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = (hash & 0x7fffffff) % this.buckets.length;
        int entryIndex = this.buckets[bucketIndex] - 1;

        while (entryIndex != EMPTY) {
            if (this.entries.getHash(entryIndex) == hash &&
                    this.comparer.equals(this.keys[entryIndex], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            entryIndex = this.entries.getNext(entryIndex);
        }

        // Pre-incrementing count means the resize check sees the size including this entry.
        if (++this.count > this.threshold) {
            this.resize();
            bucketIndex = (hash & 0x7fffffff) % this.buckets.length;
        }

        int index = this.freeList;
        if (index == EMPTY) {
            index = this.used++;
        } else {
            this.freeList = this.entries.getNext(index);
        }

        // Writes hash and next in one store, overwriting the hash 0 of a reused slot.
        this.entries.setEntry(index, hash, this.buckets[bucketIndex] - 1);
        this.buckets[bucketIndex] = index + 1;
        this.keys[index] = key;
        this.values[index] = value;
        this.version++;
    }

    public IEqualityComparer getComparer() {
        return this.comparer;
    }

    /**
     * Resets contents, links and counters but not capacity or threshold.
     */
    public void clear() {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, 0L);
        this.entries.clear();
        this.freeList = -1;
        this.used = 0;
        this.version++;
    }

    public boolean containsKey(int key) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int entryIndex = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1;
        while (entryIndex != EMPTY) {
            if (this.entries.getHash(entryIndex) == hash &&
                    this.comparer.equals(this.keys[entryIndex], key)) {
                return true;
            }
            entryIndex = this.entries.getNext(entryIndex);
        }
        return false;
    }

    /**
     * Scans every chain in every bucket; cost grows with the bucket count even when few entries
     * are live.
     */
    public boolean containsValue(long value) {
        for (int bucketIndex : this.buckets) {
            int entryIndex = bucketIndex - 1;
            while (entryIndex != EMPTY) {
                if (HashUtil.areEqual(this.values[entryIndex], value)) {
                    return true;
                }
                entryIndex = this.entries.getNext(entryIndex);
            }
        }
        return false;
    }

    /**
     * Unlinks the match and pushes its slot onto the free list; returns false with no version
     * change when absent.
     */
    public boolean remove(int key) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int bucketIndex = (hash & 0x7fffffff) % this.buckets.length;
        int entryIndex = this.buckets[bucketIndex] - 1;
        if (entryIndex == EMPTY) {
            return false;
        }

        int itemIndex = -1;
        // Stops on the first slot whose hash and key both match; the end of the chain returns
        // false.
        while (this.entries.getHash(entryIndex) != hash ||
                !this.comparer.equals(this.keys[entryIndex], key)) {
            itemIndex = entryIndex;
            entryIndex = this.entries.getNext(entryIndex);
            if (entryIndex == EMPTY) {
                return false;
            }
        }

        this.count--;
        // A head entry is removed by storing its successor plus one in the bucket, which is 0 when
        // the chain empties.
        if (itemIndex == EMPTY) {
            this.buckets[bucketIndex] = this.entries.getNext(entryIndex) + 1;
        } else {
            this.entries.setNext(itemIndex, this.entries.getNext(entryIndex));
        }

        // Zeroing the hash removes HASH_FLAG so enumerators skip the slot, and next chains it to
        // the former free-list head.
        this.entries.setEntry(entryIndex, 0, this.freeList);
        this.freeList = entryIndex;
        this.keys[entryIndex] = 0;
        this.values[entryIndex] = 0L;
        this.version++;
        return true;
    }

    public long getValueOrDefault(int key) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int entryIndex = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1;
        while (entryIndex != EMPTY) {
            if (this.entries.getHash(entryIndex) == hash &&
                    this.comparer.equals(this.keys[entryIndex], key)) {
                return this.values[entryIndex];
            }
            entryIndex = this.entries.getNext(entryIndex);
        }
        return 0;
    }

    /**
     * Copies the found value into value[0] and returns true; a miss returns false and leaves value
     * unchanged.
     */
    public boolean tryGetValue(int key, long[] value) {
        int hash = this.comparer.getHashCode(key) | HASH_FLAG;
        int entryIndex = this.buckets[(hash & 0x7fffffff) % this.buckets.length] - 1;
        while (entryIndex != EMPTY) {
            if (this.entries.getHash(entryIndex) == hash &&
                    this.comparer.equals(this.keys[entryIndex], key)) {
                value[0] = this.values[entryIndex];
                return true;
            }
            entryIndex = this.entries.getNext(entryIndex);
        }
        return false;
    }

    public ArrayRecord getKeys() {
        ArrayRecord result = new ArrayRecord(getCount());
        Enumerator e = (Enumerator) this.iterator();
        while (e.hasNext()) {
            result.add(e.getCurrentKey());
        }
        return result;
    }

    /**
     * Values come out in slot order, the same order as getKeys, collected into a LongArrayRecord
     * sized by the live count.
     */
    public LongArrayRecord getValues() {
        LongArrayRecord result = new LongArrayRecord(getCount());
        Enumerator e = (Enumerator) this.iterator();
        while (e.hasNext()) {
            result.add(e.getCurrentValue());
        }
        return result;
    }

    @Override
    public Iterator<Entry> iterator() {
        return new Enumerator(this);
    }

    /**
     * Scans slots in index order up to used. hasNext advances to and captures the next live slot;
     * next, getCurrent and the getters only return it, so two hasNext calls in a row skip one
     * entry.
     */
    public static class Enumerator implements Iterator {

        // Fields
        private final IntLongDictionary owner;
        /**
         * 0 before the first hasNext, slot index plus one while positioned, -1 after the last
         * slot.
         */
        private int position;
        /**
         * Compared with the owner's version on every call except remove.
         */
        private final int expectedVersion;

        // Instance fields
        Entry currentPair;

        Enumerator(IntLongDictionary owner) {
            this.currentPair = new Entry();
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        @Override
        public boolean hasNext() {
            this.checkVersion();
            if (this.position < 0) {
                return false;
            }
            while (this.position < this.owner.used) {
                int index = this.position++;
                // Live slots are recognised by the flagged hash alone; key and value of freed
                // slots are never read.
                if ((this.owner.entries.getHash(index) & HASH_FLAG) != 0) {
                    this.currentPair = new Entry(this.owner.keys[index], this.owner.values[index]);
                    return true;
                }
            }
            // Sticky end state: further hasNext calls return false until reset.
            this.position = -1;
            return false;
        }

        public Entry getCurrent() {
            this.checkCurrent();
            return this.currentPair;
        }

        public int getCurrentKey() {
            this.checkCurrent();
            return this.currentPair.getKey();
        }

        public long getCurrentValue() {
            this.checkCurrent();
            return this.currentPair.getValue();
        }

        /**
         * Position goes back to 0 but the captured version stays, so a modified map still throws.
         */
        public void reset() {
            this.checkVersion();
            this.position = 0;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (this.owner.version != this.expectedVersion) {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent() {
            this.checkVersion();
            // Position 0 or -1 means no current entry, so reads before hasNext or after exhaustion
            // throw.
            if (this.position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Returns the entry already loaded by hasNext without moving.
         */
        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Immutable pair; a fresh one is built for every live slot that hasNext visits.
     */
    public static class Entry {

        private final int key;
        private final long value;

        public Entry(){
            this.key = HashUtil.defaultInt();
            this.value = HashUtil.defaultLong();
        }

        public Entry(int key, long value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return this.key;
        }

        public long getValue() {
            return this.value;
        }
    }

    public interface IEqualityComparer {
        boolean equals(int x, int y);

        int getHashCode(int obj);
    }

    /**
     * == equality with HashUtil hashing; the shared instance is kept through a weak reference, so
     * once it has been cleared getInstance builds a replacement under its lock.
     */
    static class DefaultComparer implements IEqualityComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);
        private DefaultComparer(){};

        static synchronized DefaultComparer getInstance() {
            DefaultComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(comparer);
            }
            return comparer;
        }

        @Override
        public boolean equals(int x, int y) {
            return x == y;
        }

        @Override
        public int getHashCode(int obj) {
            return HashUtil.getHashCode(obj);
        }
    }

    // Packs each entry's hash (high 32 bits) and next index (low 32 bits) into one long.
    @Marker
    public static class Entries {

        /**
         * Slot layout: high 32 bits hash, low 32 bits next.
         */
        private final long[] data;

        public Entries(int capacity) {
            this.data = new long[capacity];
        }

        int getHash(int index) {
            // >>> 32 then an int cast recovers the hash exactly, flag bit included.
            return (int) (this.data[index] >>> 32);
        }

        int getNext(int index) {
            // Truncating to int restores -1 from 0xFFFFFFFF; a slot never written reads as next 0.
            return (int) this.data[index];
        }

        void setHash(int index, int hash) {
            // Preserves the next link in the low half while replacing the hash.
            this.data[index] = (this.data[index] & 0x00000000ffffffffL) |
                    ((hash & 0x00000000ffffffffL) << 32);
        }

        void setNext(int index, int next) {
            // Without masking, a next of -1 would sign-extend and fill the hash half with ones.
            this.data[index] = (this.data[index] & 0xffffffff00000000L) |
                    (next & 0x00000000ffffffffL);
        }

        void setEntry(int index, int hash, int next) {
            // Shifting the long left by 32 discards the hash's sign extension, so the high half is
            // exactly the hash.
            this.data[index] = ((long)hash << 32) |
                    (next & 0x00000000ffffffffL);
        }

        void clear() {
            Arrays.fill(this.data, 0L);
        }
    }
}
