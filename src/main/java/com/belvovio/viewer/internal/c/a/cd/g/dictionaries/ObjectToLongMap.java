/*
 * Keeps long values under non-null keys in a chained hash table over parallel arrays, with buckets
 * pointing one past the head slot of each chain. get, set, containsKey and remove4 all hash the
 * key with the top bit forced, pick the bucket by modulo, and walk the chain comparing stored
 * hashes before areEqual. remove4 unlinks a slot and pushes it on a free list, which set draws
 * from before claiming a never-used slot. resize grows the table past 90 percent load without
 * moving any slot. Every change raises version, which the iterator checks on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dictionaries;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.vendor.lib.engine.system.hashing.HashSize;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Map(Key, Long).
 */
@MarkerAttribute
public class ObjectToLongMap<KeyType>
    implements Iterable<ObjectToLongMap.Entry<KeyType>> {

    /**
     * Built fresh by each next() from one slot; the value is copied, the key reference shared.
     */
    public static class Entry<KeyType> implements Cloneable {
        private KeyType key;
        private long value;

        public Entry() {

        }

        public Entry(KeyType key, long value) {
            this.key = key;
            this.value = value;
        }

        @Override
        protected Object clone()
            throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Per slot: hash in the high 32 bits, index of the next slot in the chain in the low 32 bits.
     */
    @MarkerAttribute
    public static class Links {

        private long[] links;

        public Links(int capacity) {
            // Zeroed slots read as hash 0, the same as slots freed by remove4, so the iterator
            // skips both.
            links = new long[capacity];
        }

        int getHash(int pos) {
            return (int) (links[pos] >>> 32);
        }

        int getNext(int pos) {
            return (int) links[pos];
        }

        void setHash(int pos, int hash) {
            links[pos] = (links[pos] & 0xFFFFFFFFL) | ((long) hash & 0xFFFFFFFFL) << 32;
        }

        void setNext(int pos, int next) {
            // The 0xFFFFFFFFL mask stops a -1 next from sign-extending over the hash.
            links[pos] = (links[pos] & -0x100000000L) | (long) next & 0xFFFFFFFFL;
        }

        void setEntry(int pos, int hash, int next) {
            links[pos] = ((long) hash << 32) | (long) next & 0xFFFFFFFFL;
        }
    }

    static class DefaultEqualityComparer<KeyType>
        implements EqualityComparer2<KeyType> {

        private static WeakReference<DefaultEqualityComparer> cachedInstance =
            new WeakReference<DefaultEqualityComparer>(null);

        private DefaultEqualityComparer() {
        }

        /**
         * Synchronized so concurrent callers finding the reference cleared do not build two
         * instances; a collected instance is simply rebuilt.
         */
        static synchronized DefaultEqualityComparer getInstance() {
            DefaultEqualityComparer inu = cachedInstance.get();
            if (inu == null) {
                inu = new DefaultEqualityComparer();
                cachedInstance = new WeakReference<>(inu);
            }
            return inu;
        }

        @Override
        public boolean areEqual(KeyType value1, KeyType value2) {
            return DateTime.areEqual(value1, value2);
        }

        @Override
        public int computeHash(KeyType value) {
            // Equal keys must hash alike, since only one bucket is searched.
            return DateTime.getHashCode(value);
        }
    }

    public interface EqualityComparer2<KeyType> {
        boolean areEqual(KeyType value1, KeyType value2);

        int computeHash(KeyType value);
    }

    /**
     * Each entry is slot index plus one, so 0 marks an empty bucket.
     */
    private int[] buckets;
    private Links links;
    private KeyType[] keys;
    private long[] values;
    private EqualityComparer2<KeyType> comparer;
    private int nextSlot;
    /**
     * Top of the chain of slots released by remove4, linked through their next halves, or -1.
     */
    private int freeHead;
    private int count;
    private int threshold;
    private int version;

    /**
     * A missing key yields 0, the same as a stored 0; containsKey separates the two.
     */
    public long get(KeyType key) {
        if (key == null)
            throw new ArgumentNullException2("key");

        // E.g. computeHash 5 gives 0x80000005, bucket 5 % 12 = 5 in a twelve-slot table.
        int hash = comparer.computeHash(key) | 0x80000000;
        for (int entry = buckets[(hash & 0x7FFFFFFF)
            % buckets.length] - 1; entry != -1; entry = links.getNext(entry)) {
            if (links.getHash(entry) == hash
                && comparer.areEqual(keys[entry], key)) {
                return values[entry];
            }
        }
        return 0;
    }

    public void set(KeyType key, long value) {
        if (key == null)
            throw new ArgumentNullException2("key");
        int hash = comparer.computeHash(key) | 0x80000000;

        int pos = (hash & 0x7FFFFFFF) % buckets.length;

        int entry = buckets[pos] - 1;
        // Ends as the slot before the match, or -1 when the match heads the chain.
        int prev = -1;
        if (entry != -1) {
            do {
                if (links.getHash(entry) == hash
                    && comparer.areEqual(keys[entry], key))
                    break;
                prev = entry;
                entry = links.getNext(entry);
            } while (entry != -1);
        }
        if (entry == -1) {
            // count includes the new key before the threshold check; resize changes the bucket
            // count, so pos is recomputed.
            if (++count > threshold) {
                resize();
                pos = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // A slot freed by remove4 is reused before nextSlot grows; its free-list link is read
            // before setNext overwrites it.
            entry = freeHead;
            if (entry == -1)
                entry = nextSlot++;
            else
                freeHead = links.getNext(entry);

            links.setNext(entry, buckets[pos] - 1);
            buckets[pos] = entry + 1;
            // The hash written here restores the occupied bit that remove4 cleared.
            links.setHash(entry, hash);

            keys[entry] = key;
        } else if (prev != -1) {
            // Move-to-front: with chain 4 -> 7 -> 2 and the key in slot 7, slot 4 is linked to 2,
            // slot 7 to 4, and the bucket to 7, giving 7 -> 4 -> 2.
            links.setNext(prev, links.getNext(entry));
            links.setNext(entry, buckets[pos] - 1);
            buckets[pos] = entry + 1;
        }

        // The value is written and version raised on both paths, so even an overwrite invalidates
        // iterators.
        values[entry] = value;
        version++;
    }

    public ObjectToLongMap() {
        initialize(10, null);
    }

    private void initialize(int capacity, EqualityComparer2<KeyType> comparer) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity");

        this.comparer = comparer != null ? comparer
            : DefaultEqualityComparer.getInstance();
        if (capacity == 0)
            capacity = 10;

        // A request of 10 becomes (int)(10 / 0.9f) + 1 = 12 slots.
        capacity = (int) (capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeHead = -1;
        keys = (KeyType[]) new Object[capacity];
        values = new long[capacity];
        nextSlot = 0;
        // (int)(12 * 0.9f) = 10, so the eleventh new key triggers a resize.
        threshold = (int) (buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0)
            threshold = 1;
    }

    private void resize() {
        // Twice the old length plus one goes to HashSize.grow, which settles the new size.
        int newSize = HashSize.grow((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        int pos, entry;
        for (int bucket = 0; bucket < buckets.length; ++bucket)
            for (entry = buckets[bucket] - 1; entry != -1; entry = links
                    .getNext(entry)) {
                // Recomputed from each key instead of copied from the old links, so computeHash
                // must give a key the same hash every time.
                int hash = comparer.computeHash(keys[entry]) | 0x80000000;
                newLinks.setHash(entry, hash);
                pos = (hash & 0x7FFFFFFF) % newSize;
                // Live slots keep their indices; only chain links and bucket heads are rebuilt.
                newLinks.setNext(entry, newBuckets[pos] - 1);
                newBuckets[pos] = entry + 1;
            }

        buckets = newBuckets;
        links = newLinks;

        // No slot moves, so extending the arrays to the new length is enough.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Reports presence without reading the value, which tells an absent key from one mapped to 0.
     */
    public boolean containsKey(KeyType key) {
        if (key == null)
            throw new ArgumentNullException2("key");

        int hash = comparer.computeHash(key) | 0x80000000;
        for (int entry = buckets[(hash & 0x7FFFFFFF)
            % buckets.length] - 1; entry != -1; entry = links.getNext(entry)) {
            if (links.getHash(entry) == hash
                && comparer.areEqual(keys[entry], key))
                return true;
        }
        return false;
    }

    /**
     * Returns false for an absent key; on success the slot is unlinked, cleared and freed, count
     * drops and version rises.
     */
    public boolean remove4(KeyType key) {
        if (key == null)
            throw new ArgumentNullException2("key");

        int hash = comparer.computeHash(key) | 0x80000000;

        int pos = (hash & 0x7FFFFFFF) % buckets.length;

        int entry = buckets[pos] - 1;
        // An empty bucket cannot hold the key.
        if (entry == -1)
            return false;

        int prev = -1;
        // Walks until both the stored hash and areEqual match or the chain ends, with prev
        // trailing one slot behind.
        while ((links.getHash(entry) != hash)
            || !comparer.areEqual(keys[entry], key)) {
            prev = entry;
            entry = links.getNext(entry);
            if (entry == -1)
                break;
        }
        if (entry == -1)
            return false;
        count--;
        // A head match points the bucket at the successor in 1-based form, so removing 3 from
        // chain 3 -> 8 stores 8 + 1 = 9; a later match is bypassed through prev.
        if (prev == -1)
            buckets[pos] = links.getNext(entry) + 1;
        else
            links.setNext(prev, links.getNext(entry));

        // hash 0 marks the slot as free; it joins the free list
        links.setEntry(entry, 0, freeHead);
        freeHead = entry;

        // Clearing the key drops the map's reference to it.
        keys[entry] = null;
        values[entry] = 0;

        version++;

        return true;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new EntryIterator<KeyType>(this);
    }

    /**
     * Yields occupied slots from 0 to nextSlot - 1, stepping over freed ones, and fails once
     * version moves.
     */
    public static class EntryIterator<KeyType> implements Iterator {

        private ObjectToLongMap<KeyType> map;
        private int index;
        private int version;
        Entry<KeyType> current = new Entry<KeyType>();

        EntryIterator(ObjectToLongMap<KeyType> map) {
            this.map = map;
            version = map.version;
        }

        @Override
        public boolean hasNext() {
            checkVersion();
            if (index < 0)
                return false;

            while (index < map.nextSlot) {
                // occupied slots carry the high bit in their hash
                if ((map.links.getHash(index) & 0x80000000) != 0) {
                    return true;
                }
                index++;
            }

            // After the end, index -1 makes later calls return false without scanning.
            index = -1;
            return false;
        }

        /**
         * Throws while index is 0 or -1; otherwise returns current, which next() replaces on each
         * step.
         */
        public Entry<KeyType> getCurrent() {
            checkCurrent();
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void checkVersion() {
            if (map == null)
                throw new ObjectDisposedException2(getClass().getName());
            // A set or remove4 since the iterator was made trips this check.
            if (map.version != version)
                throw new InvalidOperationException2("out of sync");
        }

        private void checkCurrent() {
            checkVersion();
            // Index 0 means next() has not yet returned an entry.
            if (index <= 0)
                throw new InvalidOperationException2("Current is not valid");
        }

        @Override
        public Object next() {
            if (!hasNext())
                throw new NoSuchElementException();
            // Passes the returned slot so the next hasNext begins after it.
            int pos = index++;
            current = new Entry<KeyType>(map.keys[pos], map.values[pos]);
            return current;
        }
    }

}
