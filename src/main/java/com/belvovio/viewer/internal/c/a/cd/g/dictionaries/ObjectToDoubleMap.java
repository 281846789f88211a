/*
 * Maps non-null keys to double values through a chained hash table kept in parallel arrays.
 * buckets holds, for each bucket, the slot index of its chain head plus one, with 0 for an empty
 * bucket; keys and values hold slot contents by the same index. add and tryGetValue hash the key
 * through the comparer, take the masked hash modulo the bucket count, and walk that chain. Once
 * the entry count would pass 90 percent of the table length, resize rebuilds every chain in a
 * larger table while each entry keeps its slot index. EntryIterator visits slots in index order
 * and throws once version, raised by each add, differs from the value it captured.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dictionaries;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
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
 * Map(Key, double).
 */
@MarkerAttribute
public class ObjectToDoubleMap<KeyType>
    implements Iterable<ObjectToDoubleMap.Entry<KeyType>> {

    /**
     * Pair the iterator hands out; each next() builds a new one from a slot, and the no-argument
     * form leaves key null and value 0.
     */
    public static class Entry<KeyType> implements Cloneable {
        private KeyType key;
        private double value;

        public Entry() {

        }

        public Entry(KeyType key, double value) {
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
            links = new long[capacity];
        }

        int getHash(int pos) {
            return (int) (links[pos] >>> 32);
        }

        int getNext(int pos) {
            return (int) links[pos];
        }

        void setHash(int pos, int hash) {
            // Replaces only the high half: a slot holding next 3 reads 0x8000000500000003 after
            // setHash(pos, 0x80000005).
            links[pos] = (links[pos] & 0xFFFFFFFFL) | ((long) hash & 0xFFFFFFFFL) << 32;
        }

        void setNext(int pos, int next) {
            // Masking the widened next keeps -1 from sign-extending over the hash: setNext(pos,
            // -1) on 0x8000000500000003 gives 0x80000005FFFFFFFF, and getNext reads -1 back.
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
         * Synchronized so racing callers share one instance; the weak reference lets it be
         * collected when no map uses it, after which a new one is built.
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

        /**
         * Keys that areEqual accepts must hash alike, since lookups search one bucket and compare
         * stored hashes before calling areEqual.
         */
        @Override
        public int computeHash(KeyType value) {
            return DateTime.getHashCode(value);
        }
    }

    public interface EqualityComparer2<KeyType> {
        boolean areEqual(KeyType value1, KeyType value2);

        int computeHash(KeyType value);
    }

    /**
     * A stored 0 means an empty bucket, so buckets[pos] - 1 yields the -1 that ends every chain
     * walk.
     */
    private int[] buckets;
    private Links links;
    private KeyType[] keys;
    private double[] values;
    private EqualityComparer2<KeyType> comparer;
    private int nextSlot;
    private int freeHead;
    private int count;
    private int threshold;
    private int version;

    public ObjectToDoubleMap() {
        initialize(10, null);
    }

    private void initialize(int capacity, EqualityComparer2<KeyType> comparer) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity");

        this.comparer = comparer != null ? comparer
            : DefaultEqualityComparer.getInstance();
        if (capacity == 0)
            capacity = 10;

        // Divides by the 0.9 load factor: the default 10 gives (int)(10 / 0.9f) + 1 = 12 slots.
        capacity = (int) (capacity / 0.9f) + 1;
        allocate(capacity);
        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new Links(capacity);
        freeHead = -1;
        keys = (KeyType[]) new Object[capacity];
        values = new double[capacity];
        nextSlot = 0;
        // Truncated 90 percent, 10 for 12 slots, so the eleventh add resizes; a result of 0 is
        // lifted to 1 so a one-slot table can hold an entry.
        threshold = (int) (buckets.length * 0.9f);
        if (threshold == 0 && buckets.length > 0)
            threshold = 1;
    }

    private void resize() {
        // HashSize.grow is given twice the old length plus one, 25 for a 12-slot table.
        int newSize = HashSize.grow((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        Links newLinks = new Links(newSize);

        int pos, entry;
        for (int bucket = 0; bucket < buckets.length; ++bucket)
            for (entry = buckets[bucket] - 1; entry != -1; entry = links
                    .getNext(entry)) {
                // Hashes come from the keys again rather than from the old links, so computeHash
                // must give a key the same hash every time.
                int hash = comparer.computeHash(keys[entry]) | 0x80000000;
                newLinks.setHash(entry, hash);
                pos = (hash & 0x7FFFFFFF) % newSize;
                // Each live slot is pushed to the front of its new bucket; slot indices stay, only
                // chains change.
                newLinks.setNext(entry, newBuckets[pos] - 1);
                newBuckets[pos] = entry + 1;
            }

        buckets = newBuckets;
        links = newLinks;

        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);

        threshold = (int) (newSize * 0.9f);
    }

    /**
     * Null or duplicate keys throw before count or any slot changes, leaving the map as it was.
     */
    public void add(KeyType key, double value) {
        if (key == null)
            throw new ArgumentNullException2("key");
        // The top bit marks the slot occupied; masking it off gives a non-negative bucket, e.g.
        // raw hash -7 becomes 0x7FFFFFF9 and bucket 2147483641 % 12 = 1.
        int hash = comparer.computeHash(key) | 0x80000000;
        int pos = (hash & 0x7FFFFFFF) % buckets.length;
        for (int entry = buckets[pos] - 1; entry != -1; entry =
            links.getNext(entry)) {
            if (links.getHash(entry) == hash
                && comparer.areEqual(keys[entry], key))
                throw new ArgumentException2(
                    "An element with the same key already exists in the dictionary.");
        }
        // count already includes the new key when compared; pos is recomputed because resize
        // changed the bucket count.
        if (++count > threshold) {
            resize();
            pos = (hash & 0x7FFFFFFF) % buckets.length;
        }
        int position = freeHead;
        if (position == -1)
            position = nextSlot++;
        else
            freeHead = links.getNext(position);

        // The new slot becomes the chain head, linking to the old head converted from its 1-based
        // form.
        links.setEntry(position, hash, buckets[pos] - 1);
        buckets[pos] = position + 1;

        keys[position] = key;
        values[position] = value;
        version++;
    }

    /**
     * On a hit stores the value in value[0], so the array needs at least one element; on a miss
     * returns false and leaves it alone.
     */
    public boolean tryGetValue(KeyType key, double[] value) {
        if (key == null)
            throw new ArgumentNullException2("key");

        int hash = comparer.computeHash(key) | 0x80000000;
        for (int entry = buckets[(hash & 0x7FFFFFFF)
            % buckets.length] - 1; entry != -1; entry = links.getNext(entry)) {
            if (links.getHash(entry) == hash
                && comparer.areEqual(keys[entry], key)) {
                value[0] = values[entry];
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<Entry<KeyType>> iterator() {
        return new EntryIterator<KeyType>(this);
    }

    public static class EntryIterator<KeyType> implements Iterator {

        private ObjectToDoubleMap<KeyType> map;
        private int index;
        private int version;
        Entry<KeyType> current = new Entry<KeyType>();

        EntryIterator(ObjectToDoubleMap<KeyType> map) {
            this.map = map;
            version = map.version;
        }

        /**
         * Stops on an occupied slot without passing it, so repeated calls agree; at the end index
         * becomes -1 and later calls return false at once.
         */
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

            index = -1;
            return false;
        }

        /**
         * Throws while index is 0 or -1, the latter once hasNext has reported the end; otherwise
         * returns current.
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
            int pos = index++;
            current = new Entry<KeyType>(map.keys[pos], map.values[pos]);
            return current;
        }
    }

}
