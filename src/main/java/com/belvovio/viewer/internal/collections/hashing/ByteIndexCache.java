/*
 * Maps int keys to byte values using a chained hash table whose chains are index links through
 * parallel slot arrays instead of node objects. A key's flagged hash picks a bucket whose head
 * names the first slot. Each slot's packed link word in IntByteLinkArray holds that hash and the
 * next slot, while keys and values sit at the same index in their own arrays. add, put and remove
 * keep count, the free list of removed slots and a version counter in step, and resize rebuilds
 * the chains once count passes threshold. IntByteEnumerator walks slots in index order and uses
 * the version to detect changes made during a walk.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.lists.ByteWriter;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A missing key makes get and find return 0, so a stored 0 and an absent key look alike;
 * containsKey or tryGetValue tell the two apart.
 */
@Marker
@SuppressWarnings("unchecked")
public class ByteIndexCache implements Iterable<ByteIndexCache.IntByteEntry>
{
    

    /**
     * Counts live entries only; slots parked on the free list are excluded, so slotCount can be
     * larger than this.
     */
    public int getCount() { return this.count; }

    /**
     * Hashes the key, ORs in HASH_FLAG and walks one bucket's chain. The stored flagged hash is
     * compared before areEqual is called, so most non-matching slots are rejected by a plain int
     * compare.
     */
    public byte get(int key)
    {
        int hash = this.comparer.hashOf(key) | HASH_FLAG;
        // Masking off the sign bit keeps the remainder non-negative; a flagged hash 0x80000005
        // with 12 buckets lands in bucket 5. Subtracting 1 turns an empty bucket's 0 into NONE.
        int index = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1;
        while (index != NONE)
        {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
            {
                return this.values[index];
            }
            index = this.links.getNext(index);
        }

        return 0;
    }

    /**
     * Inserts or overwrites. last trails i during the walk so that a hit further down the chain
     * can be unlinked and relinked at the head, making that key the first one checked on the next
     * lookup.
     */
    public void put(int key, byte value)
    {
        int hash = this.comparer.hashOf(key) | HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;
        int last = NONE;
        if (i != NONE)
        {
            do
            {
                if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
                {
                    break;
                }

                last = i;
                i = this.links.getNext(i);
            }
            while (i != NONE);
        }

        if (i == NONE)
        {
            // count is raised before the check, so the entry being added counts toward threshold.
            // After resize the bucket index must be recomputed because the bucket array length has
            // changed.
            if (++this.count > this.threshold)
            {
                this.resize();
                index = (hash & Integer.MAX_VALUE) % this.buckets.length;
            }

            i = this.freeList;

            if (i == NONE)
            {
                i = this.slotCount++;
            }
            else
            {
                this.freeList = this.links.getNext(i);
            }

            // The new slot is pushed onto the chain head. setNext and setHash each rewrite only
            // their half of the link word, so both calls are needed to replace whatever a reused
            // free slot held.
            this.links.setNext(i, this.buckets[index] - 1);
            this.buckets[index] = i + 1;

            this.links.setHash(i, hash);
            this.keys[i] = key;
        }
        else if (last != NONE)
        {
            // move the found entry to the head of its bucket chain
            this.links.setNext(last, this.links.getNext(i));
            this.links.setNext(i, this.buckets[index] - 1);
            this.buckets[index] = i + 1;
        }

        // Runs for both insert and update, and version moves even when only the value changed, so
        // any live enumerator stops working.
        this.values[i] = value;
        this.version++;
    }

    private static final int DEFAULT_CAPACITY = 10;
    // bucket heads hold slot index + 1, so 0 means an empty bucket
    private int[] buckets;
    /**
     * Packed hash and next-slot link per slot; a slot whose stored hash lacks HASH_FLAG is free.
     */
    private ByteIndexCache.IntByteLinkArray links;
    /**
     * keys and values are indexed by slot, in parallel with links, not by bucket.
     */
    private int[] keys;
    private byte[] values;
    private ByteIndexCache.IntEqualityComparer comparer;
    /**
     * Slots 0 to slotCount - 1 have been handed out at least once; the enumerator scans only this
     * range.
     */
    private int slotCount;
    /**
     * Head of the chain of removed slots, linked through their next fields, or NONE when empty;
     * inserts reuse these before taking slotCount.
     */
    private int freeList;
    private int count;
    /**
     * count may reach this value; the insert that would exceed it triggers resize first.
     */
    private int threshold;
    /**
     * Bumped by every add, put, remove and clear; enumerators compare it with their snapshot.
     */
    private int version;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NONE = -1;
    // set in every stored hash so that occupied slots can be told from free ones
    private static final int HASH_FLAG = 0x80000000;

    public ByteIndexCache()
    {
        this.init(ByteIndexCache.DEFAULT_CAPACITY, null);
    }

    public ByteIndexCache(ByteIndexCache.IntEqualityComparer comparer)
    {
        this.init(ByteIndexCache.DEFAULT_CAPACITY, comparer);
    }

    public ByteIndexCache(ByteIndexCache dictionary)
    {
        this(dictionary, null);
    }

    public ByteIndexCache(int capacity)
    {
        this.init(capacity, null);
    }

    /**
     * Sizes the table from the source count and re-adds each entry through add, so keys are
     * rehashed with the new comparer. If that comparer treats two source keys as equal, add throws
     * ArgumentException; a null source throws ArgumentNullException.
     */
    public ByteIndexCache(ByteIndexCache dictionary, ByteIndexCache.IntEqualityComparer comparer)
    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }

        this.init(dictionary.getCount(), comparer);
        for (ByteIndexCache.IntByteEnumerator enumerator = (ByteIndexCache.IntByteEnumerator) dictionary.iterator(); enumerator.hasNext();)
        {
            this.add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public ByteIndexCache(int capacity, ByteIndexCache.IntEqualityComparer comparer)
    {
        this.init(capacity, comparer);
    }

    /**
     * Rejects a negative capacity, uses the shared default comparer for null and treats 0 as
     * DEFAULT_CAPACITY. The bucket count is capacity / LOAD_FACTOR + 1 so that capacity entries
     * fit under the threshold: for 10 this gives (int)(10 / 0.9) + 1 = 12 buckets and threshold
     * (int)(12 * 0.9) = 10.
     */
    private void init(int capacity, ByteIndexCache.IntEqualityComparer comparer)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : ByteIndexCache.DefaultIntComparer.getInstance();

        if (capacity == 0)
        {
            capacity = ByteIndexCache.DEFAULT_CAPACITY;
        }

        this.allocate((int) (capacity / ByteIndexCache.LOAD_FACTOR) + 1);
        this.version = 0;
    }

    /**
     * Buckets, links, keys and values all get the same length, so one slot index addresses every
     * array.
     */
    private void allocate(int capacity)
    {
        this.buckets = new int[capacity];
        this.links = new ByteIndexCache.IntByteLinkArray(capacity);
        this.freeList = ByteIndexCache.NONE;
        this.keys = new int[capacity];
        this.values = new byte[capacity];
        this.slotCount = 0;
        this.threshold = (int) (this.buckets.length * ByteIndexCache.LOAD_FACTOR);

        // Keeps at least one entry allowed when length * LOAD_FACTOR truncates to 0, as it does
        // for a length of 1.
        if (this.threshold == 0 && this.buckets.length > 0)
        {
            this.threshold = 1;
        }
    }

    /**
     * Grows to PrimeHelper.nextPrime of 2 * length + 1 (for 12 buckets, nextPrime(25)) and relinks
     * every chained slot into the new buckets, leaving slot indices, keys and values in place.
     * Hashes are recomputed from the keys through the comparer. Each slot is pushed onto its new
     * bucket's head, so order within a chain can change.
     */
    private void resize()
    {
        int newSize = PrimeHelper.nextPrime((this.buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        ByteIndexCache.IntByteLinkArray newLinks = new ByteIndexCache.IntByteLinkArray(newSize);
        for (int i = 0, bucketsLength = this.buckets.length; i < bucketsLength; i++)
        {
            int index = this.buckets[i] - 1;
            while (index != ByteIndexCache.NONE)
            {
                int hash = this.comparer.hashOf(this.keys[index]) | ByteIndexCache.HASH_FLAG;
                newLinks.setHash(index, hash);
                int newIndex = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[newIndex] - 1);
                newBuckets[newIndex] = index + 1;
                // The next step is read from the old links, because newLinks already points this
                // slot into its new chain.
                index = this.links.getNext(index);
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        // copyOf pads with zeros up to newSize so keys and values stay as long as buckets and
        // links.
        this.keys = Arrays.copyOf(this.keys, newSize);
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int) (newSize * ByteIndexCache.LOAD_FACTOR);
    }

    /**
     * Unlike put, a key already present raises ArgumentException instead of being overwritten. The
     * duplicate scan runs before count is raised, so a rejected add leaves count and version
     * unchanged.
     */
    public void add(int key, byte value)
    {
        int hash = this.comparer.hashOf(key) | ByteIndexCache.HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int e = this.buckets[bucket] - 1; e != ByteIndexCache.NONE; e = this.links.getNext(e))
        {
            if (this.links.getHash(e) == hash && this.comparer.areEqual(this.keys[e], key))
            {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
        }

        if (++this.count > this.threshold)
        {
            this.resize();
            bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;
        }

        int index = this.freeList;
        if (index == ByteIndexCache.NONE)
        {
            index = this.slotCount++;
        }
        else
        {
            this.freeList = this.links.getNext(index);
        }

        // setEntry writes hash and next in one store, replacing any free-list link the reused slot
        // held.
        this.links.setEntry(index, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;

        this.keys[index] = key;
        this.values[index] = value;
        this.version++;
    }

    public ByteIndexCache.IntEqualityComparer getComparer()
    {
        return this.comparer;
    }

    /**
     * Zeroes every array, so no stored hash keeps HASH_FLAG and no slot looks occupied. slotCount
     * and freeList restart, so the next insert takes slot 0; the arrays keep their current,
     * possibly grown, length.
     */
    public void clear()
    {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, (byte) 0);
        this.links.clearAll();
        this.freeList = ByteIndexCache.NONE;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(int key)
    {
        int hash = this.comparer.hashOf(key) | ByteIndexCache.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int i = this.buckets[index] - 1; i != ByteIndexCache.NONE; i = this.links.getNext(i))
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Follows every bucket's chain, so cost grows with bucket count plus entry count. Equality is
     * decided by HashUtil.valuesEqual, not by the comparer.
     */
    public boolean containsValue(byte value)
    {
        for (int bucket : this.buckets)
        {
            int index = bucket - 1;
            while (index != ByteIndexCache.NONE)
            {
                if (HashUtil.valuesEqual(this.values[index], value))
                {
                    return true;
                }
                index = this.links.getNext(index);
            }
        }

        return false;
    }

    /**
     * Walks the chain with last trailing i, unlinks the match from the bucket head or from its
     * predecessor, then returns the slot to the free list. An absent key returns false and leaves
     * version unchanged.
     */
    public boolean remove(int key)
    {
        int hash = this.comparer.hashOf(key) | ByteIndexCache.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;
        if (i == ByteIndexCache.NONE)
        {
            return false;
        }

        int last = ByteIndexCache.NONE;
        do
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                break;
            }
            last = i;
            i = this.links.getNext(i);
        }
        while (i != ByteIndexCache.NONE);
        if (i == ByteIndexCache.NONE)
        {
            return false;
        }

        this.count--;
        if (last == ByteIndexCache.NONE)
        {
            // When i was the only slot, getNext(i) is NONE and the bucket becomes 0, meaning
            // empty.
            this.buckets[index] = this.links.getNext(i) + 1;
        }
        else
        {
            this.links.setNext(last, this.links.getNext(i));
        }

        // a zero hash clears the occupied flag; the slot joins the free list
        this.links.setEntry(i, 0, this.freeList);
        this.freeList = i;
        this.keys[i] = 0;
        this.values[i] = 0;
        this.version++;
        return true;
    }

    /**
     * Same lookup as get, also returning 0 for an absent key.
     */
    public byte find(int key)
    {
        int hash = this.comparer.hashOf(key) | ByteIndexCache.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;

        while (i != ByteIndexCache.NONE)
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                return this.values[i];
            }
            i = this.links.getNext(i);
        }

        return 0;
    }

    /**
     * Writes into result[0] only on a hit and leaves result untouched on a miss. result needs at
     * least one element, or a hit throws ArrayIndexOutOfBoundsException.
     */
    public boolean tryGetValue(int key, byte[] result)
    {
        int hash = this.comparer.hashOf(key) | ByteIndexCache.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;

        while (i != ByteIndexCache.NONE)
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                result[0] = this.values[i];
                return true;
            }
            i = this.links.getNext(i);
        }

        return false;
    }

    /**
     * Keys come out in slot order, which after removals and slot reuse differs from insertion
     * order.
     */
    public ArrayRecord keys()
    {
        ArrayRecord keyList = new ArrayRecord(this.getCount());
        for (ByteIndexCache.IntByteEnumerator enumerator = (ByteIndexCache.IntByteEnumerator) this.iterator(); enumerator.hasNext();)
        {
            keyList.add(enumerator.getCurrentKey());
        }

        return keyList;
    }

    public ByteWriter values()
    {
        ByteWriter valueList = new ByteWriter(this.getCount());
        for (ByteIndexCache.IntByteEnumerator enumerator = (ByteIndexCache.IntByteEnumerator) this.iterator(); enumerator.hasNext();)
        {
            valueList.add(enumerator.getCurrentValue());
        }

        return valueList;
    }

    static class DefaultIntComparer implements ByteIndexCache.IntEqualityComparer
    {
        private static WeakReference<ByteIndexCache.DefaultIntComparer> cachedInstance = new WeakReference<ByteIndexCache.DefaultIntComparer>(null);

        private DefaultIntComparer()
        {
        }

        /**
         * Synchronized so concurrent first callers share one instance. The weak reference lets the
         * instance be collected once no dictionary holds it, after which the next call makes a new
         * one.
         */
        static synchronized ByteIndexCache.DefaultIntComparer getInstance()
        {
            ByteIndexCache.DefaultIntComparer instance = cachedInstance.get();
            if (instance == null)
            {
                instance = new ByteIndexCache.DefaultIntComparer();
                cachedInstance = new WeakReference(instance);
            }

            return instance;
        }

        @Override
        public boolean areEqual(int x, int y)
        {
            return x == y;
        }

        @Override
        public int hashOf(int value)
        {
            return HashUtil.hashOf(value);
        }
    }

    @Override
    public Iterator<ByteIndexCache.IntByteEntry> iterator()
    {
        return new ByteIndexCache.IntByteEnumerator(this);
    }

    /**
     * hasNext does the advancing: it scans forward for the next slot whose hash carries HASH_FLAG,
     * stores it in current and leaves index one past it, while next only returns current. Calling
     * hasNext twice without reading therefore skips an entry.
     */
    public static class IntByteEnumerator implements Iterator
    {
        ByteIndexCache.IntByteEntry current;
        private final ByteIndexCache dictionary;
        private int index;
        private final int version;

        IntByteEnumerator(ByteIndexCache dictionary)
        {
            this.current = new ByteIndexCache.IntByteEntry();
            this.dictionary = dictionary;
            // Snapshot of the version; any add, put, remove or clear afterwards makes hasNext and
            // every accessor throw InvalidOperationException.
            this.version = dictionary.version;
        }

        @Override
        public boolean hasNext()
        {
            this.checkVersion();

            if (this.index < 0)
            {
                return false;
            }

            while (this.index < this.dictionary.slotCount)
            {
                int i = this.index++;

                if ((this.dictionary.links.getHash(i) & ByteIndexCache.HASH_FLAG) != 0)
                {
                    this.current = new ByteIndexCache.IntByteEntry(this.dictionary.keys[i], this.dictionary.values[i]);
                    return true;
                }
            }

            this.index = ByteIndexCache.NONE;
            return false;
        }

        public ByteIndexCache.IntByteEntry getCurrent()
        {
            this.checkCurrent();
            return this.current;
        }

        public int getCurrentKey()
        {
            this.checkCurrent();
            return this.current.getKey();
        }

        public byte getCurrentValue()
        {
            this.checkCurrent();
            return this.current.getValue();
        }

        /**
         * Restarts the scan at slot 0 but keeps the original version snapshot, so a dictionary
         * changed since construction still makes this throw.
         */
        public void reset()
        {
            this.checkVersion();
            this.index = 0;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        private void checkVersion()
        {
            if (this.dictionary.version != this.version)
            {
                throw new InvalidOperationException("out of sync");
            }
        }

        private void checkCurrent()
        {
            this.checkVersion();
            // index is 0 before the first successful hasNext and NONE after the scan ends, so both
            // states reject reading current.
            if (this.index <= 0)
            {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    // each entry packs the hash in the high 32 bits and the next slot index in the low 32 bits
    @Marker
    public static class IntByteLinkArray
    {
        private final long[] data;

        public IntByteLinkArray(int capacity)
        {
            this.data = new long[capacity];
        }

        int getHash(int i)
        {
            // The unsigned shift brings the high half down without sign fill; the int cast then
            // restores the stored hash, HASH_FLAG included.
            return (int) (this.data[i] >>> 32);
        }

        int getNext(int i)
        {
            // The cast keeps only the low half, so a stored NONE reads back as -1.
            return (int) this.data[i];
        }

        void setHash(int i, int hash)
        {
            this.data[i] = (this.data[i] & 0x0FF_FF_FF_FFL) | ((hash & 0x0FF_FF_FF_FFL) << 32);
        }

        void setNext(int i, int next)
        {
            // next is masked to 32 bits so its sign extension cannot overwrite the hash half;
            // storing NONE leaves the high half intact.
            this.data[i] = (this.data[i] & 0xFF_FF_FF_FF_00_00_00_00L) | (next & 0x0FF_FF_FF_FFL);
        }

        void setEntry(int i, int hash, int next)
        {
            // Shifting the widened hash left by 32 pushes its sign-extension bits out, and masking
            // next keeps them out of the hash half.
            this.data[i] = (((long) hash) << 32) | (next & 0x0FF_FF_FF_FFL);
        }

        void clearAll()
        {
            // Afterwards every slot reads hash 0 and next 0.
            Arrays.fill(this.data, 0);
        }
    }

    /**
     * Equal keys must get equal hashes, since slots are matched on the stored hash before areEqual
     * is consulted.
     */
    public interface IntEqualityComparer
    {
        boolean areEqual(int x, int y);

        int hashOf(int value);
    }

    /**
     * The enumerator builds a new entry for each visited slot; the no-argument form, filled from
     * HashUtil defaults, is only its starting current.
     */
    public static class IntByteEntry
    {
        private final int key;
        private final byte value;

        public IntByteEntry()
        {
            this.key = HashUtil.defaultInt();
            this.value = HashUtil.defaultByte();
        }

        public IntByteEntry(int key, byte value)
        {
            this.key = key;
            this.value = value;
        }

        public int getKey()
        {
            return this.key;
        }

        public byte getValue()
        {
            return this.value;
        }
    }
}
