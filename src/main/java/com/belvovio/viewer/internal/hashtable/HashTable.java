/*
 * Stores key/value pairs in one array of Bucket slots, using open addressing with double hashing:
 * a key's 31-bit hash picks the first slot, and a step derived from that hash picks each next
 * slot. insert, containsKey, get_Item and removeItem all follow that probe path. Lookups stop at
 * an empty slot or at a slot whose collision bit is clear. Removal leaves the slot array itself as
 * a deleted marker wherever other keys were placed past the slot. Writers set modifying and bump
 * modCount; get_Item rereads a slot when either shows a write, and Enumerator fails once modCount
 * moves. The views, the key/value/entry sets and the synchronized wrapper all read from one table
 * or forward to it.
 */
package com.belvovio.viewer.internal.hashtable;

import com.belvovio.viewer.internal.ported.platform.runtime.internals.hashing.HashSizeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.platform.runtime.internals.lookup.ChoiceMap;
import com.belvovio.viewer.internal.threading.ManagedThread;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ported.platform.runtime.system.collections.comparers.EqualityComparer;
import com.belvovio.viewer.internal.ported.platform.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.platform.runtime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.platform.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.platform.runtime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.ported.platform.runtime.system.exceptions.InvalidStateException;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hash table using open addressing with double hashing.
 */
public class HashTable implements IDeepCloneable, IHashTable, Map {
    private static final ChoiceMap infoNames = new ChoiceMap("LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");
    // mask for treating a value as an unsigned 32-bit number
    private static final long uint32 = 0xFFFFFFFFL;
    /**
     * Lock object handed out by getSyncRoot. This class never locks it itself; SynchronizedTable
     * locks the wrapped table's sync root around writes.
     */
    private final Object syncRoot = new Object();
    /**
     * A slot is empty when its key is null, live when its key is any other object, and a deleted
     * marker when its key is this array itself. Scans and keyEquals compare against the array by
     * reference, so a marker can never match a real key.
     */
    private Bucket[] buckets; //buckets to store HashTable values
    /**
     * Counts live entries only; deleted markers are not included. insert grows the table once this
     * reaches threshold.
     */
    private int count; // elements count in the buckets
    private EqualityComparer comparer; //hashes and compares keys
    /**
     * Bumped after every write that changes the slots: add, replace, remove, clear and rehash.
     * get_Item compares it before and after reading a slot, and Enumerator fails when it differs
     * from the value taken at creation.
     */
    private volatile int modCount; //number of modifications to the buckets
    /**
     * True only while a write is in progress; get_Item keeps rereading a slot while it is set.
     */
    private volatile boolean modifying; //flag that set when buckets are modifying
    private ICollectionView valueView;
    private ICollectionView keyView;
    /**
     * Already multiplied by 0.72 in the constructor, so a requested 1.0 is stored as 0.72 and 0.5
     * as 0.36.
     */
    private float loadFactor; //limits buckets usage
    /**
     * Live-entry count at which insert grows the table: loadFactor times the slot count, e.g. 0.72
     * * 11 slots = 7.92, truncated to 7.
     */
    private int threshold; // buckets count threshold
    /**
     * Counts collision bits set since the last rehash; removals do not lower it. insert compacts
     * the table when it exceeds threshold while more than 100 entries are live.
     */
    private int collisions; //count of collisions

    /**
     * Capacity 0 and load factor 1.0 give 11 slots and a threshold of 7.
     */
    public HashTable() {
        this(0, 1.0f);
    }

    /**
     * Leaves buckets null and every other field at its default. Only SynchronizedTable uses this,
     * and it overrides every public operation to forward to another table.
     */
    HashTable(boolean c) {
    }

    public HashTable(EqualityComparer comparer) {
        this(0, 1.0f, comparer);
    }

    public HashTable(int capacity, EqualityComparer comparer) {
        this(capacity, 1.0f, comparer);
    }

    public HashTable(int capacity, float loadFactor) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity", "Non-negative number required");
        }

        // NaN fails both range comparisons, so it needs its own check.
        if (loadFactor < 0.1f || loadFactor > 1.0f || Float.isNaN(loadFactor)) {
            throw new ArgumentOutOfRangeException2("loadFactor", StringHelper.format("Load factor needs to be between {0} and {1}",
                    new Object[]{0.1d, 1.0d}));
        }

        this.loadFactor = 0.72f * loadFactor;
        // Slot count needed so that capacity entries stay under the threshold; e.g. capacity 100
        // at load factor 1.0 gives 100 / 0.72 ≈ 138.9.
        double rawSize = capacity / this.loadFactor;
        // Guards the int cast below, since a large capacity divided by a small scaled factor can
        // exceed the int range.
        if (rawSize > Integer.MAX_VALUE) {
            throw new ArgumentException2("Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
        }

        // A raw size of 11 or less uses 11 slots. A larger one is truncated and passed to
        // HashSizeHelper.getHashSize, so 138.9 becomes getHashSize(138).
        int buckets = rawSize > 11 ? HashSizeHelper.getHashSize((int) rawSize) : 11;
        this.buckets = createBuckets(buckets);
        // Derived from the actual slot count, not from the requested capacity.
        this.threshold = (int) (this.loadFactor * buckets);
        modifying = false;
    }

    /**
     * The comparer is set after the table is built. getHash and keyEquals read it on every call,
     * and null means each key's own hashCode and equals are used.
     */
    public HashTable(int capacity, float loadFactor, EqualityComparer comparer) {
        this(capacity, loadFactor);
        this.comparer = comparer;
    }

    /**
     * Throws ArgumentException2 if an equal key is already present; set_Item replaces the value
     * instead.
     */
    public void addItem(Object key, Object value) {
        insert(key, value, true);
    }

    /**
     * Resets every slot, including deleted markers and collision bits. Nothing happens when count
     * is 0, so there is then no slot reset and no modCount change.
     */
    @Override
    public void clear() {
        if (count != 0) {
            modifying = true;
            for (int i = 0; i < buckets.length; i++) {
                buckets[i].hash = 0;
                buckets[i].key = null;
                buckets[i].value = null;
            }

            count = 0;
            collisions = 0;
            incrementModCount();
            modifying = false;
        }
    }

    /**
     * Builds a fresh table sized for count with the same comparer and re-inserts each live entry
     * through set_Item, so entries get new positions and fresh collision bits. Key and value
     * references are shared with this table. The already scaled loadFactor is copied over, but
     * threshold keeps the value the constructor computed from the default factor until the clone's
     * next rehash.
     */
    @Override
    public Object deepClone() {
        Bucket[] originalBuckets = this.buckets;
        HashTable table = new HashTable(count, comparer);
        table.modCount = modCount;
        table.loadFactor = loadFactor;
        table.count = 0;
        int bucketNumber = buckets.length;
        while (bucketNumber > 0) {
            // Copy buckets in reverse order.
            bucketNumber--;

            Object key = originalBuckets[bucketNumber].key;
            // Skips empty slots and deleted markers, whose key is the source slot array.
            if ((key != null) && (key != originalBuckets)) {
                table.set_Item(key, originalBuckets[bucketNumber].value);
            }
        }

        return table;
    }

    /**
     * Same result as containsKey.
     */
    public boolean contains(Object key) {
        return containsKey(key);
    }

    /**
     * Follows the same probe sequence as insert: start at hash mod length, advance by the step,
     * and examine at most length slots.
     */
    @Override
    public boolean containsKey(Object key) {
        long hashCode = 0L;
        long seed = 0L;
        Bucket currentBucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        }

        Bucket[] lbuckets = this.buckets;
        long[] t_0 = {hashCode};
        long[] t_1 = {seed};
        // hashAndProbe returns the same hash it writes to t_0[0], so reading back from the arrays
        // leaves hashCode unchanged and also fetches the step.
        hashCode = hashAndProbe(key, lbuckets.length, t_0, t_1);
        hashCode = t_0[0];
        seed = t_1[0];
        // Start slot is hash mod length; with 11 slots and hash 100 it is 1, and with a step of 5
        // the probe visits 1, 6, 0, 5, 10 and so on.
        for (int i = 0, bucketNumber = (int) ((hashCode & uint32) % lbuckets.length); i < lbuckets.length;
                bucketNumber = (int) ((bucketNumber + (seed & uint32)) % lbuckets.length), i++) {
            // Copies the slot into a local Bucket so that the key and hash tests read one set of
            // values.
            lbuckets[bucketNumber].copyTo(currentBucket);
            // A never-used slot ends the chain, because insert would have placed the key here or
            // earlier.
            if (currentBucket.key == null) {
                return false;
            } else if ((currentBucket.hash & Integer.MAX_VALUE) == (hashCode & uint32) && keyEquals(currentBucket.key, key)) {
                return true;
            } else if (currentBucket.hash >= 0) {
                return false;
            }
        }

        return false;
    }

    /**
     * Scans every slot instead of probing, because values are not hashed.
     */
    @Override
    public boolean containsValue(Object value) {
        // A null value counts only in a live slot, because empty slots and deleted markers also
        // hold null values.
        if (value == null) {
            for (int i = buckets.length; --i >= 0; ) {
                if ((buckets[i].key != null) && (buckets[i].key != buckets) && (buckets[i].value == null)) {
                    return true;
                }
            }
        } else {
            // Empty and deleted slots hold null, so the null test alone skips them. equals is
            // called on the stored value, not on the argument.
            for (int i = buckets.length; --i >= 0; ) {
                Object val = buckets[i].value;
                if (val != null && val.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes one converted DictionaryEntry per live slot, walking from the last slot down in the
     * same order as Enumerator; copyTo has already checked that there is room.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = this.buckets;
        for (int i = this.buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != this.buckets)) {
                DictionaryEntry entry = new DictionaryEntry(keyv, lbuckets[i].value);
                array.setValue(entry.toEntry(), arrayIndex++);
            }
        }
    }

    /**
     * Same downward walk, writing keys only; callers check array room first.
     */
    void copyKeysTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = this.buckets;
        for (int i = this.buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != this.buckets)) {
                array.setValue(keyv, arrayIndex++);
            }
        }
    }

    /**
     * Checks only that count entries fit after arrayIndex; e.g. a 10-element array with arrayIndex
     * 7 accepts at most 3 entries.
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        // Check array is valid.
        if (array == null) {
            throw new ArgumentNullException2("array", "Array cannot be null");
        } else if (array.getRank() != 1) {
            throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
        }

        // Check arrayIndex is valid.
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
        }

        // Check we have enough room.
        if ((array.getLength() - arrayIndex) < count) {
            throw new ArgumentException2(
                    "Destination array is not long enough to copy all the items in the collection. Check array index and length");
        }

        copyEntriesTo(array, arrayIndex);
    }

    /**
     * Uses the same downward slot order as copyKeysTo, so key and value arrays line up index by
     * index while the table is unchanged.
     */
    void copyValuesTo(SystemArray array, int arrayIndex) {
        Bucket[] lbuckets = this.buckets;
        for (int i = this.buckets.length; --i >= 0; ) {
            Object keyv = lbuckets[i].key;
            if ((keyv != null) && (keyv != this.buckets)) {
                array.setValue(lbuckets[i].value, arrayIndex++);
            }
        }
    }

    /**
     * Asks HashSizeHelper for a size based on twice the current slot count, e.g. getHashSize(22)
     * from 11 slots, then rebuilds into that size.
     */
    private void grow() {
        int size = HashSizeHelper.getHashSize(buckets.length * 2);
        rehash(size);
    }

    /**
     * Yields entries in descending slot order; each hasNext call advances to the next one.
     */
    @Override
    public IDictionaryEnumerator iterator() {
        return new Enumerator(this, Enumerator.Entry);
    }

    /**
     * The comparer takes precedence over the key's own hashCode. The result must not change while
     * the key is stored, because slots are found from it.
     */
    protected int getHash(Object objKey) {
        if (comparer != null)
            return comparer.hashCode(objKey);

        return objKey.hashCode();
    }

    /**
     * Drops the sign bit so the hash fits in the 31 bits a Bucket stores. The hash is returned and
     * also written to hash[0], and the step goes to seed[0].
     */
    private long hashAndProbe(Object objKey, int buckets, long[] hash, long[] seed) {
        long hashCode = getHash(objKey) & 0x7FFFFFFF;
        hash[0] = hashCode;
        // The step always falls between 1 and buckets - 1, so probing never stays on one slot;
        // e.g. hash 100 gives 100 >> 5 = 3, and with 11 slots the step is 1 + (4 % 10) = 5.
        seed[0] = (1 + (((hash[0] & uint32) >> 5) + 1) % (buckets - 1));
        return hashCode;
    }

    private void insert(Object key, Object nvalue, boolean add) {
        long hash = 0L;
        long seed = 0L;
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        } else if (count >= threshold) {
            grow();
        } else if (collisions > threshold && count > 100) {
            // Rebuild the table in place when too many collision bits are set.
            compact();
        }

        long[] t_0 = {hash};
        long[] t_1 = {seed};
        hash = hashAndProbe(key, buckets.length, t_0, t_1);
        hash = t_0[0];
        seed = t_1[0];
        // Records the first deleted marker on the probe path, so that a new key reuses it and
        // deleted slots get refilled.
        int firstEmpty = -1;
        for (int i = 0, bucketNumber = (int) ((hash & uint32) % buckets.length); i < buckets.length; bucketNumber = (int) ((bucketNumber + (seed & uint32)) % buckets.length), i++) {
            // Deleted markers always carry the collision bit, because removeItem creates one only
            // when that bit is set; this test therefore picks them out.
            if ((firstEmpty == -1) && (buckets[bucketNumber].key == buckets) && (buckets[bucketNumber].hash < 0)) {
                firstEmpty = bucketNumber;
            }

            // Reaching an empty slot means the key is not stored. It goes into the earliest
            // deleted marker seen, or into this slot if there was none.
            if ((buckets[bucketNumber].key == null) || ((buckets[bucketNumber].key == buckets) && ((buckets[bucketNumber].hash & 0x80000000) == 0))) {
                if (firstEmpty != -1) {
                    bucketNumber = firstEmpty;
                }

                modifying = true;
                buckets[bucketNumber].value = nvalue;
                buckets[bucketNumber].key = key;
                // OR keeps a collision bit already set on the slot. The hash bits are zero at this
                // point, because empty slots hold 0 and markers hold only the collision bit.
                buckets[bucketNumber].hash |= (int) (hash & uint32);
                count++;
                incrementModCount();
                modifying = false;
                return;
            }

            // The key is already stored: addItem fails, while set_Item only swaps the value and
            // leaves count unchanged.
            if ((buckets[bucketNumber].hash & 0x7FFFFFFF) == (hash & uint32) && keyEquals(buckets[bucketNumber].key, key)) {
                if (add)
                    throw new ArgumentException2(StringHelper.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'",
                            new Object[]{buckets[bucketNumber].key, key}));

                modifying = true;
                buckets[bucketNumber].value = nvalue;
                incrementModCount();
                modifying = false;
                return;
            }

            // Sets the collision bit on each occupied slot the new key steps past, so lookups know
            // to keep going. Marking stops once a deleted marker is found, because the key will
            // land there and never pass the later slots.
            if (firstEmpty == -1 && buckets[bucketNumber].hash >= 0) {
                buckets[bucketNumber].hash |= 0x80000000;
                collisions++;
            } //mark collisions
        }
        // All slots were visited without finding an empty one; a deleted marker, if one was seen,
        // still takes the key below.
        if (firstEmpty == -1) {
            throw new InvalidOperationException2("Hashtable insert failed. Load factor too high.");
        }

        // insert item in the firstEmpty slot.
        modifying = true;
        buckets[firstEmpty].value = nvalue;
        buckets[firstEmpty].key = key;
        buckets[firstEmpty].hash |= (int) (hash & uint32);
        count++;
        incrementModCount();
        modifying = false;
    }

    /**
     * The deleted marker (this table's slot array) never matches, whatever the comparer says. With
     * no comparer, item.equals(key) decides.
     */
    protected boolean keyEquals(Object item, Object key) {
        if (ObjectHelper.referenceEquals(buckets, item)) {
            return false;
        }

        if (comparer != null)
            return comparer.equals(item, key);

        return ((item != null) && item.equals(key));
    }

    /**
     * Places an entry in a fresh array during rehash without equality checks, since every key is
     * already unique. The hash arrives with its collision bit cleared. The loop stops only at a
     * slot with a null key or this table's marker, so the target array needs a free slot.
     */
    private void insertBucket(Bucket[] buckets, Object key, Object nvalue, int hash) {
        // Uses the same step formula as hashAndProbe, but with the target array's length, so later
        // lookups follow the same path.
        long seed = (1 + (((((long) hash) & uint32) >> 5) + 1) % (buckets.length - 1));
        int bucketNumber = (int) ((((long) hash) & uint32) % buckets.length);
        while (buckets[bucketNumber].key != null && buckets[bucketNumber].key != this.buckets) {
            if (buckets[bucketNumber].hash >= 0) {
                buckets[bucketNumber].hash |= 0x80000000;
                collisions++;
            } //mark collisions
            bucketNumber = (int) ((bucketNumber + (seed & uint32)) % buckets.length);
        }

        // insert item in the free slot.
        buckets[bucketNumber].value = nvalue;
        buckets[bucketNumber].key = key;
        buckets[bucketNumber].hash |= hash;
    }

    /**
     * Rebuilds at the same size, which drops deleted markers and recomputes collision bits from
     * the live entries only.
     */
    private void compact() {
        rehash(buckets.length);
    }

    /**
     * Copies live entries into a new array, then swaps it in while the modifying flag is set, so
     * get_Item retries any read that overlaps the swap. threshold then follows the new size.
     */
    private void rehash(int newSize) {
        // insertBucket recounts collisions while copying.
        collisions = 0;
        Bucket[] newBuckets = createBuckets(newSize);
        for (int nb = 0; nb < buckets.length; nb++) {
            Bucket currentBucket = buckets[nb].snapshot();
            // Skips empty slots and deleted markers; buckets still refers to the old array at this
            // point.
            if ((currentBucket.key != null) && (currentBucket.key != buckets)) {
                // Strips the collision bit; the new array gets its own bits from insertBucket.
                insertBucket(newBuckets, currentBucket.key, currentBucket.value, currentBucket.hash & Integer.MAX_VALUE);
            }
        }

        modifying = true;
        buckets = newBuckets;
        threshold = (int) (loadFactor * newSize);
        incrementModCount();
        modifying = false;
    }

    /**
     * Does nothing when the key is absent.
     */
    public void removeItem(Object key) {
        long hash = 0L;
        long seed = 0L;
        Bucket currentBucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        }

        long[] t_0 = {hash};
        long[] t_1 = {seed};
        hash = hashAndProbe(key, buckets.length, t_0, t_1);
        hash = t_0[0];
        seed = t_1[0];
        // The probe visits each slot at most once, even if every slot carries a collision bit.
        for (int i = 0, bucketNumber = (int) ((hash & uint32) % buckets.length); i < this.buckets.length; bucketNumber = (int) ((bucketNumber + (seed & uint32)) % buckets.length), i++) {
            buckets[bucketNumber].copyTo(currentBucket);
            if ((currentBucket.hash & 0x7FFFFFFF) == (hash & uint32) && keyEquals(currentBucket.key, key)) {
                modifying = true;
                // Keeps only the collision bit. If it is set, other keys were placed past this
                // slot, so the slot becomes a deleted marker and their probe chains stay intact;
                // otherwise it becomes a plain empty slot.
                buckets[bucketNumber].hash &= 0x80000000;
                if (buckets[bucketNumber].hash != 0) {
                    buckets[bucketNumber].key = buckets;
                } else {
                    buckets[bucketNumber].key = null;
                }

                buckets[bucketNumber].value = null;
                // collisions is not lowered here; only a rehash resets it.
                count--;
                incrementModCount();
                modifying = false;
                return;
            }

            // A clear collision bit on a non-matching slot ends the search, as in containsKey.
            // Empty slots end it too, since their hash is 0.
            if (((currentBucket.hash) >= 0)) {
                return;
            }
        }
    }

    /**
     * Returns a wrapper that locks this table's sync root. The table passed in can still be used
     * directly, without that lock.
     */
    public static HashTable synchronizedTable(HashTable table) {
        if (table == null) {
            throw new ArgumentNullException2("table");
        }

        return new SynchronizedTable(table);
    }

    /**
     * Builds a snapshot of live entries in descending slot order; the array length is count, so
     * count must equal the number of live slots.
     */
    Pair[] entries() {
        Pair[] entries = new Pair[count];
        int entriesCount = 0;
        Bucket[] buckets = this.buckets;
        for (int i = this.buckets.length; --i >= 0; ) {
            Object keyv = buckets[i].key;
            if ((keyv != null) && (keyv != this.buckets)) {
                entries[entriesCount++] = new Pair(keyv, buckets[i].value);
            }
        }
        return entries;
    }

    private void incrementModCount() {
        modCount++;
    }

    /**
     * Each slot is its own Bucket object with a null key and hash 0, so scans never meet a null
     * slot reference.
     */
    private Bucket[] createBuckets(int newSize) {
        Bucket[] newBuckets = new Bucket[newSize];
        for (int i = 0; i < newBuckets.length; i++) {
            newBuckets[i] = new Bucket();
        }
        return newBuckets;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * Reads without locking by copying each slot inside a retry loop. Returns null both for a
     * missing key and for a key stored with a null value.
     */
    @Override
    public Object get_Item(Object key) {
        long hash = 0L;
        long seed = 0L;
        Bucket currentBucket = new Bucket();
        if (key == null) {
            throw new ArgumentNullException2("key", "Key cannot be null");
        }

        // Keeps the array read at the start, so one lookup uses one array's length and slots.
        Bucket[] lbuckets = this.buckets;
        long[] t_0 = {hash};
        long[] t_1 = {seed};
        hash = hashAndProbe(key, lbuckets.length, t_0, t_1);
        hash = t_0[0];
        seed = t_1[0];
        for (int i = 0, bucketNumber = (int) ((hash & uint32) % lbuckets.length); i < lbuckets.length;
                bucketNumber = (int) ((bucketNumber + (seed & uint32)) % lbuckets.length), i++) {
            int spins = 0;
            int version;
            // Re-read the bucket until no writer changed the table meanwhile.
            do {
                // The version is read before copying; a changed modCount or a set modifying flag
                // afterwards means a writer may have overlapped the copy.
                version = modCount;

                lbuckets[bucketNumber].copyTo(currentBucket);
                // Every 8th retry sleeps via ManagedThread.sleep(1) instead of spinning without
                // pause.
                if (++spins % 8 == 0) {
                    ManagedThread.sleep(1);
                }
            } while (this.modifying || version != this.modCount);

            if (currentBucket.key == null) {
                return null;
            }

            if (((currentBucket.hash & 0x7FFFFFFF) == (hash & uint32)) &&
                    keyEquals(currentBucket.key, key)) {
                return currentBucket.value;
            }

            // A clear collision bit means no stored key was pushed past this slot, so the lookup
            // ends here.
            if (((currentBucket.hash) >= 0)) {
                return null;
            }
        }

        return null;
    }

    /**
     * Adds the key or replaces its value, never throwing on a duplicate.
     */
    @Override
    public void set_Item(Object key, Object value) {
        insert(key, value, false);
    }

    /**
     * Created once and cached. The returned ValuesCollection copies keys through copyKeysTo and
     * iterates in Enumerator.Key mode.
     */
    @Override
    public ICollectionView getKeys() {
        if (keyView == null) {
            keyView = new ValuesCollection(this);
        }

        return keyView;
    }

    @Override
    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Cached KeysCollection whose copyTo and iterator both produce the table's values.
     */
    public ICollectionView getValues() {
        if (valueView == null) {
            valueView = new KeysCollection(this);
        }

        return valueView;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Object get(Object key) {
        return get_Item(key);
    }

    /**
     * Reads the old value and then stores the new one as two separate operations; returns null
     * when the key was absent or mapped to null.
     */
    @Override
    public Object put(Object key, Object value) {
        Object oldval = get_Item(key);
        set_Item(key, value);
        return oldval;
    }

    /**
     * Returns the value read just before removal, or null if the key was absent.
     */
    @Override
    public Object remove(Object key) {
        Object oldval = get_Item(key);
        removeItem(key);
        return oldval;
    }

    /**
     * Puts one key at a time, so a null key in m throws from get_Item after the earlier keys have
     * already been stored.
     */
    @Override
    public void putAll(Map m) {
        for (Object key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    /**
     * Copies the keys into a new array at call time, so later table changes do not show in the
     * set, and the set rejects changes.
     */
    @Override
    public Set keySet() {
        SystemArray keys = SystemArray.wrap(new Object[size()]);
        getKeys().copyTo(keys, 0);
        return new ReadOnlySet(keys);
    }

    /**
     * Wraps a snapshot of the values in a ReadOnlySet; because it is backed by an array, equal
     * values appear as many times as they are stored.
     */
    @Override
    public Collection values() {
        SystemArray valuesArray = SystemArray.wrap(new Object[size()]);
        getValues().copyTo(valuesArray, 0);
        return new ReadOnlySet(valuesArray);
    }

    /**
     * Each SimpleEntry is a copy, so setValue on it changes only that entry, not the table.
     */
    @Override
    public Set entrySet() {
        Pair[] entries = entries();

        Map.Entry[] arr = new Map.Entry[entries.length];
        for (int i = 0; i < arr.length; i++)
            arr[i] = new AbstractMap.SimpleEntry(entries[i].getKey(), entries[i].getValue());

        return new ReadOnlySet(SystemArray.wrap(arr));
    }

    /**
     * Forwards each public operation to the wrapped table. Writes, clone, containsValue, copyTo
     * and the view getters hold its sync root, while contains, containsKey, get_Item, size,
     * iterator and entries forward without locking. Inherited methods such as put, get, keySet and
     * entrySet go through these overrides.
     */
    private static class SynchronizedTable extends HashTable {
        protected HashTable table;

        SynchronizedTable(HashTable table) {
            // super(false) leaves this object's own slot array null, so every operation must reach
            // the wrapped table instead.
            super(false);
            this.table = table;
        }

        @Override
        public void addItem(Object key, Object value) {
            synchronized (table.getSyncRoot()) {
                table.addItem(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized (table.getSyncRoot()) {
                table.clear();
            }
        }

        @Override
        public Object deepClone() {
            synchronized (table.getSyncRoot()) {
                // Wraps the clone again so that it is synchronized as well.
                return HashTable.synchronizedTable((HashTable) table.deepClone());
            }
        }

        @Override
        public boolean contains(Object key) {
            return table.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return table.containsKey(key);
        }

        @Override
        public boolean containsValue(Object key) {
            synchronized (table.getSyncRoot()) {
                return table.containsValue(key);
            }
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            synchronized (table.getSyncRoot()) {
                table.copyTo(array, arrayIndex);
            }
        }

        @Override
        public IDictionaryEnumerator iterator() {
            return table.iterator();
        }

        @Override
        public void removeItem(Object key) {
            synchronized (table.getSyncRoot()) {
                table.removeItem(key);
            }
        }

        @Override
        Pair[] entries() {
            return table.entries();
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object get_Item(Object key) {
            return table.get_Item(key);
        }

        @Override
        public void set_Item(Object key, Object value) {
            synchronized (table.getSyncRoot()) {
                table.set_Item(key, value);
            }
        }

        @Override
        public ICollectionView getKeys() {
            synchronized (table.getSyncRoot()) {
                return table.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }

        @Override
        public ICollectionView getValues() {
            synchronized (table.getSyncRoot()) {
                return table.getValues();
            }
        }
    }

    /**
     * View returned by getValues: copyTo writes the table's values and iterator yields values. It
     * holds no entries of its own, so its size and contents follow the live table.
     */
    private static class KeysCollection implements ICollectionView {
        private HashTable table;

        KeysCollection(HashTable table) {
            this.table = table;
        }

        /**
         * Checks room against the table's current size, then writes values in descending slot
         * order.
         */
        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            // Check array is valid.
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            } else if (array.getRank() != 1) {
                throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
            }

            // Check index is valid.
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
            }

            // Check we have enough room.
            if ((array.getLength() - arrayIndex) < table.size()) {
                throw new ArgumentException2(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            table.copyValuesTo(array, arrayIndex);
        }

        @Override
        public IEnumerator2 iterator() {
            return new Enumerator(table, Enumerator.Value);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public boolean isSynchronized() {
            return table.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }
    }

    /**
     * View returned by getKeys: copyTo writes keys and iterator yields keys, read from the live
     * table.
     */
    private static class ValuesCollection implements ICollectionView {
        private HashTable table;

        ValuesCollection(HashTable table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            // Check array is valid.
            if (array == null) {
                throw new ArgumentNullException2("array", "Array cannot be null");
            } else if (array.getRank() != 1) {
                throw new ArgumentException2("Only single dimensional arrays are supported for the requested action");
            }

            // Check index is valid.
            if (arrayIndex < 0) {
                throw new ArgumentOutOfRangeException2("arrayIndex", "Non-negative number required");
            }

            // Check we have enough room.
            if ((array.getLength() - arrayIndex) < table.size()) {
                throw new ArgumentException2(
                        "Destination array is not long enough to copy all the items in the collection. Check array index and length");
            }

            // Writes keys in the same descending slot order that the value view uses.
            table.copyKeysTo(array, arrayIndex);
        }

        @Override
        public IEnumerator2 iterator() {
            return new Enumerator(table, Enumerator.Key);
        }

        @Override
        public int size() {
            return table.size();
        }

        @Override
        public boolean isSynchronized() {
            return table.isSynchronized();
        }

        @Override
        public Object getSyncRoot() {
            return table.getSyncRoot();
        }
    }

    /**
     * Walks the slot array from the last index down to 0, skipping empty slots and deleted
     * markers. hasNext moves to the next live slot and caches its key and value, so it must be
     * called once before each next, getKey, getValue or getEntry, and calling it twice passes over
     * an entry.
     */
    private static class Enumerator implements IDictionaryEnumerator {
        /**
         * The mode picks what next returns: the key, the value, or a new DictionaryEntry for
         * Entry.
         */
        private static final int Key = 1;
        private static final int Value = 2;
        private static final int Entry = 3;

        private HashTable table;
        /**
         * The next slot examined is index - 1; it starts at the slot count.
         */
        private int index;
        private Object key;
        private Object value;
        /**
         * Taken at creation and never refreshed, so any later write makes hasNext and reset throw.
         */
        private int expectedModCount;
        /**
         * True only after hasNext has returned true; the accessors throw otherwise.
         */
        private boolean started;
        private int mode;

        Enumerator(HashTable table, int mode) {
            this.table = table;
            index = table.buckets.length;
            expectedModCount = table.modCount;
            started = false;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            if (expectedModCount != table.modCount) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute");
            }

            while (index > 0) {
                index--;
                Object keyv = table.buckets[index].key;
                if ((keyv != null) && (keyv != table.buckets)) {
                    key = keyv;
                    value = table.buckets[index].value;
                    started = true;
                    return true;
                }
            }

            // After the last entry, the accessors throw until reset is called.
            started = false;
            return false;
        }

        @Override
        public void reset() {
            // reset does not refresh expectedModCount, so it cannot recover an enumerator over a
            // table that changed.
            if (expectedModCount != table.modCount) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute");
            }

            started = false;
            // Rereads the slot count, which a rehash may have changed.
            index = table.buckets.length;
            key = null;
            value = null;
        }

        @Override
        public Object next() {
            // next does not advance; it returns the item cached by the last hasNext.
            if (!started) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }

            if (mode == Key) {
                return key;
            } else if (mode == Value) {
                return value;
            } else {
                return new DictionaryEntry(key, value);
            }
        }

        @Override
        public DictionaryEntry getEntry() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }

            return new DictionaryEntry(key, value);
        }

        @Override
        public Object getKey() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has not started. Call HasNext");
            }

            return key;
        }

        @Override
        public Object getValue() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has either not started or has already finished");
            }

            return value;
        }

        @Override
        public void remove() {
            // Removal through the enumerator is not supported.
            throw new InvalidStateException();
        }
    }

    /**
     * Set view over a fixed SystemArray snapshot. Reads delegate to the array and every mutator
     * throws InvalidStateException.
     */
    private class ReadOnlySet implements Set {
        private SystemArray items;

        ReadOnlySet(SystemArray items) {
            this.items = items;
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isEmpty() {
            return items.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            return items.contains(o);
        }

        @Override
        public Iterator iterator() {
            return items.iterator();
        }

        @Override
        public Object[] toArray() {
            // toArray method must return only elements of the collection and nothing else
            Object[] array = new Object[size()];
            SystemArray arr = SystemArray.wrap(array);
            items.copyTo(arr, 0);
            return array;
        }

        @Override
        public boolean add(Object o) {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public boolean containsAll(Collection c) {
            // An empty c gives true; otherwise each element is tested with contains.
            for (Object o : c) {
                if (!contains(o)) return false;
            }

            return true;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public void clear() {
            throw new InvalidStateException("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] a) {
            // Reuses a when it is large enough; otherwise creates a new array of a's component
            // type with exactly size() elements.
            if (a.length < size()) {
                a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size());
            }
            items.copyTo(SystemArray.wrap(a), 0);
            return a;
        }
    }

    /**
     * Key/value holder built by entries() and turned into SimpleEntry objects by entrySet.
     */
    private static class Pair {
        private Object key;
        private Object value;

        public Pair(Object key, Object value) {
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
     * One slot. hash keeps the key's 31-bit hash in the low bits and a collision flag in bit 31,
     * which makes the int negative, so scans test hash >= 0 to see whether the flag is clear.
     */
    private static class Bucket extends CloneableBase {
        public Object key;      // Key of entry
        public Object value;
        public int hash;        // 31 LSB of hashcode + 1 collision bit

        public Bucket() {
        }

        /**
         * Copies all three fields, including the collision bit.
         */
        public void copyTo(Bucket other) {
            other.key = this.key;
            other.value = this.value;
            other.hash = this.hash;
        }

        public Bucket snapshot() {
            Bucket copy = new Bucket();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return snapshot();
        }

        /**
         * Requires equal keys and values under ObjectHelper.areEqual and an identical hash,
         * including the collision bit.
         */
        private boolean matches(Bucket other) {
            return ((ObjectHelper.areEqual(other.key, key)) && (ObjectHelper.areEqual(other.value, value)) &&
                    (other.hash == hash));
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Bucket)) {
                return false;
            }

            return matches((Bucket) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that matches compares, so equal buckets hash equally.
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + hash;
            return result;
        }

        @Override
        public Object Clone() {
            return snapshot();
        }

        @Override
        public void CloneTo(Object other) {
            // other must be a Bucket, otherwise the cast throws ClassCastException.
            copyTo((Bucket) other);
        }
    }
}
