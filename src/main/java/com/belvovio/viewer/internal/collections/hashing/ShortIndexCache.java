/*
 * Keeps a hash map from int keys to short values, with collision chains threaded through parallel
 * arrays indexed by slot. buckets holds each chain's head slot plus one, links packs each slot's
 * stored hash and next slot into one long, and keys and values hold the entries. Lookups hash the
 * key through the EqualityComparer, take the bucket by remainder and walk the chain comparing hash
 * and key. Inserts reuse slots freed by remove before unused ones and grow all arrays at once past
 * the threshold. Each mutation bumps version so open enumerators fail.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.common.runtime.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.core.common.runtime.internal.collections.ShortHashSet;
import com.belvovio.viewer.internal.core.common.runtime.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@Marker

public class ShortIndexCache implements Iterable<ShortIndexCache.Entry> {
    private static final int DEFAULT_CAPACITY = 10;
    /**
     * The table grows as soon as count exceeds 90% of the bucket count, and initial sizes are
     * chosen so the requested count fits at that load.
     */
    private static final float LOAD_FACTOR = 0.90f;

    private static final int NONE = -1;
    private static final int HASH_FLAG = 0x80000000;

    private int[] buckets;
    private PackedLinks links; // 'hash' in high 32 bits, 'next' in lower 32 bits + NONE
    private int[] keys;
    private short[] values;

    private EqualityComparer comparer;
    /**
     * Count of slots handed out since the last allocate or clear; slots at or above it have never
     * held an entry, which bounds both the enumerator's scan and new-slot allocation.
     */
    private int nextSlot;
    private int freeSlot;
    private int count;
    private int threshold;
    /**
     * Incremented by every add, set, remove and clear; each Enumerator captures it and compares on
     * every call.
     */
    private int version;

    public ShortIndexCache() {
        init(DEFAULT_CAPACITY, null);
    }

    public ShortIndexCache(EqualityComparer equalityComparer) {
        init(DEFAULT_CAPACITY, equalityComparer);
    }

    public ShortIndexCache(ShortIndexCache dictionary) {
        this(dictionary, null);
    }

    public ShortIndexCache(ShortIndexCache dictionary, EqualityComparer equalityComparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        init(dictionary.getCount(), equalityComparer);

        Enumerator enumerator = (Enumerator) dictionary.iterator();
        while (enumerator.hasNext()) {
            add(enumerator.getKey(), enumerator.getValue());
        }
    }

    public ShortIndexCache(int capacity) {
        init(capacity, null);
    }

    public ShortIndexCache(int capacity, EqualityComparer equalityComparer) {
        init(capacity, equalityComparer);
    }

    public int getCount() {
        return count;
    }

    public short get(int key) {
        int hashCode = getHashCodeWithFlag(comparer, key);
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        // Subtracting one undoes the slot+1 encoding, so an empty bucket, stored as 0, yields
        // NONE.
        int slot = buckets[bucket] - 1;

        while (slot != NONE) {
            if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key)) {
                return values[slot];
            }

            slot = links.getNext(slot);
        }

        // A miss returns 0, which cannot be told apart from a stored 0; containsKey or tryGetValue
        // answers that question.
        return 0;
    }

    public void set(int key, short value) {
        int hash = getHashCodeWithFlag(comparer, key);
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        int slot = buckets[bucket] - 1;
        int previous = NONE;

        if (slot != NONE) {
            do {
                if (links.getHash(slot) == hash && comparer.isEqual(keys[slot], key)) {
                    break;
                }
                previous = slot;
                slot = links.getNext(slot);
            } while (slot != NONE);
        }

        if (slot == NONE) {
            // count is raised before the check, so the insert that would exceed the threshold
            // resizes first. The bucket index is then recomputed, because the modulus has changed.
            if (++count > threshold) {
                resize();
                bucket = (hash & Integer.MAX_VALUE) % buckets.length;
            }

            slot = freeSlot;
            // A slot on the free list is taken first, and freeSlot advances to the next freed slot
            // through its next field.
            if (slot == NONE) {
                slot = nextSlot++;
            } else {
                freeSlot = links.getNext(slot);
            }

            // next is linked before hash is set. Together these overwrite whatever a freed slot
            // still held, since remove left its hash at 0 and its next pointing into the free
            // list.
            links.setNext(slot, buckets[bucket] - 1);
            buckets[bucket] = slot + 1;
            links.setHash(slot, hash);
            keys[slot] = key;
        } else if (previous != NONE) {
            // move the found entry to the head of its bucket chain
            links.setNext(previous, links.getNext(slot));
            links.setNext(slot, buckets[bucket] - 1);
            buckets[bucket] = slot + 1;
        }

        values[slot] = value;

        version++;
    }

    private void init(int capacity, EqualityComparer equalityComparer) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.comparer = equalityComparer != null ? equalityComparer : DefaultComparer.getInstance();

        if (capacity == 0) {
            capacity = DEFAULT_CAPACITY;
        }
        // Example: capacity 100 gives (int)(100 / 0.9) + 1 = 112 buckets and a threshold of
        // (int)(112 * 0.9) = 100. A capacity of 0 is first replaced by 10.
        allocate((int) (capacity / LOAD_FACTOR) + 1);

        version = 0;
    }

    private void allocate(int capacity) {
        buckets = new int[capacity];
        links = new PackedLinks(capacity);
        freeSlot = NONE;
        keys = new int[capacity];
        values = new short[capacity];
        nextSlot = 0;
        threshold = (int) (buckets.length * LOAD_FACTOR);
        // Ensures at least one entry can be inserted before a resize when the product truncates to
        // zero for a tiny table.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    private void resize() {
        // Doubling plus one, then taking a prime from PrimeHelper, sets the new bucket count.
        // Slots keep their indices and are only relinked into new chains.
        int newSize = PrimeHelper.nextPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        PackedLinks newLinks = new PackedLinks(newSize);

        for (int bucket : buckets) {
            int slot = bucket - 1;
            while (slot != NONE) {
                // Hashes are recomputed from the stored keys and reflagged, and each slot is
                // pushed onto the head of its new bucket's chain. The chain walk continues through
                // the old links.
                int hashCode = getHashCodeWithFlag(comparer, keys[slot]);
                newLinks.setHash(slot, hashCode);
                int newBucket = (hashCode & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(slot, newBuckets[newBucket] - 1);
                newBuckets[newBucket] = slot + 1;
                slot = links.getNext(slot);
            }
        }

        buckets = newBuckets;
        links = newLinks;
        // keys and values keep their slot positions and only gain room; the added tail is zero.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        threshold = (int) (newSize * LOAD_FACTOR);
    }

    /**
     * The chain is scanned for the key before count or any array changes, so a duplicate throws
     * ArgumentException and leaves the map untouched.
     */
    public void add(int key, short value) {
        int hash = getHashCodeWithFlag(comparer, key);
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        {
            int slot = buckets[bucket] - 1;
            while (slot != NONE) {
                if (links.getHash(slot) == hash && comparer.isEqual(keys[slot], key)) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
                slot = links.getNext(slot);
            }
        }

        if (++count > threshold) {
            resize();
            bucket = (hash & Integer.MAX_VALUE) % buckets.length;
        }

        int slot = freeSlot;
        if (slot == NONE) {
            slot = nextSlot++;
        } else {
            freeSlot = links.getNext(slot);
        }

        // Writes hash and next in one store, putting the new slot in front of the current head.
        links.set(slot, hash, buckets[bucket] - 1);
        buckets[bucket] = slot + 1;
        keys[slot] = key;
        values[slot] = value;

        version++;
    }


    public EqualityComparer getComparer() {
        return comparer;
    }

    public void clear() {
        count = 0;

        Arrays.fill(buckets, 0);
        Arrays.fill(keys, 0);
        Arrays.fill(values, (short) 0);
        // Zeroing every packed long clears the live flag on all slots. The arrays keep their
        // length, so capacity survives a clear.
        links.clear();

        freeSlot = NONE;
        nextSlot = 0;

        version++;
    }

    public boolean containsKey(int key) {
        int hashCode = getHashCodeWithFlag(comparer, key);
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int slot = buckets[bucket] - 1;
        while (slot != NONE) {
            if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key)) {
                return true;
            }
            slot = links.getNext(slot);
        }

        return false;
    }

    /**
     * Walks every chain rather than the slot range, so only live entries are compared, each
     * through HashUtil.valuesEqual. The cost grows with the bucket count as well as the entry
     * count.
     */
    public boolean containsValue(short value) {
        for (int bucket : buckets) {
            int slot = bucket - 1;
            while (slot != NONE) {
                if (HashUtil.valuesEqual(values[slot], value)) {
                    return true;
                }
                slot = links.getNext(slot);
            }
        }

        return false;
    }

    public boolean remove(int key) {
        int hash = getHashCodeWithFlag(comparer, key);
        int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

        int slot;
        int previous = NONE;

        slot = buckets[bucket] - 1;
        if (slot == NONE) {
            return false;
        }

        // The loop stops on a slot whose hash and key both match, or when next reaches NONE; the
        // check below separates the two cases.
        while (links.getHash(slot) != hash || !comparer.isEqual(keys[slot], key)) {
            previous = slot;
            slot = links.getNext(slot);

            if (slot == NONE) {
                break;
            }
        }

        if (slot == NONE) {
            return false;
        }

        count--;

        if (previous == NONE) {
            // When the chain head is removed, the bucket takes its successor plus one, which is 0
            // when the chain becomes empty.
            buckets[bucket] = links.getNext(slot) + 1;
        } else {
            links.setNext(previous, links.getNext(slot));
        }

        // Hash 0 removes the live flag so enumerators skip the slot, and next links it in front of
        // the previous free-list head.
        links.set(slot, 0, freeSlot);

        freeSlot = slot;

        keys[slot] = 0;
        values[slot] = 0;
        version++;

        return true;
    }

    /**
     * The top bit guarantees that a live slot's stored hash is never 0, so 0 can mark freed and
     * unused slots.
     */
    private static int getHashCodeWithFlag(EqualityComparer comparer, int value) {
        return comparer.getHashCode(value) | HASH_FLAG;
    }

    public short getValueOrDefault(int key) {
        int hashCode = getHashCodeWithFlag(comparer, key);
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int slot = buckets[bucket] - 1;

        while (slot != NONE) {
            if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key)) {
                return values[slot];
            }

            slot = links.getNext(slot);
        }

        return 0;
    }

    /**
     * value is an out-parameter of at least one element. value[0] is written only on a hit; a miss
     * leaves it unchanged and returns false.
     */
    public boolean tryGetValue(int key, short[] value) {
        int hashCode = getHashCodeWithFlag(comparer, key);
        int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
        int slot = buckets[bucket] - 1;

        while (slot != NONE) {
            if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key)) {
                value[0] = values[slot];
                return true;
            }

            slot = links.getNext(slot);
        }

        return false;
    }

    /**
     * Keys come out in slot order, not key or insertion order. A slot reused after a remove places
     * its new key at that earlier position.
     */
    public ArrayRecord toKeySet() {
        ArrayRecord result = new ArrayRecord(getCount());

        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) {
            result.add(enumerator.getKey());
        }

        return result;
    }

    /**
     * Each live entry's value is added to a ShortHashSet presized to the entry count, visiting
     * slots in the same order as the enumerator.
     */
    public ShortHashSet toValueSet() {
        ShortHashSet result = new ShortHashSet(getCount());

        Enumerator enumerator = (Enumerator) iterator();
        while (enumerator.hasNext()) {
            result.add(enumerator.getValue());
        }

        return result;
    }

    //region Iterator

    public static class Entry {
        private final int key;
        private final short value;

        public Entry() {
            key = HashUtil.defaultInt();
            value = HashUtil.defaultShort();
        }

        public Entry(int key, short value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public short getValue() {
            return value;
        }
    }

    public Iterator<Entry> iterator() {
        return new Enumerator(this);
    }

    /**
     * Compares keys with == and hashes them through HashUtil.hashOf. One instance is shared
     * through a weak reference, and getInstance creates a new one once it has been collected.
     */
    static class DefaultComparer implements EqualityComparer {
        private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

        private DefaultComparer() {
        }

        static synchronized DefaultComparer getInstance() {
            DefaultComparer comparer = instance.get();
            if (comparer == null) {
                comparer = new DefaultComparer();
                instance = new WeakReference<DefaultComparer>(comparer);
            }

            return comparer;
        }

        public boolean isEqual(int x, int y) {
            return x == y;
        }

        public int getHashCode(int obj) {
            return HashUtil.hashOf(obj);
        }
    }

    public static class Enumerator implements Iterator {
        private final ShortIndexCache owner;
        private int position;
        private final int expectedVersion;
        Entry current = new Entry();

        Enumerator(ShortIndexCache owner) {
            this.owner = owner;
            this.expectedVersion = owner.version;
        }

        public boolean hasNext() {
            checkVersion();

            // position is NONE once the end has been reached, so later calls keep returning false
            // until reset puts it back to 0.
            if (position < 0) {
                return false;
            }

            while (position < owner.nextSlot) {
                // After a hit, position is the found slot plus one, which is always positive, so
                // checkCurrent accepts reads until the next hasNext.
                int slot = position++;

                if ((owner.links.getHash(slot) & HASH_FLAG) != 0) {
                    current = new Entry(owner.keys[slot], owner.values[slot]);
                    return true;
                }
            }

            position = NONE;
            return false;
        }

        public Entry getEntry() {
            checkCurrent();

            return current;
        }

        public int getKey() {
            checkCurrent();

            return current.getKey();
        }

        public short getValue() {
            checkCurrent();

            return current.getValue();
        }

        public void reset() {
            checkVersion();
            position = 0;
        }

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
            // Position 0 means hasNext has not yet found an entry, and NONE means the end was
            // reached; reads throw in both cases.
            if (position <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Does not advance: it returns the entry captured by the last hasNext, so each next must
         * follow a hasNext.
         */
        public Object next() {
            return this.getEntry();
        }
    }

    //endregion Iterator

    public interface EqualityComparer {
        boolean isEqual(int x, int y);

        int getHashCode(int obj);
    }

    // 'hash' in high 32 bits, 'next' in lower 32 bits + NONE
    @Marker
    public static class PackedLinks {
        /**
         * Each long packs one slot's stored hash in the high 32 bits and its next slot in the low
         * 32 bits. A next of NONE is kept as all ones in the low half, and getNext's cast turns it
         * back into -1.
         */
        private final long[] packed;

        public PackedLinks(int capacity) {
            this.packed = new long[capacity];
        }

        int getHash(int index) {
            return (int) (packed[index] >>> 32);
        }

        int getNext(int index) {
            return (int) packed[index];
        }

        void setHash(int index, int hash) {
            // The hash is masked before shifting so its sign extension cannot overwrite the next
            // half kept from the old value.
            packed[index] = (packed[index] & 0x00000000_FFFFFFFFL) | ((hash & 0x00000000_FFFFFFFFL) << 32);
        }

        void setNext(int index, int next) {
            packed[index] = (packed[index] & 0xFFFFFFFF_00000000L) | (next & 0x00000000_FFFFFFFFL);
        }

        void set(int index, int hash, int next) {
            // Masking next keeps a negative value such as NONE from sign-extending into the hash
            // bits.
            packed[index] = ((long) hash << 32) | (next & 0x00000000_FFFFFFFFL);
        }

        void clear() {
            Arrays.fill(packed, 0);
        }
    }
}
