/*
 * Maps double keys to values of a generic type using a chained hash table whose chains are index
 * links through parallel slot arrays rather than node objects. A key's flagged hash selects a
 * bucket whose head names the first slot. Each slot's packed link word in DoubleLinkArray carries
 * the hash and next slot, while keys and values live at that same index. add, put and remove keep
 * count, the free list of removed slots and a version counter consistent, and resize relinks all
 * chains once count passes threshold. Enumerator walks slots in index order and checks the version
 * to detect concurrent mutation.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.lists.DoubleList;
import com.belvovio.viewer.internal.core.drawing.runtime.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * With the default comparer, keys match by ==, so a NaN key never equals itself: lookups and
 * remove never find it and add never reports it as a duplicate.
 */
@Marker
@SuppressWarnings("unchecked")
public class DoubleKeyDictionary2<ValueType> implements Iterable<DoubleKeyDictionary2.KeyValuePair<ValueType>>
{
    

    /**
     * Live entries only; freed slots waiting for reuse are not counted.
     */
    public int getCount() { return this.count; }

    /**
     * Returns null both for a missing key and for a key stored with a null value; containsKey or
     * tryGetValue distinguish the two.
     */
    public ValueType get(double key)
    {
        int hash = this.comparer.hashOf(key) | HASH_FLAG;
        // (hash & Integer.MAX_VALUE) drops the flag bit so the modulo is non-negative; the - 1
        // turns an empty bucket's 0 into NONE.
        int index = this.buckets[(hash & Integer.MAX_VALUE) % this.buckets.length] - 1;
        while (index != NONE)
        {
            if (this.links.getHash(index) == hash && this.comparer.areEqual(this.keys[index], key))
            {
                return this.values[index];
            }
            index = this.links.getNext(index);
        }

        return null;
    }

    /**
     * Inserts or overwrites. While scanning, last trails i so that a match deeper in the chain can
     * be spliced out and reinserted at the head.
     */
    public void put(double key, ValueType value)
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
            // Pre-incrementing count means the new entry itself is tested against threshold.
            // resize changes the bucket array length, so index is recomputed.
            if (++this.count > this.threshold)
            {
                this.resize();
                index = (hash & Integer.MAX_VALUE) % this.buckets.length;
            }

            // A previously freed slot is reused before a fresh slot is taken from slotCount.
            i = this.freeList;

            if (i == NONE)
            {
                i = this.slotCount++;
            }
            else
            {
                this.freeList = this.links.getNext(i);
            }

            // setNext and setHash each update only half of the link word, so both are needed to
            // overwrite a recycled slot's old free-list link and zero hash.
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

        // Executed for both new and existing keys; version changes even on a pure value update,
        // invalidating enumerators.
        this.values[i] = value;
        this.version++;
    }

    private static final int DEFAULT_CAPACITY = 10;
    // bucket heads hold slot index + 1, so 0 means an empty bucket
    private int[] buckets;
    /**
     * One packed hash and next link per slot; a stored hash without HASH_FLAG marks the slot as
     * free.
     */
    private DoubleKeyDictionary2.DoubleLinkArray links;
    private double[] keys;
    /**
     * Created as Object[] and cast, so the array's runtime type is Object[] whatever ValueType is.
     */
    private ValueType[] values;
    private DoubleKeyDictionary2.EqualityComparer comparer;
    /**
     * High-water mark of slots ever used; enumeration stops here rather than at the array length.
     */
    private int slotCount;
    private int count;
    /**
     * First reusable slot, with the rest linked through their next fields, or NONE.
     */
    private int freeList;
    /**
     * count may reach this value; the insert that would exceed it resizes first.
     */
    private int threshold;
    /**
     * Incremented by add, put, remove and clear for the enumerators' consistency check.
     */
    private int version;
    private static final float LOAD_FACTOR = 0.9f;
    private static final int NONE = -1;
    // set in every stored hash so that occupied slots can be told from free ones
    private static final int HASH_FLAG = 0x80000000;

    public DoubleKeyDictionary2()
    {
        this.init(DoubleKeyDictionary2.DEFAULT_CAPACITY, null);
    }

    public DoubleKeyDictionary2(DoubleKeyDictionary2.EqualityComparer comparer)
    {
        this.init(DoubleKeyDictionary2.DEFAULT_CAPACITY, comparer);
    }

    public DoubleKeyDictionary2(DoubleKeyDictionary2<ValueType> dictionary)
    {
        this(dictionary, null);
    }

    public DoubleKeyDictionary2(int capacity)
    {
        this.init(capacity, null);
    }

    /**
     * Allocates for the source count, then re-inserts every pair through add under the given
     * comparer, which throws ArgumentException if it merges two source keys. A null source throws
     * ArgumentNullException.
     */
    public DoubleKeyDictionary2(DoubleKeyDictionary2<ValueType> dictionary, DoubleKeyDictionary2.EqualityComparer comparer)
    {
        if (dictionary == null)
        {
            throw new ArgumentNullException("dictionary");
        }

        this.init(dictionary.getCount(), comparer);
        for (DoubleKeyDictionary2.Enumerator<ValueType> enumerator = (DoubleKeyDictionary2.Enumerator<ValueType>) dictionary.iterator(); enumerator.hasNext();)
        {
            this.add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
        }
    }

    public DoubleKeyDictionary2(int capacity, DoubleKeyDictionary2.EqualityComparer comparer)
    {
        this.init(capacity, comparer);
    }

    /**
     * A negative capacity throws, a null comparer becomes the shared default, and 0 becomes
     * DEFAULT_CAPACITY. Buckets are sized to capacity / LOAD_FACTOR + 1: a capacity of 20 gives
     * (int)(22.2) + 1 = 23 buckets and threshold (int)(23 * 0.9) = 20.
     */
    private void init(int capacity, DoubleKeyDictionary2.EqualityComparer comparer)
    {
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : DoubleKeyDictionary2.DefaultComparer.getInstance();

        if (capacity == 0)
        {
            capacity = DoubleKeyDictionary2.DEFAULT_CAPACITY;
        }

        this.allocate((int) (capacity / DoubleKeyDictionary2.LOAD_FACTOR) + 1);
        this.version = 0;
    }

    /**
     * Every array gets the same length so one slot index reaches all of them.
     */
    private void allocate(int capacity)
    {
        this.buckets = new int[capacity];
        this.links = new DoubleKeyDictionary2.DoubleLinkArray(capacity);
        this.freeList = DoubleKeyDictionary2.NONE;
        this.keys = new double[capacity];
        this.values = (ValueType[]) new Object[capacity];
        this.slotCount = 0;
        this.threshold = (int) (this.buckets.length * DoubleKeyDictionary2.LOAD_FACTOR);

        // Guards the case where length * LOAD_FACTOR truncates to 0, such as a length of 1.
        if (this.threshold == 0 && this.buckets.length > 0)
        {
            this.threshold = 1;
        }
    }

    /**
     * New length is PrimeHelper.nextPrime of 2 * length + 1, so 23 buckets request nextPrime(47).
     * Each chained slot keeps its index but is rehashed through the comparer and pushed onto the
     * head of its new bucket, so chain order may change.
     */
    private void resize()
    {
        int newSize = PrimeHelper.nextPrime((this.buckets.length << 1) | 1);
        int[] newBuckets = new int[newSize];
        DoubleKeyDictionary2.DoubleLinkArray newLinks = new DoubleKeyDictionary2.DoubleLinkArray(newSize);
        for (int i = 0, bucketsLength = this.buckets.length; i < bucketsLength; i++)
        {
            int index = this.buckets[i] - 1;
            while (index != DoubleKeyDictionary2.NONE)
            {
                int hash = this.comparer.hashOf(this.keys[index]) | DoubleKeyDictionary2.HASH_FLAG;
                newLinks.setHash(index, hash);
                int newIndex = (hash & Integer.MAX_VALUE) % newSize;
                newLinks.setNext(index, newBuckets[newIndex] - 1);
                newBuckets[newIndex] = index + 1;
                // Reads the successor from the old links, since newLinks now holds this slot's
                // new-chain link.
                index = this.links.getNext(index);
            }
        }

        this.buckets = newBuckets;
        this.links = newLinks;
        this.keys = Arrays.copyOf(this.keys, newSize);
        // copyOf keeps existing values and fills the new tail with null, keeping values as long as
        // buckets and links.
        this.values = Arrays.copyOf(this.values, newSize);
        this.threshold = (int) (newSize * DoubleKeyDictionary2.LOAD_FACTOR);
    }

    /**
     * Throws ArgumentException on an existing key rather than replacing its value. The duplicate
     * check precedes the count increment, so a rejected call leaves count and version untouched.
     */
    public void add(double key, ValueType value)
    {
        int hash = this.comparer.hashOf(key) | DoubleKeyDictionary2.HASH_FLAG;
        int bucket = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int e = this.buckets[bucket] - 1; e != DoubleKeyDictionary2.NONE; e = this.links.getNext(e))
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
        if (index == DoubleKeyDictionary2.NONE)
        {
            index = this.slotCount++;
        }
        else
        {
            this.freeList = this.links.getNext(index);
        }

        // One store sets both hash and next, overwriting any free-list link in a reused slot.
        this.links.setEntry(index, hash, this.buckets[bucket] - 1);
        this.buckets[bucket] = index + 1;

        this.keys[index] = key;
        this.values[index] = value;
        this.version++;
    }

    public DoubleKeyDictionary2.EqualityComparer getComparer()
    {
        return this.comparer;
    }

    /**
     * All stored hashes become 0, so every slot reads as free, and nulling values drops the
     * references they held. Slot allocation restarts at 0 while the arrays keep their grown
     * length.
     */
    public void clear()
    {
        this.count = 0;
        Arrays.fill(this.buckets, 0);
        Arrays.fill(this.keys, 0);
        Arrays.fill(this.values, null);
        this.links.clearAll();
        this.freeList = DoubleKeyDictionary2.NONE;
        this.slotCount = 0;
        this.version++;
    }

    public boolean containsKey(double key)
    {
        int hash = this.comparer.hashOf(key) | DoubleKeyDictionary2.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;

        for (int i = this.buckets[index] - 1; i != DoubleKeyDictionary2.NONE; i = this.links.getNext(i))
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans every chain across all buckets and compares with HashUtil.valuesEqual, not the key
     * comparer, so its cost is linear in buckets plus entries.
     */
    public boolean containsValue(ValueType value)
    {
        for (int bucket : this.buckets)
        {
            int index = bucket - 1;
            while (index != DoubleKeyDictionary2.NONE)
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
     * Finds the match with a trailing predecessor, unlinks it from the bucket head or predecessor,
     * and pushes the slot onto the free list. Returns false with no version change when the key is
     * absent.
     */
    public boolean remove(double key)
    {
        int hash = this.comparer.hashOf(key) | DoubleKeyDictionary2.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;
        if (i == DoubleKeyDictionary2.NONE)
        {
            return false;
        }

        int last = DoubleKeyDictionary2.NONE;
        do
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                break;
            }
            last = i;
            i = this.links.getNext(i);
        }
        while (i != DoubleKeyDictionary2.NONE);
        if (i == DoubleKeyDictionary2.NONE)
        {
            return false;
        }

        this.count--;
        if (last == DoubleKeyDictionary2.NONE)
        {
            // If the removed slot ended its chain, getNext returns NONE and the bucket is set to
            // 0, which means empty.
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
        // Nulling the freed slot's value drops the reference it held.
        this.values[i] = null;
        this.version++;
        return true;
    }

    /**
     * Identical to get, with the same null ambiguity for absent keys.
     */
    public ValueType find(double key)
    {
        int hash = this.comparer.hashOf(key) | DoubleKeyDictionary2.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;

        while (i != DoubleKeyDictionary2.NONE)
        {
            if (this.links.getHash(i) == hash && this.comparer.areEqual(this.keys[i], key))
            {
                return this.values[i];
            }
            i = this.links.getNext(i);
        }

        return null;
    }

    /**
     * On a hit the value, possibly null, goes into result[0] and true is returned; on a miss
     * result is left alone. result must have length at least one.
     */
    public boolean tryGetValue(double key, ValueType[] result)
    {
        int hash = this.comparer.hashOf(key) | DoubleKeyDictionary2.HASH_FLAG;
        int index = (hash & Integer.MAX_VALUE) % this.buckets.length;
        int i = this.buckets[index] - 1;

        while (i != DoubleKeyDictionary2.NONE)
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
     * Keys in slot order, which differs from insertion order once freed slots have been reused.
     */
    public DoubleList keys()
    {
        DoubleList keyList = new DoubleList(this.getCount());
        for (DoubleKeyDictionary2.Enumerator<ValueType> enumerator = (DoubleKeyDictionary2.Enumerator<ValueType>) this.iterator(); enumerator.hasNext();)
        {
            keyList.add(enumerator.getCurrentKey());
        }

        return keyList;
    }

    /**
     * Values in the same slot order as keys(), so the two lists line up index by index while the
     * dictionary is unchanged.
     */
    public List<ValueType> toList()
    {
        List<ValueType> list = new ArrayList<ValueType>(this.getCount());
        for (DoubleKeyDictionary2.Enumerator<ValueType> enumerator = (DoubleKeyDictionary2.Enumerator<ValueType>) this.iterator(); enumerator.hasNext();)
        {
            list.add(enumerator.getCurrentValue());
        }

        return list;
    }

    static class DefaultComparer implements DoubleKeyDictionary2.EqualityComparer
    {
        private static WeakReference<DoubleKeyDictionary2.DefaultComparer> cachedInstance = new WeakReference<DoubleKeyDictionary2.DefaultComparer>(null);

        private DefaultComparer()
        {
        }

        /**
         * Synchronized so simultaneous first callers get one instance; once no dictionary
         * references it, the weak reference lets it be collected and a later call creates a fresh
         * one.
         */
        static synchronized DoubleKeyDictionary2.DefaultComparer getInstance()
        {
            DoubleKeyDictionary2.DefaultComparer instance = cachedInstance.get();
            if (instance == null)
            {
                instance = new DoubleKeyDictionary2.DefaultComparer();
                cachedInstance = new WeakReference(instance);
            }

            return instance;
        }

        @Override
        public boolean areEqual(double x, double y)
        {
            // Primitive == on doubles, so NaN differs from NaN.
            return x == y;
        }

        @Override
        public int hashOf(double value)
        {
            return HashUtil.hashOf(value);
        }
    }

    @Override
    public Iterator<KeyValuePair<ValueType>> iterator()
    {
        return new DoubleKeyDictionary2.Enumerator(this);
    }

    /**
     * Advancing happens in hasNext, which finds the next slot with HASH_FLAG set, copies it into
     * current and leaves index one past it; next just returns current, so a second hasNext before
     * reading skips an entry.
     */
    public static class Enumerator<ValueType> implements Iterator
    {
        KeyValuePair<ValueType> current;
        private final DoubleKeyDictionary2<ValueType> dictionary;
        private int index;
        private final int version;

        Enumerator(DoubleKeyDictionary2<ValueType> dictionary)
        {
            this.current = new KeyValuePair<ValueType>();
            this.dictionary = dictionary;
            // Any later mutation of the dictionary changes its version and makes this enumerator
            // throw InvalidOperationException.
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

                if ((this.dictionary.links.getHash(i) & HASH_FLAG) != 0)
                {
                    this.current = new DoubleKeyDictionary2.KeyValuePair(this.dictionary.keys[i], this.dictionary.values[i]);
                    return true;
                }
            }

            this.index = DoubleKeyDictionary2.NONE;
            return false;
        }

        public DoubleKeyDictionary2.KeyValuePair<ValueType> getCurrent()
        {
            this.checkCurrent();
            return this.current;
        }

        public double getCurrentKey()
        {
            this.checkCurrent();
            return this.current.getKey();
        }

        public ValueType getCurrentValue()
        {
            this.checkCurrent();
            return this.current.getValue();
        }

        /**
         * Rewinds to slot 0 but keeps the version captured at construction, so it cannot revive an
         * enumerator over a changed dictionary.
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
            // index is 0 before the first successful hasNext and NONE once the scan is exhausted;
            // both mean there is no current entry.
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
    public static class DoubleLinkArray
    {
        private final long[] data;

        public DoubleLinkArray(int capacity)
        {
            this.data = new long[capacity];
        }

        int getHash(int i)
        {
            // Unsigned shift then int cast returns the flagged hash exactly as stored.
            return (int) (this.data[i] >>> 32);
        }

        int getNext(int i)
        {
            // Only the low 32 bits survive the cast, so a stored NONE comes back as -1.
            return (int) this.data[i];
        }

        void setHash(int i, int hash)
        {
            this.data[i] = (this.data[i] & 0x0FF_FF_FF_FFL) | ((hash & 0x0FF_FF_FF_FFL) << 32);
        }

        void setNext(int i, int next)
        {
            // The 32-bit mask stops a negative next such as NONE from sign-extending into the hash
            // half.
            this.data[i] = (this.data[i] & 0xFF_FF_FF_FF_00_00_00_00L) | (next & 0x0FF_FF_FF_FFL);
        }

        void setEntry(int i, int hash, int next)
        {
            // The shift by 32 discards the sign extension of the widened hash, and the mask keeps
            // next out of the hash half.
            this.data[i] = (((long) hash) << 32) | (next & 0x0FF_FF_FF_FFL);
        }

        void clearAll()
        {
            Arrays.fill(this.data, 0);
        }
    }

    /**
     * Implementations must give keys that areEqual accepts the same hashOf result, because slots
     * are screened by stored hash before areEqual runs.
     */
    public interface EqualityComparer
    {
        boolean areEqual(double x, double y);

        int hashOf(double value);
    }

    /**
     * Built fresh by the enumerator for each visited slot; the no-argument form is only the
     * enumerator's initial current.
     */
    public static class KeyValuePair<ValueType>
    {
        private final double key;
        private final ValueType value;

        public KeyValuePair()
        {
            this.key = HashUtil.defaultDouble();
            this.value = null;
        }

        public KeyValuePair(double key, ValueType value)
        {
            this.key = key;
            this.value = value;
        }

        public double getKey()
        {
            return this.key;
        }

        public ValueType getValue()
        {
            return this.value;
        }
    }
}
