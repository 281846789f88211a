/*
 * Stores key/value pairs in one open-addressed array of Bucket slots and probes it with double
 * hashing: each key's 31-bit hash picks a start slot and a step, and insert, lookup, containsKey
 * and removeKey all walk that same sequence. Insert sets the sign bit on each occupied slot it
 * passes. Removal leaves a marker slot while that bit is set, so later searches keep probing
 * instead of stopping early. Each change to the entries raises inUpdate and bumps version; lookup
 * re-reads a slot until both are steady, and enumerators fail on a version change. Growth and
 * rehash fill a new array before swapping it in, and a nested wrapper serializes writes on the
 * shared sync root.
 */
package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.collections3.EqualityComparer2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.lib.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions.SerializationException2;
import com.belvovio.viewer.internal.core.lib.runtime.system.hashing.HashSizes;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.core.lib.runtime.system.serialization.IDeserializationCallback;
import com.belvovio.viewer.internal.core.lib.runtime.system.serialization.ISerializable;
import com.belvovio.viewer.internal.core.lib.runtime.system.serialization.SerializedMemberIterator;
import com.belvovio.viewer.internal.c.a.a.c.serialization.SerializedObject;
import com.belvovio.viewer.internal.c.a.a.c.serialization.ValueHolder;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.ManagedThread;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Null keys are rejected but null values are stored as given, so lookup returning null cannot tell
 * a missing key from a null value; containsKey tells them apart.
 */
@ArrayMarker
public class HashTable implements IDeepCloneable, IDictionary, IDeserializationCallback, ISerializable, Map {
    /**
     * Null means keys use their own hashCode and equals; otherwise every hash and key comparison
     * goes through this comparer.
     */
    private EqualityComparer2 keyComparer;
    /**
     * Lock object exposed by getSyncRoot; the synchronized wrapper takes it around each write.
     */
    private final Object syncRoot = new Object();
    // A bucket whose key is the bucket array itself is a removed slot; the sign bit of its hash marks a collision.
    private Bucket[] buckets;
    /**
     * Number of live entries; removed marker slots are not counted.
     */
    private int count;
    /**
     * True while a writer is changing bucket fields; lookup spins until it sees this false
     * together with an unchanged version.
     */
    private volatile boolean inUpdate;
    private Collection2 keysView;
    /**
     * Holds the requested load factor already multiplied by 0.72, so a request of 1.0 stores 0.72;
     * threshold, rebuilds and serialization all use this scaled value.
     */
    private float loadFactor;
    /**
     * When count reaches this, the next insert grows the array before probing.
     */
    private int threshold;
    /**
     * Serialized data read back by onDeserialization; cleared once the entries have been restored.
     */
    private SerializedObject serializationInfo;
    /**
     * Counts how many times a collision bit has been set since the last rebuild; insert rehashes
     * at the same length once this exceeds threshold while more than 100 entries are live.
     */
    private int tombstones;
    private Collection2 valuesView;
    /**
     * Bumped on each change; enumerators compare it to fail fast, and lookup compares it to detect
     * a concurrent write.
     */
    private volatile int version;
    /**
     * Position in this index is the case number in onDeserialization's switch, so reordering the
     * names changes which field each entry fills.
     */
    private static final StringIndex keyNames =
            new StringIndex("LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

    /**
     * Starts with 11 slots and a stored load factor of 0.72, giving a threshold of (int) 7.92 = 7.
     */
    public HashTable() {
        this(0, 1.0f);
    }

    /**
     * Allocates nothing: buckets stay null and loadFactor and threshold stay 0. The synchronized
     * wrapper uses this, and onDeserialization treats null buckets as the state to rebuild from
     * serializationInfo.
     */
    HashTable(boolean alloc) {
    }

    public HashTable(EqualityComparer2 keyComparer) {
        this(0, 1.0f, keyComparer);
    }

    public HashTable(int capacity) {
        this(capacity, 1.0f);
    }

    @Deprecated
    public HashTable(IHashCodeProvider hashProvider, Comparator comparator) {
        this(0, 1.0f, hashProvider, comparator);
    }

    public HashTable(int capacity, EqualityComparer2 keyComparer) {
        this(capacity, 1.0f, keyComparer);
    }

    /**
     * Sizes the array so that capacity entries fit under the scaled load factor.
     */
    public HashTable(int capacity, float loadFactor) {
        if (capacity < 0) throw new ArgumentOutOfRangeException2("capacity", "Non-negative number required");
        if ((loadFactor < 0.1f) || (loadFactor > 1.0f) || Float.isNaN(loadFactor)) {
            throw new ArgumentOutOfRangeException2("loadFactor", StringUtils.format("Load factor needs to be between {0} and {1}",
                    new Object[]{0.1, 1.0}));
        }
        // Worked case: capacity 100 with load factor 1.0 stores 0.72 and asks for 100 / 0.72 ≈
        // 138.9 slots, so HashSizes.getSize(138) picks the length and threshold becomes 0.72 times
        // that length.
        this.loadFactor = 0.72f * loadFactor;
        double newCapacity = capacity / this.loadFactor;
        // Dividing by the scaled factor, which is at most 0.72, always enlarges the capacity, so a
        // capacity near Integer.MAX_VALUE is rejected here.
        if (newCapacity > Integer.MAX_VALUE) {
            throw new ArgumentException2("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
        }
        // Requests needing 11 slots or fewer all get the minimum length of 11.
        int size = 11;
        if (newCapacity > 11) {
            size = HashSizes.getSize((int) newCapacity);
        }
        buckets = createBuckets(size);
        // Truncates toward zero and stays below size because the stored factor is at most 0.72.
        threshold = (int) (this.loadFactor * size);
        inUpdate = false;
    }

    @Deprecated
    public HashTable(IDictionary dictionary, IHashCodeProvider hashProvider, Comparator comparator) {
        this(dictionary, 1.0f, hashProvider, comparator);
    }

    @Deprecated
    public HashTable(int capacity, IHashCodeProvider hashProvider, Comparator comparator) {
        this(capacity, 1.0f, hashProvider, comparator);
    }

    public HashTable(int capacity, float loadFactor, EqualityComparer2 keyComparer) {
        this(capacity, loadFactor);
        this.keyComparer = keyComparer;
    }

    /**
     * The dictionary is null-checked only after delegation because Java requires the this(...)
     * call first; the ternary keeps that call from dereferencing null. Entries go through add2, so
     * a source with two keys that are equal under the new comparer throws.
     */
    @Deprecated
    public HashTable(IDictionary dictionary, float loadFactor, IHashCodeProvider hashProvider, Comparator comparator) {
        this(dictionary != null ? dictionary.size() : 0, loadFactor, hashProvider, comparator);
        if (dictionary == null) {
            throw new ArgumentNullException2("d", "Dictionary cannot be null");
        }
        DictionaryEnumerator enumerator = dictionary.entryEnumerator();
        while (enumerator.hasNext()) {
            add2(enumerator.currentKey(), enumerator.currentValue());
        }
    }

    /**
     * If either the comparator or the provider is given, both are wrapped in a HashCodeComparer,
     * which falls back to Comparable or hashCode for the missing one; if both are null, keys use
     * their own equality.
     */
    @Deprecated
    public HashTable(int capacity, float loadFactor, IHashCodeProvider hashProvider, Comparator comparator) {
        this(capacity, loadFactor);
        if (hashProvider == null && comparator == null) {
            keyComparer = null;
        } else {
            keyComparer = new HashCodeComparer(comparator, hashProvider);
        }
    }

    /**
     * Inserts a new entry and throws if an equal key is already present; set replaces instead.
     */
    public void add2(Object key, Object value) {
        insert(key, value, true);
    }

    /**
     * Wipes every slot, including collision bits and marker slots, and resets both counters. It
     * does nothing when count is 0, so a table whose entries were all removed keeps its marker
     * slots.
     */
    public void clear() {
        if (count != 0) {
            inUpdate = true;
            for (Bucket bucket : buckets) {
                bucket.hash = 0;
                bucket.key = null;
                bucket.value = null;
            }
            count = 0;
            tombstones = 0;
            incrementVersion();
            inUpdate = false;
        }
    }

    /**
     * Builds a new table sized for count entries with the same comparer and re-adds each live
     * entry through set, so the clone holds the same key and value object references. The copied
     * loadFactor only affects the clone's later rebuilds, since the constructor already set its
     * threshold at 0.72, and each set bumps the clone's version past the copied value.
     */
    public Object deepClone() {
        Bucket[] originalBuckets = buckets;
        HashTable result = new HashTable(count, keyComparer);
        result.version = version;
        result.loadFactor = loadFactor;
        result.count = 0;
        int i = buckets.length;
        while (i > 0) {
            i--;
            Object key = originalBuckets[i].key;
            // Skips empty slots (null key) and removed slots (key is the bucket array itself).
            if (key != null && key != originalBuckets) {
                result.set(key, originalBuckets[i].value);
            }
        }
        return result;
    }

    public boolean hasKey(Object key) {
        return containsKey(key);
    }

    /**
     * Walks the key's probe sequence on a captured array reference. It stops at an empty slot or
     * at a slot without the collision bit, because no insert carried this key past such a slot;
     * scanCount caps the walk at one pass over the array.
     */
    public boolean containsKey(Object key) {
        long hash = 0;
        long incr = 0;
        Bucket currentBucket = new Bucket();
        if (key == null) throw new ArgumentNullException2("key", "Key cannot be null");
        Bucket[] lbuckets = buckets;
        long[] hashRef = {hash};
        long[] incrRef = {incr};
        long seed = initHash(key, lbuckets.length, hashRef, incrRef);
        hash = hashRef[0];
        incr = incrRef[0];
        // The seed is already in 0..2^31-1 and the long mask leaves it unchanged, so the remainder
        // is a valid index.
        int bucketNumber = (int) ((hash & 0xFFFFFFFF) % lbuckets.length);
        int scanCount = 0;
        do {
            // Copies the slot's three fields into a local so the checks below read each field
            // once.
            lbuckets[bucketNumber].copyTo(currentBucket);
            if (currentBucket.key == null) {
                return false;
            }
            // The low 31 hash bits are compared first, so the comparer is called only for slots
            // whose stored hash matches.
            if (((currentBucket.hash & 0x7FFFFFFF) == (seed & 0xFFFFFFFF)) && keysEqual(currentBucket.key, key)) {
                return true;
            }
            bucketNumber = (int) ((bucketNumber + (incr & 0xFFFFFFFF)) % lbuckets.length);
            // The step is taken before this check so the next iteration is ready; a slot without
            // the collision bit ends the chain.
            if (currentBucket.hash >= 0) {
                return false;
            }
            scanCount++;
        } while (scanCount < lbuckets.length);
        return false;
    }

    /**
     * A null value matches live slots holding null; empty and removed slots also hold null, so
     * their keys are checked first. A non-null value is tested with the stored value's equals, so
     * the stored object decides equality and the key comparer plays no part.
     */
    public boolean containsValue(Object value) {
        if (value == null) {
            int i = buckets.length;
            while (--i >= 0) {
                if ((buckets[i].key != null) && (buckets[i].key != buckets) && (buckets[i].value == null)) {
                    return true;
                }
            }
        } else {
            int i = buckets.length;
            while (--i >= 0) {
                Object itemValue = buckets[i].value;
                if ((itemValue != null) && itemValue.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills from arrayIndex upward while walking buckets from the highest index down, so the
     * output order follows slot positions, not insertion order.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Bucket[] localBuckets = buckets;
        int i = buckets.length;
        while (--i >= 0) {
            Object key = localBuckets[i].key;
            if (key != null && key != buckets) {
                array.setValueAt(new MapEntry(key, localBuckets[i].value).deepClone(), arrayIndex++);
            }
        }
    }

    /**
     * Same walk as copyEntriesTo but with keys only; callers size or check the array for count
     * items.
     */
    void copyKeysTo(SystemArray array, int arrayIndex) {
        Bucket[] localBuckets = buckets;
        int i = buckets.length;
        while (--i >= 0) {
            Object key = localBuckets[i].key;
            if (key != null && key != buckets) {
                array.setValueAt(key, arrayIndex++);
            }
        }
    }

    /**
     * Checks the target's rank, start index and free length against count before copying.
     */
    public void copyTo(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array", "Array cannot be null");
        }
        if (array.getRank() != 1) {
            throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
        }
        // Worked case: a length-10 array at index 4 leaves 6 slots, so a table with 7 entries is
        // rejected.
        if (array.getLength() - arrayIndex < count) {
            throw new ArgumentException2("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }
        copyEntriesTo(array, arrayIndex);
    }

    void copyValuesTo(SystemArray array, int arrayIndex) {
        Bucket[] localBuckets = buckets;
        int i = buckets.length;
        while (--i >= 0) {
            Object key = localBuckets[i].key;
            if (key != null && key != buckets) {
                array.setValueAt(localBuckets[i].value, arrayIndex++);
            }
        }
    }

    /**
     * Asks HashSizes for a length based on double the current one and re-inserts every live entry.
     */
    private void grow() {
        rebuild(HashSizes.getSize(buckets.length * 2));
    }

    /**
     * Mode 3 makes next() return a MapEntry for each entry.
     */
    public DictionaryEnumerator entryEnumerator() {
        return new Enumerator(this, 3);
    }

    /**
     * Overridable; initHash masks the result to 31 bits, so negative hash codes are fine.
     */
    protected int getHashCode(Object key) {
        int result;
        if (keyComparer != null) {
            result = keyComparer.getHashCodeObject(key);
        } else {
            result = key.hashCode();
        }
        return result;
    }

    /**
     * Writes the stored, already scaled load factor, the version, the array length, and parallel
     * key and value arrays of length count. A HashCodeComparer is split back into its Comparer and
     * HashCodeProvider entries, any other comparer goes under KeyComparer, and with no comparer
     * both legacy entries are written as null.
     */
    public void getObjectData(SerializedObject info, ValueHolder context) {
        if (info == null) {
            throw new ArgumentNullException2("info");
        }
        info.addFloat("LoadFactor", loadFactor);
        info.addInt("Version", version);
        if (keyComparer == null) {
            info.addValue("Comparer", null, CharFactory.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", null, CharFactory.typeOf(IHashCodeProvider.class));
        } else if (keyComparer instanceof HashCodeComparer) {
            HashCodeComparer cmp = CharFactory.asType(keyComparer, HashCodeComparer.class);
            info.addValue("Comparer", cmp.getComparer(), CharFactory.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", cmp.getHashProvider(), CharFactory.typeOf(IHashCodeProvider.class));
        } else {
            info.addValue("KeyComparer", keyComparer, CharFactory.typeOf(EqualityComparer2.class));
        }
        info.addInt("HashSize", buckets.length);
        // Both arrays are filled by the same bucket walk, so index i of Keys pairs with index i of
        // Values.
        Object[] keyValues = new Object[count];
        Object[] valueValues = new Object[count];
        copyKeysTo(SystemArray.wrapVector(keyValues), 0);
        copyValuesTo(SystemArray.wrapVector(valueValues), 0);
        info.addValue("Keys", keyValues, CharFactory.typeOf(Object[].class));
        info.addValue("Values", valueValues, CharFactory.typeOf(Object[].class));
    }

    // Double hashing: the probe step is derived from the seed.
    private long initHash(Object key, int length, long[] seedRef, long[] incrRef) {
        // Masks the hash code to 31 bits so the seed and bucket indexes are never negative.
        long seed = (long) getHashCode(key) & 0x7FFFFFFF;
        seedRef[0] = seed;
        // The step lies in 1..length-1, so it is never 0 or a multiple of the length. Worked case:
        // length 11 and seed 1000 give a start of 1000 % 11 = 10 and a step of 1 + (31 + 1) % 10 =
        // 3, so probes visit 10, 2, 5 and so on.
        incrRef[0] = 1L + (((seedRef[0] & 0xFFFFFFFF) >> 5) + 1L) % (length - 1);
        return seed;
    }

    /**
     * Walks the probe sequence to the first empty slot, remembering the first removed slot seen.
     * It keeps going past that slot so an equal key further along is still found.
     */
    private void insert(Object key, Object value, boolean add) {
        long hash = 0;
        long incr = 0;
        if (key == null) throw new ArgumentNullException2("key", "Key cannot be null");
        // Growth or rehash runs before hashing, so the start and step below are computed for the
        // array that will actually be written.
        if (count >= threshold) {
            grow();
        } else if ((tombstones > threshold) && (count > 100)) {
            rehash();
        }
        long[] hashRef = {hash};
        long[] incrRef = {incr};
        long seed = initHash(key, buckets.length, hashRef, incrRef);
        hash = hashRef[0];
        incr = incrRef[0];
        // Index of the first reusable removed slot, or -1 while none has been seen.
        int spareTombstone = -1;
        int bucketNumber = (int) ((hash & 0xFFFFFFFF) % buckets.length);
        int scanCount = 0;
        do {
            // A marker slot always carries its collision bit, since removeKey nulls the key
            // instead when no bit is set.
            if (((spareTombstone == -1) && (buckets[bucketNumber].key == buckets)) && (buckets[bucketNumber].hash < 0)) {
                spareTombstone = bucketNumber;
            }
            // An empty slot ends the chain, so the key is absent. It goes into the spare removed
            // slot if one was seen, which lies earlier in the probe order, or else here.
            if ((buckets[bucketNumber].key == null) || ((buckets[bucketNumber].key == buckets) && ((buckets[bucketNumber].hash &
                    0x80000000) == 0))) {
                if (spareTombstone != -1) {
                    bucketNumber = spareTombstone;
                }
                // inUpdate brackets the three field writes and the version bump so that lookup
                // retries instead of using a half-written slot.
                inUpdate = true;
                buckets[bucketNumber].value = value;
                buckets[bucketNumber].key = key;
                // OR keeps any collision bit already on the slot, so probes for other keys still
                // continue through it.
                buckets[bucketNumber].hash |= (int) (seed & 0xFFFFFFFF);
                count++;
                incrementVersion();
                inUpdate = false;
                return;
            } else if (((buckets[bucketNumber].hash & 0x7FFFFFFF) == (seed & 0xFFFFFFFF)) && keysEqual(buckets[bucketNumber].key,
                    key)) {
                // add is true from add2 and onDeserialization; set passes false and overwrites the
                // value without changing count.
                if (add) {
                    throw new ArgumentException2(StringUtils.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
                            new Object[]{buckets[bucketNumber].key, key}));
                } else {
                    inUpdate = true;
                    buckets[bucketNumber].value = value;
                    incrementVersion();
                    inUpdate = false;
                    return;
                }
            } else if ((spareTombstone == -1) && (buckets[bucketNumber].hash >= 0)) {
                // Marks this occupied slot as passed over. This is only needed until a spare slot
                // is found, because the new entry will sit at that earlier slot. Each mark raises
                // the tombstones counter that triggers a rehash.
                buckets[bucketNumber].hash = (int) (buckets[bucketNumber].hash | 0xffffffff80000000L);
                tombstones++;
            }
            bucketNumber = (int) ((bucketNumber + (incr & 0xFFFFFFFF)) % buckets.length);
            scanCount++;
        } while (scanCount < buckets.length);
        // A full pass found no empty slot, so the entry goes into the spare removed slot, or
        // insertion fails if there is none.
        if (spareTombstone == -1) {
            throw new InvalidOperationException2("Hashtable insert failed. Load factor too high.");
        }
        inUpdate = true;
        buckets[spareTombstone].value = value;
        buckets[spareTombstone].key = key;
        buckets[spareTombstone].hash |= (int) (seed & 0xFFFFFFFF);
        count++;
        incrementVersion();
        inUpdate = false;
    }

    /**
     * A slot whose key is the bucket array is a removed marker and never equals a real key. Its
     * low hash bits are 0, so without this check a key whose seed is 0 would be compared against
     * the marker.
     */
    protected boolean keysEqual(Object a, Object b) {
        boolean result;
        if (ObjectUtils.areIdentical(buckets, a)) {
            result = false;
        } else if (keyComparer != null) {
            result = keyComparer.isEqualObject(a, b);
        } else {
            // The stored key's equals is called with the searched key as argument.
            result = ((a != null) && a.equals(b));
        }
        return result;
    }

    /**
     * Rebuilds only when buckets is null; otherwise the call does nothing. Entries are read by
     * name in any order, the array is created at the stored length, and each pair is re-added with
     * add semantics, so a duplicate key throws. The stored version is restored last, replacing the
     * bumps made by the re-inserts.
     */
    public void onDeserialization(Object sender) {
        if (buckets == null) {
            if (serializationInfo == null) {
                throw new SerializationException2("OnDeserialization method was called while the object was not being deserialized.");
            }
            int hashsize = 0;
            Comparator comparer = null;
            IHashCodeProvider provider = null;
            Object[] serKeys = null;
            Object[] serValues = null;
            SerializedMemberIterator enumerator = serializationInfo.getKeys();
            while (enumerator.hasNext()) {
                // Names matching none of the cases are ignored here; Version is read separately at
                // the end.
                switch (keyNames.indexOf(enumerator.getName())) {
                    case 0:
                        loadFactor = serializationInfo.getFloat("LoadFactor");
                        break;
                    case 1:
                        hashsize = serializationInfo.getInt("HashSize");
                        break;
                    case 2:
                        keyComparer = (EqualityComparer2) serializationInfo.getValue("KeyComparer",
                                CharFactory.typeOf(EqualityComparer2.class));
                        break;
                    case 3:
                        comparer = (Comparator) serializationInfo.getValue("Comparer", CharFactory.typeOf(Comparator.class));
                        break;
                    case 4:
                        provider = (IHashCodeProvider) serializationInfo.getValue("HashCodeProvider",
                                CharFactory.typeOf(IHashCodeProvider.class));
                        break;
                    case 5:
                        serKeys = (Object[]) serializationInfo.getValue("Keys", CharFactory.typeOf(Object[].class));
                        break;
                    case 6:
                        serValues = (Object[]) serializationInfo.getValue("Values", CharFactory.typeOf(Object[].class));
                        break;
                }
            }
            // The stored load factor is already scaled, so it is used as is.
            threshold = (int) (loadFactor * hashsize);
            // An explicit KeyComparer wins; the legacy pair is wrapped only when no KeyComparer
            // was stored.
            if (keyComparer == null && (comparer != null || provider != null)) {
                keyComparer = new HashCodeComparer(comparer, provider);
            }
            buckets = createBuckets(hashsize);
            if (serKeys == null) {
                throw new SerializationException2("The Keys for this dictionary are missing");
            }
            if (serValues == null) {
                throw new SerializationException2("The Values for this dictionary are missing");
            }
            if (serKeys.length != serValues.length) {
                throw new SerializationException2("The keys and values arrays have different sizes");
            }
            for (int i = 0; i < serKeys.length; i++) {
                if (serKeys[i] == null) {
                    throw new SerializationException2("One of the serialized keys is null");
                }
                // insert may grow the array once count reaches the threshold computed above.
                insert(serKeys[i], serValues[i], true);
            }
            version = serializationInfo.getInt("Version");
            serializationInfo = null;
        }
    }

    /**
     * Called only by rebuild on a fresh array, with no duplicate check, no count change and no
     * scan limit, so it relies on probing reaching a free slot. It marks each occupied slot it
     * passes with the collision bit and counts it in tombstones, which rebuild has reset to 0.
     */
    private void insertRaw(Bucket[] lbuckets, Object key, Object value, int hash) {
        long hashval = hash;
        long seed = hashval;
        // Same start and step formula as initHash, applied to the already masked hash.
        long incr = 1L + (((seed & 0xFFFFFFFF) >> 5) + 1L) % (lbuckets.length - 1);
        int bucketNumber = (int) ((seed & 0xFFFFFFFF) % lbuckets.length);
        while (true) {
            if ((lbuckets[bucketNumber].key == null) || (lbuckets[bucketNumber].key == buckets)) {
                lbuckets[bucketNumber].value = value;
                lbuckets[bucketNumber].key = key;
                lbuckets[bucketNumber].hash |= hash;
                return;
            } else if (lbuckets[bucketNumber].hash >= 0) {
                lbuckets[bucketNumber].hash = (int) (lbuckets[bucketNumber].hash | 0xffffffff80000000L);
                tombstones++;
            }
            bucketNumber = (int) ((bucketNumber + (incr & 0xFFFFFFFF)) % lbuckets.length);
        }
    }

    /**
     * Same length, so only marker slots and stale collision bits are dropped.
     */
    private void rehash() {
        rebuild(buckets.length);
    }

    /**
     * The new array is filled completely before it replaces buckets, so a lookup that captured the
     * old array keeps reading unchanged slots. Only live entries are copied, with their 31-bit
     * hashes, which drops every marker slot and old collision bit.
     */
    private void rebuild(int newSize) {
        tombstones = 0;
        Bucket[] newBuckets = createBuckets(newSize);
        for (int i = 0; i < buckets.length; i++) {
            Bucket currentBucket = buckets[i];
            if ((currentBucket.key != null) && (currentBucket.key != buckets)) {
                insertRaw(newBuckets, currentBucket.key, currentBucket.value, (currentBucket.hash & 0x7FFFFFFF));
            }
        }
        inUpdate = true;
        buckets = newBuckets;
        threshold = (int) (loadFactor * newSize);
        incrementVersion();
        inUpdate = false;
    }

    /**
     * Finds the key along its probe sequence and empties its slot; an absent key returns silently.
     * If the slot's collision bit is set, the key becomes the bucket-array marker so chains
     * through it stay intact; otherwise the slot becomes fully empty.
     */
    public void removeKey(Object key) {
        long seed = 0;
        long incr = 0;
        Bucket currentBucket = new Bucket();
        if (key == null) throw new ArgumentNullException2("key", "Key cannot be null");
        long[] seedRef = {seed};
        long[] incrRef = {incr};
        long terminalSeed = initHash(key, buckets.length, seedRef, incrRef);
        seed = seedRef[0];
        incr = incrRef[0];
        int bucketNumber = (int) ((seed & 0xFFFFFFFF) % buckets.length);
        int scanCount = 0;
        do {
            currentBucket = buckets[bucketNumber];
            if (((currentBucket.hash & 0x7FFFFFFF) == (terminalSeed & 0xFFFFFFFF)) && keysEqual(currentBucket.key, key)) {
                inUpdate = true;
                // Clears the 31 hash bits and keeps only the collision bit, leaving either
                // 0x80000000 or 0.
                buckets[bucketNumber].hash = (int) (buckets[bucketNumber].hash & ~0x7fffffffL);
                if (buckets[bucketNumber].hash != 0) {
                    buckets[bucketNumber].key = buckets;
                } else {
                    buckets[bucketNumber].key = null;
                }
                // Drops the slot's reference to the value; every bucket walk tests the key first,
                // so the emptied slot is skipped.
                buckets[bucketNumber].value = null;
                count--;
                incrementVersion();
                inUpdate = false;
                return;
            }
            bucketNumber = (int) ((bucketNumber + (incr & 0xFFFFFFFF)) % buckets.length);
            // A slot without the collision bit ends the chain, so the key is not in the table.
            if (currentBucket.hash >= 0) {
                return;
            }
            scanCount++;
        } while (scanCount < buckets.length);
    }

    /**
     * Returns a wrapper over the same table, not a copy, so changes made through either one are
     * seen by both.
     */
    public static HashTable synchronizedTable(HashTable nonSync) {
        if (nonSync == null) throw new ArgumentNullException2("table");
        return new SynchronizedHashTable(nonSync);
    }

    /**
     * Snapshot of live entries in descending slot order, used by entrySet.
     */
    KeyValuePair2[] toEntryArray() {
        KeyValuePair2[] array = new KeyValuePair2[count];
        int index = 0;
        Bucket[] localBuckets = buckets;
        int i = buckets.length;
        while (--i >= 0) {
            Object key = localBuckets[i].key;
            if (key != null && key != buckets) {
                array[index++] = new KeyValuePair2(key, localBuckets[i].value);
            }
        }
        return array;
    }

    private void incrementVersion() {
        version++;
    }

    /**
     * Each slot gets its own Bucket object, since slots are mutated in place and no code checks
     * for a null slot.
     */
    private Bucket[] createBuckets(int newSize) {
        Bucket[] newBuckets = new Bucket[newSize];
        for (int i = 0; i < newBuckets.length; i++) {
            newBuckets[i] = new Bucket();
        }
        return newBuckets;
    }

    public int size() {
        return count;
    }

    /**
     * Like containsKey, but each slot is read inside a retry loop, so a slot is not used while a
     * writer has inUpdate set or has bumped version during the read. The loop sleeps 1 ms on every
     * eighth spin.
     */
    public Object lookup(Object key) {
        long hash = 0;
        long incr = 0;
        Bucket currentBucket = new Bucket();
        if (key == null) throw new ArgumentNullException2("key", "Key cannot be null");
        Bucket[] lbuckets = buckets;
        long[] hashRef = {hash};
        long[] incrRef = {incr};
        long seed = initHash(key, lbuckets.length, hashRef, incrRef);
        hash = hashRef[0];
        incr = incrRef[0];
        int bucketNumber = (int) ((hash & 0xFFFFFFFF) % lbuckets.length);
        int scanCount = 0;
        while (true) {
            int spin = 0;
            int currentVersion;
            // Re-read the bucket until no writer has touched the table meanwhile.
            do {
                // Version is read before the copy and compared after it; any change means the copy
                // may mix old and new fields.
                currentVersion = version;
                lbuckets[bucketNumber].copyTo(currentBucket);
                spin++;
                if (spin % 8 == 0) {
                    ManagedThread.sleep(1);
                }
            } while ((inUpdate || (currentVersion != version)));
            if (currentBucket.key == null) {
                return null;
            }
            if (((currentBucket.hash & 0x7FFFFFFF) == (seed & 0xFFFFFFFF)) && keysEqual(currentBucket.key, key)) {
                return currentBucket.value;
            }
            bucketNumber = (int) ((bucketNumber + (incr & 0xFFFFFFFF)) % lbuckets.length);
            if (currentBucket.hash >= 0) {
                return null;
            }
            scanCount++;
            // After one pass over every slot, the key is treated as absent.
            if (scanCount >= lbuckets.length) {
                break;
            }
        }
        return null;
    }

    /**
     * Adds or overwrites; never throws for an existing key.
     */
    public void set(Object key, Object value) {
        insert(key, value, false);
    }

    /**
     * The view is created once and cached; it reads the table live instead of copying it.
     */
    public Collection2 keys() {
        if (keysView == null) {
            Collection2 contents = new KeysView(this);
            keysView = contents;
        }
        return keysView;
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Cached like keys(); copyTo and enumeration on it read the current contents.
     */
    public Collection2 getValues() {
        if (valuesView == null) {
            Collection2 contents = new ValuesView(this);
            valuesView = contents;
        }
        return valuesView;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public Object get(Object key) {
        return lookup(key);
    }

    /**
     * Takes the previous value with a separate lookup before overwriting, so the result is null
     * both for a new key and for a stored null.
     */
    public Object put(Object key, Object value) {
        Object previous = lookup(key);
        set(key, value);
        return previous;
    }

    /**
     * Same pattern as put, lookup then removeKey; a missing key returns null without throwing.
     */
    public Object remove(Object key) {
        Object previous = lookup(key);
        removeKey(key);
        return previous;
    }

    /**
     * Each key goes through put, so an existing key's value is replaced and a null key in m
     * throws.
     */
    public void putAll(Map m) {
        for (Object key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    /**
     * Copies the keys into an array at call time; the returned set is read-only and does not
     * follow later changes to the table.
     */
    public Set keySet() {
        SystemArray keys = SystemArray.wrapVector(new Object[size()]);
        keys().copyTo(keys, 0);
        return new ArrayView(keys);
    }

    /**
     * A snapshot like keySet; values can repeat even though the returned view is a Set.
     */
    @Override
    public Collection values() {
        SystemArray values = SystemArray.wrapVector(new Object[size()]);
        getValues().copyTo(values, 0);
        return new ArrayView(values);
    }

    /**
     * Each entry is copied into a SimpleEntry, so setValue on a returned entry changes only that
     * entry, not the table.
     */
    @Override
    public Set entrySet() {
        KeyValuePair2[] entries = toEntryArray();
        Map.Entry[] jentries = new Map.Entry[entries.length];
        for (int i = 0; i < jentries.length; i++) {
            jentries[i] = new AbstractMap.SimpleEntry<Object, Object>(entries[i].getKey(), entries[i].getValue());
        }
        SystemArray values = SystemArray.wrapVector(jentries);
        return new ArrayView(values);
    }

    public BaseIterator getEnumerator() {
        return entryEnumerator();
    }

    /**
     * Iterates MapEntry objects through the same enumerator as entryEnumerator.
     */
    @Override
    public Iterator iterator() {
        return entryEnumerator();
    }

    /**
     * Read-only Set view over a fixed SystemArray snapshot; every mutator throws, and contains and
     * iteration come from the array.
     */
    private class ArrayView implements Set {
        private SystemArray array;

        ArrayView(SystemArray values) {
            this.array = values;
        }

        @Override
        public int size() {
            return array.size();
        }

        @Override
        public boolean isEmpty() {
            return array.size() == 0;
        }

        @Override
        public boolean contains(Object that) {
            return array.contains(that);
        }

        @Override
        public Iterator iterator() {
            return array.getEnumerator();
        }

        /**
         * Copies into a fresh array, so changes to the result do not reach the snapshot.
         */
        @Override
        public Object[] toArray() {
            Object[] obj = new Object[size()];
            SystemArray array2 = SystemArray.wrapVector(obj);
            array.copyTo(array2, 0);
            return obj;
        }

        @Override
        public boolean add(Object o) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new NotSupportedException2("Collection is read only");
        }

        /**
         * Checks each element with contains; an empty c returns true.
         */
        @Override
        public boolean containsAll(Collection c) {
            for (Object obj : c) {
                if (!contains(obj)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public void clear() {
            throw new NotSupportedException2("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] ts) {
            // A new array of the same element type is allocated only when ts is too small; when
            // ts is larger, slots past size() are left untouched.
            if (ts.length < size()) {
                ts = (Object[]) java.lang.reflect.Array.newInstance(ts.getClass().getComponentType(), size());
            }
            array.copyTo(SystemArray.wrapVector(ts), 0);
            return ts;
        }
    }

    /**
     * Wraps another table. Writes, containsValue, copyTo, deepClone and the view getters lock the
     * wrapped table's sync root, while lookup, containsKey, size and enumeration go straight
     * through. Inherited Map methods such as put and remove work through the overridden lookup,
     * set and removeKey. The wrapper's own buckets stay null from the allocation-free constructor.
     */
    @ArrayMarker
    private static class SynchronizedHashTable extends HashTable {
        protected HashTable table;

        SynchronizedHashTable(HashTable table) {
            super(false);
            this.table = table;
        }

        @Override
        public void add2(Object key, Object value) {
            synchronized (table.getSyncRoot()) {
                table.add2(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (table.getSyncRoot()) {
                table.clear();
            }
        }

        /**
         * The copy is made under the lock and wrapped again, so the clone is also synchronized.
         */
        @Override
        public Object deepClone() {
            HashTable clone;
            synchronized (table.getSyncRoot()) {
                clone = synchronizedTable((HashTable) table.deepClone());
            }
            return clone;
        }

        @Override
        public boolean hasKey(Object key) {
            return table.hasKey(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return table.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            boolean result;
            synchronized (table.getSyncRoot()) {
                result = table.containsValue(value);
            }
            return result;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (table.getSyncRoot()) {
                table.copyTo(array, arrayIndex);
            }
        }

        @Override
        public DictionaryEnumerator entryEnumerator() {
            return table.entryEnumerator();
        }

        /**
         * Serializes only a reference to the wrapped table under ParentTable, not its entries.
         */
        @Override
        public void getObjectData(SerializedObject info, ValueHolder context) {
            if (info == null) throw new ArgumentNullException2("info");
            info.addValue("ParentTable", table, CharFactory.typeOf(HashTable.class));
        }

        /**
         * Nothing to rebuild, since the wrapper holds no entries of its own.
         */
        @Override
        public void onDeserialization(Object sender) {
        }

        @Override
        public void removeKey(Object key) {
            synchronized (table.getSyncRoot()) {
                table.removeKey(key);
            }
        }

        @Override
        KeyValuePair2[] toEntryArray() {
            return table.toEntryArray();
        }

        @Override
        public int size() {
            return table.size();
        }

        /**
         * Unlocked: the wrapped table's lookup retries on its own while a write is in progress.
         */
        @Override
        public Object lookup(Object key) {
            return table.lookup(key);
        }

        @Override
        public void set(Object key, Object value) {
            synchronized (table.getSyncRoot()) {
                table.set(key, value);
            }
        }

        @Override
        public Collection2 keys() {
            synchronized (table.getSyncRoot()) {
                return table.keys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public Collection2 getValues() {
            synchronized (table.getSyncRoot()) {
                return table.getValues();
            }
        }

        @Override
        public BaseIterator getEnumerator() {
            return entryEnumerator();
        }

        @Override
        public Iterator iterator() {
            return entryEnumerator();
        }
    }

    /**
     * Live collection of the table's values. copyTo validates the target, and size is read from
     * the table on each call.
     */
    @ArrayMarker
    private static class ValuesView implements Collection2 {

        private final HashTable table;

        ValuesView(HashTable table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
            }
            if (array.getLength() - arrayIndex < table.size()) {
                throw new ArgumentException2("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }
            table.copyValuesTo(array, arrayIndex);
        }

        @Override
        public BaseIterator getEnumerator() {
            // Mode 2 makes next() return values.
            return new Enumerator(table, 2);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Live collection of the table's keys with the same checks as the values view; mode 1 makes
     * next() return keys.
     */
    @ArrayMarker
    static private class KeysView implements Collection2 {

        private final HashTable table;

        KeysView(HashTable table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            }
            if (array.getRank() != 1) {
                throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
            }
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
            }
            if (array.getLength() - arrayIndex < table.size()) {
                throw new ArgumentException2("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }
            table.copyKeysTo(array, arrayIndex);
        }

        @Override
        public BaseIterator getEnumerator() {
            return new Enumerator(table, 1);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Walks the table's slots from the highest index down. hasNext itself moves to the next live
     * slot and caches its key and value; next, current, currentKey and currentValue only return
     * that cached entry, so each hasNext call must be paired with one read or an entry is skipped.
     * A version change since creation makes hasNext and reset throw.
     */
    @ArrayMarker
    static private class Enumerator implements DictionaryEnumerator {
        private int index;
        private boolean valid;
        private Object key;
        private Object value;
        private int mode;
        private HashTable table;
        private int expectedVersion;

        Enumerator(HashTable table, int mode) {
            this.table = table;
            // Starts one past the last slot, because hasNext decrements before reading.
            index = table.buckets.length;
            expectedVersion = table.version;
            valid = false;
            this.mode = mode;
        }

        public boolean hasNext() {
            if (expectedVersion != table.version) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute");
            }
            while (index > 0) {
                index--;
                // Reads table.buckets afresh on each step; the version check at the top keeps one
                // walk from spanning a rebuild.
                Object keyv = table.buckets[index].key;
                if ((keyv != null) && (keyv != table.buckets)) {
                    key = keyv;
                    value = table.buckets[index].value;
                    valid = true;
                    return true;
                }
            }
            valid = false;
            return false;
        }

        public void reset() {
            if (expectedVersion != table.version) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute");
            }
            valid = false;
            index = table.buckets.length;
            key = null;
            value = null;
        }

        public Object next() {
            if (!valid) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }
            // Mode 1 gives keys, 2 gives values, and any other mode a new MapEntry.
            if (mode == 1) {
                return key;
            }
            if (mode == 2) {
                return value;
            }
            return new MapEntry(key, value);
        }

        public MapEntry current() {
            if (!valid) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }
            return new MapEntry(key, value);
        }

        public Object currentKey() {
            if (!valid) {
                throw new InvalidOperationException2("Enumeration has not started. Call HasNext");
            }
            return key;
        }

        public Object currentValue() {
            if (!valid) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }
            return value;
        }

        /**
         * Removal through the iterator is not supported.
         */
        public void remove() {
            throw new NotSupportedException2();
        }
    }

    /**
     * Plain key/value holder for toEntryArray; entrySet copies its fields into SimpleEntry
     * objects.
     */
    private static class KeyValuePair2 {
        private Object key;
        private Object value;

        public KeyValuePair2(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * One mutable slot. A null key means empty, a key equal to the owning bucket array means
     * removed, and hash holds the 31-bit seed plus the collision sign bit. copyTo lets readers
     * take a local snapshot of all three fields.
     */
    static private class Bucket extends TypedBase {

        public Object key;
        public Object value;
        public int hash;

        public Bucket() {}

        public void copyTo(Bucket que) {
            que.key = key;
            que.value = value;
            que.hash = hash;
        }

        /**
         * Copies the three field references; the key and value objects are shared, not duplicated.
         */
        public Bucket deepClone() {
            Bucket newBucket = new Bucket();
            copyTo(newBucket);
            return newBucket;
        }

        @Override
        public Object clone() {
            return deepClone();
        }

        private boolean matches(Bucket obj) {
            return ObjectUtils.areEqual(obj.key, key) && ObjectUtils.areEqual(obj.value, value) && (obj.hash == hash);
        }

        /**
         * Equal when key, value and hash all match.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.areIdentical(null, obj)) {
                return false;
            }
            if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            }
            if (!(obj instanceof Bucket)) {
                return false;
            }
            return matches((Bucket) obj);
        }

        @Override
        public int hashCode() {
            // Combines key, value and hash with factor 31, matching equals over the same three
            // fields.
            return 31 * (31 * (key != null ? key.hashCode() : 0) + (value != null ? value.hashCode() : 0)) + hash;
        }

        /**
         * Both clone spellings return the same field copy.
         */
        @Override
        public Object Clone() {
            return deepClone();
        }
    }

    /**
     * Adapts a legacy Comparator and hash provider to EqualityComparer2. Keys are equal when
     * compare returns 0, and hashes come from the provider or from hashCode, so the two must agree
     * for keys that compare equal to land in the same probe sequence.
     */
    @ArrayMarker
    static private class HashCodeComparer implements EqualityComparer2 {
        private Comparator comparer;
        private IHashCodeProvider hashProvider;

        HashCodeComparer(Comparator comparer, IHashCodeProvider hashProvider) {
            this.comparer = comparer;
            this.hashProvider = hashProvider;
        }

        /**
         * Identical references compare as 0 and null sorts before any object; with no comparator,
         * a must be usable as Comparable or the call throws.
         */
        public int compare(Object a, Object b) {
            int retValue;
            if (a == b) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            }

            if (comparer != null) {
                retValue = comparer.compare(a, b);
            } else {
                Comparable comparable = CharFactory.asType(a, Comparable.class);
                if (comparable != null) {
                    retValue = comparable.compareTo(b);
                } else {
                    throw new ArgumentException2("At least one object must implement java.lang.Comparable");
                }
            }
            return retValue;
        }

        @Override
        public boolean isEqualObject(Object x, Object y) {
            return isEqual(x, y);
        }

        @Override
        public int getHashCodeObject(Object obj) {
            return getHashCode(obj);
        }

        public boolean isEqual(Object x, Object y) {
            return compare(x, y) == 0;
        }

        /**
         * Rejects null; HashTable already throws for null keys before hashing.
         */
        public int getHashCode(Object obj) {
            int retValue;
            if (obj == null) {
                throw new ArgumentNullException2("obj");
            }
            if (hashProvider != null) {
                retValue = hashProvider.getHashCode(obj);
            } else {
                retValue = obj.hashCode();
            }
            return retValue;
        }


        /**
         * Read by getObjectData to store the legacy pair as separate entries.
         */
        Comparator getComparer() {
            return comparer;
        }

        IHashCodeProvider getHashProvider() {
            return hashProvider;
        }
    }
}
