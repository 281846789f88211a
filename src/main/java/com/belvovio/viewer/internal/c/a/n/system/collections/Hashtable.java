/*
 * Maps non-null keys to values with open addressing and double hashing over an array of Bucket
 * slots, offered both through IDictionary-style methods (addItem, get_Item, set_Item, removeItem)
 * and through java.util.Map. Lookups, insertions and removals derive a start slot and a step from
 * the key hash, then probe slot by slot until they hit an empty slot or a slot whose sign bit says
 * no chain runs past it. Writers set the volatile modifying flag and bump version around each
 * change; get_Item rereads while either shows a write in progress, and enumerators fail once the
 * version moves. Insertion grows the table when count reaches threshold, or rebuilds it at the
 * same length when many chain marks pile up. Keys and Values are live views while keySet, values
 * and entrySet return copied snapshots, and a synchronized wrapper forwards to a target table
 * under its sync root.
 */
package com.belvovio.viewer.internal.c.a.n.system.collections;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.shared.platform.dotnet.internal.flags.PropertyNames;
import com.belvovio.viewer.internal.c.a.n.internal.threading.ManagedThread;
import com.belvovio.viewer.internal.shared.platform.dotnet.system.collections.Generic.IGenericEqualityComparer;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keys are never null: containsKey, insert, removeItem and get_Item all throw
 * ArgumentNullException for a null key. Values may be null, so a null from get_Item does not tell
 * a missing key from a stored null.
 */
public class Hashtable implements DeepCloneable, IDictionary, Map {
    /**
     * Optional comparer; when null, getHash and keyEquals fall back to the key's own hashCode and
     * equals.
     */
    private IGenericEqualityComparer comparer;
    /**
     * Lock object returned by getSyncRoot; the synchronized wrapper and the Keys and Values views
     * all hand out this same object.
     */
    private Object syncRoot = new Object();
    /**
     * The array reference itself doubles as the deleted-slot marker stored in Bucket.key, and code
     * tests for it by identity; replacing the array in rehash drops all old markers.
     */
    private Hashtable.Bucket[] buckets;
    /**
     * Counts live entries only; deleted markers are not included.
     */
    private int count;
    /**
     * True while a writer is changing slots; get_Item rereads a slot until it sees false together
     * with an unchanged version.
     */
    private volatile boolean modifying;
    private ICollection keysView;
    /**
     * Holds the requested factor times 0.72, so the default 1.0 is stored as 0.72 and the accepted
     * range 0.1 to 1.0 becomes 0.072 to 0.72.
     */
    private float loadFactor;
    /**
     * Entry count at which insert grows the table: slot count times the stored factor, truncated.
     */
    private int threshold;
    /**
     * Counts sign bits newly set on chained slots since the last rehash; insert rebuilds in place
     * once it exceeds threshold while more than 100 entries are live. removeItem never changes it.
     */
    private int deletedCount;
    private ICollection valuesView;
    /**
     * Bumped by markModified after every change; enumerators and get_Item compare against it to
     * detect writes.
     */
    private volatile int version;
    private static final PropertyNames propertyNames = new PropertyNames("LoadFactor", "HashSize", "KeyComparer", "Comparer", "HashCodeProvider", "Keys", "Values");

    /**
     * Capacity 0 and factor 1.0 give 11 slots and a threshold of 7, since 11 * 0.72 = 7.92
     * truncates to 7.
     */
    public Hashtable() {
        this(0, 1.0F);
    }

    /**
     * Leaves every field at its default, buckets included as null; the synchronized wrapper calls
     * it and forwards the operations it overrides to its target instead of using these fields.
     */
    Hashtable(boolean trash) {
    }

    public Hashtable(int capacity, IGenericEqualityComparer equalityComparer) {
        this(capacity, 1.0F, equalityComparer);
    }

    public Hashtable(int capacity, float loadFactor) {
        if(capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
        } else if(loadFactor < 0.1F || loadFactor > 1.0F || Float.isNaN(loadFactor)) {
            throw new ArgumentOutOfRangeException("loadFactor", StringUtils.format("Load factor needs to be between {0} and {1}", new Object[]{Double.valueOf(0.1D), Double.valueOf(1.0D)}));
        } else {
            this.loadFactor = 0.72F * loadFactor;
            // Slot count needed to hold capacity entries under the threshold; e.g. capacity 100
            // with factor 1.0 gives 100 / 0.72 ≈ 138.9.
            double diff = capacity / this.loadFactor;
            if(diff > 2.147483647E9D) {
                throw new ArgumentException("Hashtable\'s capacity overflowed and went negative. Check load factor, capacity and the current size of the table");
            } else {
                // Tables never start below 11 slots; larger requests go to HashSizes.nextSize of
                // the truncated count, 138 in the example above.
                int size = diff > 11.0D?com.belvovio.viewer.internal.shared.platform.dotnet.internal.hashing.HashSizes.nextSize((int)diff):11;
                this.buckets = this.createBuckets(size);
                this.threshold = (int)((float)size * this.loadFactor);
                this.modifying = false;
            }
        }
    }

    public Hashtable(int capacity, float loadFactor, IGenericEqualityComparer equalityComparer) {
        this(capacity, loadFactor);
        // The comparer is set after the delegated constructor has already sized the table, which
        // does not depend on it.
        this.comparer = equalityComparer;
    }

    /**
     * Throws ArgumentException when the key is already present; set_Item replaces the value
     * instead.
     */
    public void addItem(Object key, Object value) {
        this.insert(key, value, true);
    }

    @Override
    public void clear() {
        // With count zero it returns at once, leaving any deleted markers, chain bits and the
        // version as they are.
        if(this.count != 0) {
            this.modifying = true;

            for(int i = 0; i < this.buckets.length; ++i) {
                // Resetting hash to 0 also clears chain bits, so later probes stop at these slots.
                this.buckets[i].hash = 0;
                this.buckets[i].key = null;
                this.buckets[i].value = null;
            }

            this.count = 0;
            this.deletedCount = 0;
            this.markModified();
            this.modifying = false;
        }
    }

    /**
     * Builds a new table sized for the current count with the same comparer and reinserts each
     * live entry through set_Item; keys and values are shared by reference, not cloned.
     */
    @Override
    public Object deepClone() {
        Hashtable.Bucket[] b1 = this.buckets;
        Hashtable tempCopy = new Hashtable(this.count, this.comparer);
        // Each reinsertion below bumps this copied version again, so the clone's version ends
        // above this table's unless the table is empty.
        tempCopy.version = this.version;
        // Copies the already scaled factor, so later rehashes of the clone use the same factor;
        // the threshold stays as the constructor computed it.
        tempCopy.loadFactor = this.loadFactor;
        tempCopy.count = 0;

        int i = this.buckets.length;
        while(i > 0) {
            --i;
            Object key = b1[i].key;
            // Comparing with the bucket array skips deleted markers.
            if(key != null && key != b1) {
                tempCopy.set_Item(key, b1[i].value);
            }
        }

        return tempCopy;
    }

    public boolean contains(Object key) {
        return this.containsKey(key);
    }

    /**
     * Follows the same probe sequence as insert, returning false at an empty slot or after a
     * non-matching slot without a chain bit, and giving up after as many tries as there are slots.
     */
    @Override
    public boolean containsKey(Object key) {
        long unusedHash = 0L;
        long unusedStep = 0L;

        Hashtable.Bucket b1 = new Hashtable.Bucket();
        if(key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        } else {
            // Probes through a local copy of the array reference, so a rehash that swaps arrays
            // does not switch arrays mid-probe.
            Hashtable.Bucket[] currentBuckets = this.buckets;
            long[] l1 = new long[]{0L};
            long[] l2 = new long[]{0L};
            long seed = this.hashKey(key, currentBuckets.length, l1, l2);
            long increment = l1[0];
            long grabVersion = l2[0];
            int ntry = 0;
            // Start slot is the hash modulo the length; e.g. hash 100 in 11 slots starts at slot
            // 1.
            int i = (int)((increment & 4294967295L) % (long)currentBuckets.length);

            do {
                currentBuckets[i].copyInto(b1);
                if(b1.key == null) {
                    return false;
                }

                // The chain bit is masked off before hashes are compared, and keyEquals rejects
                // deleted markers, so a removed key with the same hash never matches.
                if(((long)b1.hash & 2147483647L) == (seed & 4294967295L) && this.keyEquals(b1.key, key)) {
                    return true;
                }

                // The step is taken before the chain test; a slot whose sign bit is clear was
                // never marked as probed past by an insertion, so the key cannot lie further
                // along.
                i = (int)((i + (grabVersion & 4294967295L)) % (long)currentBuckets.length);
                if(b1.hash >= 0) {
                    return false;
                }

                ++ntry;
            } while(ntry < currentBuckets.length);

            return false;
        }
    }

    /**
     * Scans every slot instead of probing, so its cost grows with the table length; values are
     * compared with their own equals, never with the key comparer.
     */
    @Override
    public boolean containsValue(Object value) {
        int i;
        if(value == null) {
            for(i = this.buckets.length; --i >= 0; ) {
                // Deleted slots also hold a null value, so the key tests keep them from matching a
                // search for null.
                if(this.buckets[i].key != null && this.buckets[i].key != this.buckets && this.buckets[i].value == null) {
                    return true;
                }
            }
        } else {
            for(i = this.buckets.length; --i >= 0; ) {
                Object v = this.buckets[i].value;
                // Empty and deleted slots hold null and fall out at the null check.
                if(v != null && v.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes one cloned DictionaryEntry per live entry, from the highest slot down, at consecutive
     * indexes starting at arrayIndex; the room check happens in copyTo.
     */
    private void copyEntriesTo(SystemArray array, int arrayIndex) {
        Hashtable.Bucket[] buckets = this.buckets;

        for(int i = this.buckets.length; --i >= 0; ) {
            Object key = buckets[i].key;
            if(key != null && key != this.buckets) {
                array.setValueAt((new DictionaryEntry(key, buckets[i].value)).Clone(), arrayIndex++);
            }
        }

    }

    /**
     * Walks slots in the same order as copyValuesTo and copyEntriesTo, so keys and values copied
     * at the same offset belong together if the table is unchanged between the calls.
     */
    void copyKeysTo(SystemArray array, int arrayIndex) {
        Hashtable.Bucket[] buckets = this.buckets;

        for(int i = this.buckets.length; --i >= 0; ) {
            Object key = buckets[i].key;
            if(key != null && key != this.buckets) {
                array.setValueAt(key, arrayIndex++);
            }
        }

    }

    /**
     * All checks run before any write, so a failing call leaves the array untouched; e.g. length
     * 10, arrayIndex 8 and count 3 fail because 10 - 8 < 3.
     */
    @Override
    public void copyTo(SystemArray array, int arrayIndex) {
        if(array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
        } else if(array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        } else if(arrayIndex < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        } else if(array.getLength() - arrayIndex < this.count) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        } else {
            this.copyEntriesTo(array, arrayIndex);
        }
    }

    void copyValuesTo(SystemArray array, int arrayIndex) {
        Hashtable.Bucket[] buckets = this.buckets;

        for(int i = this.buckets.length; --i >= 0; ) {
            Object key = buckets[i].key;
            if(key != null && key != this.buckets) {
                array.setValueAt(buckets[i].value, arrayIndex++);
            }
        }

    }

    /**
     * Rehashes into HashSizes.nextSize of twice the current length, which also clears deleted
     * markers and chain bits.
     */
    private void grow() {
        this.rehash(com.belvovio.viewer.internal.shared.platform.dotnet.internal.hashing.HashSizes.nextSize(this.buckets.length * 2));
    }

    /**
     * Mode 3 makes next return a DictionaryEntry for each live entry.
     */
    @Override
    public IDictionaryEnumerator iterator() {
        return new Hashtable.HashtableEnumerator(this, 3);
    }

    /**
     * Used for every hash the table computes; an override must agree with keyEquals so equal keys
     * get equal hashes.
     */
    protected int getHash(Object key) {
        return this.comparer != null?this.comparer.hashCode(key):key.hashCode();
    }

    // Returns the non-negative hash; l1 receives the same hash, l2 the probe step.
    private long hashKey(Object key, int buckets, long[] l1, long[] l2) {
        // E.g. hash 100 with 11 slots: k = 100, (100 >> 5) + 1 = 4, 4 % 10 = 4, step 5, so probes
        // visit 1, 6, 0, 5, 10, 4 and so on. The mask clears the sign of a negative hash.
        long k = (long)this.getHash(key) & 2147483647L;
        l1[0] = k;
        // The step lies between 1 and length - 1, so each probe moves to another slot.
        l2[0] = 1L + (((l1[0] & 4294967295L) >> 5) + 1L) % (long)(buckets - 1);
        return k;
    }

    /**
     * Shared by addItem and set_Item; add chooses whether an existing key throws or has its value
     * replaced.
     */
    private void insert(Object key, Object value, boolean add) {
        long[] hashHolder = new long[]{0L};
        long[] stepHolder = new long[]{0L};
        if(key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        } else {
            // Capacity is checked before probing, so the table may grow even when the key already
            // exists and only its value changes; e.g. a default table holding 7 entries grows on
            // any set_Item.
            if(this.count >= this.threshold) {
                this.grow();
            } else if(this.deletedCount > this.threshold && this.count > 100) {
                this.rehashInPlace();
            }

            // Hashed after any resize, because the start slot and step depend on the current
            // length.
            long seed = this.hashKey(key, this.buckets.length, hashHolder, stepHolder);
            long increment = hashHolder[0];
            long grabVersion = stepHolder[0];
            int ntry = 0;
            // First reusable deleted slot on the probe path; the key lands there unless an
            // existing copy of it turns up further along.
            int emptySlot = -1;
            int i = (int)((increment & 4294967295L) % (long)this.buckets.length);

            do {
                // Only deleted markers still carrying a chain bit are recorded here; the loop
                // keeps probing past them to look for the key.
                if(emptySlot == -1 && this.buckets[i].key == this.buckets && this.buckets[i].hash < 0) {
                    emptySlot = i;
                }

                // An empty slot, or a deleted slot outside any chain, ends the search: the key is
                // absent, so it is stored here or in the earlier recorded slot.
                if(this.buckets[i].key == null || this.buckets[i].key == this.buckets && (this.buckets[i].hash & 2147483648L) == 0L) {
                    if(emptySlot != -1) {
                        i = emptySlot;
                    }

                    this.modifying = true;
                    this.buckets[i].value = value;
                    this.buckets[i].key = key;
                    // OR keeps the chain bit a reused deleted slot already has; an empty slot has
                    // hash 0, so it just receives the hash.
                    this.buckets[i].hash = (int)((long)this.buckets[i].hash | (seed & 4294967295L));
                    ++this.count;
                    this.markModified();
                    this.modifying = false;
                    return;
                }

                // Hash and key match: addItem throws, set_Item overwrites only the value and
                // leaves key and hash in place.
                if(((long)this.buckets[i].hash & 2147483647L) == (seed & 4294967295L) && this.keyEquals(this.buckets[i].key, key)) {
                    if(add) {
                        throw new ArgumentException(StringUtils.format("Item has already been added. Key in dictionary: \'{0}\'  Key being added: \'{1}\'", new Object[]{this.buckets[i].key, key}));
                    }

                    this.modifying = true;
                    this.buckets[i].value = value;
                    this.markModified();
                    this.modifying = false;
                    return;
                }

                // Until a reusable slot is found, each occupied slot probed past gets its chain
                // bit, so lookups for this key will continue past it; each newly set bit counts
                // toward deletedCount.
                if(emptySlot == -1 && this.buckets[i].hash >= 0) {
                    Hashtable.Bucket probed = this.buckets[i];
                    // The low 32 bits of 4294967295L << 31 are 0x80000000, so after the int cast
                    // only the sign bit is added.
                    probed.hash = (int)((long)probed.hash | 4294967295L << 31);
                    ++this.deletedCount;
                }

                i = (int)((i + (grabVersion & 4294967295L)) % (long)this.buckets.length);
                ++ntry;
            } while(ntry < this.buckets.length);

            // Every slot on the path was tried; a recorded deleted slot takes the key, otherwise
            // no free slot was found and the insert fails.
            if(emptySlot == -1) {
                throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
            } else {
                this.modifying = true;
                this.buckets[emptySlot].value = value;
                this.buckets[emptySlot].key = key;
                this.buckets[emptySlot].hash = (int)((long)this.buckets[emptySlot].hash | (seed & 4294967295L));
                ++this.count;
                this.markModified();
                this.modifying = false;
            }
        }
    }

    /**
     * Returns false for the deleted marker before any equals call, so a comparer or key equals
     * never receives the bucket array.
     */
    protected boolean keyEquals(Object item, Object key) {
        if(ObjectUtils.referenceEquals(this.buckets, item)) {
            return false;
        } else {
            return this.comparer != null?this.comparer.equals(item, key):item != null && item.equals(key);
        }
    }

    private void insertIntoTable(Hashtable.Bucket[] newBuckets, Object key, Object value, int hash) {
        // Same start and step formula as hashKey, applied to the new length; the hash arrives with
        // its chain bit already cleared.
        long increment = 1L + ((((long)hash & 4294967295L) >> 5) + 1L) % (long)(newBuckets.length - 1);

        int i;
        // The new array holds no deleted markers, so the loop stops at the first slot with a null
        // key.
        for(i = (int)(((long)hash & 4294967295L) % (long)newBuckets.length); newBuckets[i].key != null && newBuckets[i].key != this.buckets; i = (int)((i + (increment & 4294967295L)) % (long)newBuckets.length)) {
            // Occupied slots passed over get their chain bit, rebuilding the chains for the new
            // layout.
            if(newBuckets[i].hash >= 0) {
                Hashtable.Bucket oldBucket = newBuckets[i];
                oldBucket.hash = (int)((long)oldBucket.hash | 4294967295L << 31);
                ++this.deletedCount;
            }
        }

        newBuckets[i].value = value;
        newBuckets[i].key = key;
        newBuckets[i].hash = (int)((long)newBuckets[i].hash | (long)hash);
    }

    /**
     * Same-length rebuild, used only when deleted markers and chain bits have piled up.
     */
    private void rehashInPlace() {
        this.rehash(this.buckets.length);
    }

    /**
     * Fills the new array completely before swapping it in, so readers holding the old array keep
     * seeing full data; only the swap is bracketed by modifying and a version bump.
     */
    private void rehash(int newSize) {
        // Reset first because insertIntoTable counts the chain bits it sets in the new array.
        this.deletedCount = 0;
        Hashtable.Bucket[] newBuckets = this.createBuckets(newSize);

        for(int i = 0; i < this.buckets.length; ++i) {
            Hashtable.Bucket oldBucket = this.buckets[i].copy();
            if(oldBucket.key != null && oldBucket.key != this.buckets) {
                // Masking with 2147483647 drops the old chain bit; insertIntoTable sets fresh ones
                // as needed.
                this.insertIntoTable(newBuckets, oldBucket.key, oldBucket.value, oldBucket.hash & 2147483647);
            }
        }

        this.modifying = true;
        this.buckets = newBuckets;
        // E.g. 23 slots with a stored factor of 0.72 gives 16.56, truncated to a threshold of 16.
        this.threshold = (int)((float)newSize * this.loadFactor);
        this.markModified();
        this.modifying = false;
    }

    /**
     * Returns silently when the key is absent; the Map remove reports that case by returning null.
     */
    public void removeItem(Object key) {
        long unusedHash = 0L;
        long unusedStep = 0L;

        Hashtable.Bucket b1 = new Hashtable.Bucket();
        if(key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        } else {
            long[] l1 = new long[]{0L};
            long[] l2 = new long[]{0L};
            long seed = this.hashKey(key, this.buckets.length, l1, l2);
            long increment = l1[0];
            long grabVersion = l2[0];
            int ntry = 0;
            int i = (int)((increment & 4294967295L) % (long)this.buckets.length);

            do {
                this.buckets[i].copyInto(b1);
                if(((long)b1.hash & 2147483647L) == (seed & 4294967295L) && this.keyEquals(b1.key, key)) {
                    this.modifying = true;
                    Hashtable.Bucket oldBucket = this.buckets[i];
                    // Keeps only the sign bit: a chained slot ends with hash 0x80000000, an
                    // unchained one with 0.
                    oldBucket.hash &= -2147483648L;
                    // A slot that was part of a collision chain keeps a deleted marker.
                    if(this.buckets[i].hash != 0) {
                        this.buckets[i].key = this.buckets;
                    } else {
                        this.buckets[i].key = null;
                    }

                    this.buckets[i].value = null;
                    --this.count;
                    this.markModified();
                    this.modifying = false;
                    return;
                }

                i = (int)((i + (grabVersion & 4294967295L)) % (long)this.buckets.length);
                // A match was not found and this slot has no chain bit, so the key cannot be
                // further along.
                if(b1.hash >= 0) {
                    return;
                }

                ++ntry;
            } while(ntry < this.buckets.length);

        }
    }

    /**
     * The wrapper holds no entries of its own; changes through the wrapper or the source reach the
     * same table.
     */
    public static Hashtable sync(Hashtable table) {
        if(table == null) {
            throw new ArgumentNullException("table");
        } else {
            return new Hashtable.SynchronizedHashtable(table);
        }
    }

    /**
     * Sized from count and filled from the highest slot down, the same order as the copy methods.
     */
    Hashtable.EntrySnapshot[] entries() {
        Hashtable.EntrySnapshot[] snapshot = new Hashtable.EntrySnapshot[this.count];
        int i = 0;
        Hashtable.Bucket[] buckets = this.buckets;

        for(int x = this.buckets.length; --x >= 0; ) {
            Object k = buckets[x].key;
            if(k != null && k != this.buckets) {
                snapshot[i++] = new Hashtable.EntrySnapshot(k, buckets[x].value);
            }
        }

        return snapshot;
    }

    /**
     * Called after the slot writes, so a reader that captured the old version notices a write it
     * overlapped.
     */
    private void markModified() {
        ++this.version;
    }

    /**
     * Fills every slot with an empty Bucket so the probing code can write fields without null
     * checks.
     */
    private Hashtable.Bucket[] createBuckets(int newSize) {
        Hashtable.Bucket[] buckets = new Hashtable.Bucket[newSize];

        for(int i = 0; i < buckets.length; ++i) {
            buckets[i] = new Hashtable.Bucket();
        }

        return buckets;
    }

    @Override
    public int size() {
        return this.count;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object get_Item(Object key) {
        long unusedHash = 0L;
        long unusedStep = 0L;

        Hashtable.Bucket b1 = new Hashtable.Bucket();
        if(key == null) {
            throw new ArgumentNullException("key", "Key cannot be null");
        } else {
            // Reads through a local copy of the array reference, as in containsKey.
            Hashtable.Bucket[] currentBuckets = this.buckets;
            long[] l1 = new long[]{0L};
            long[] l2 = new long[]{0L};
            long seed = this.hashKey(key, currentBuckets.length, l1, l2);
            long increment = l1[0];
            long grabVersion = l2[0];
            int ntry = 0;
            int iLocal = (int)((increment & 4294967295L) % (long)currentBuckets.length);

            do {
                // Counts rereads of the current slot only; it restarts at each slot.
                int sleepCtr = 0;

                // Re-read the bucket until no writer changed the table meanwhile.
                while(true) {
                    int oldVersion = this.version;
                    currentBuckets[iLocal].copyInto(b1);
                    ++sleepCtr;
                    // Every eighth read of the same slot calls ManagedThread.sleep(1), letting a
                    // long write finish instead of spinning.
                    if(sleepCtr % 8 == 0) {
                        ManagedThread.sleep(1);
                    }

                    // version is read before the copy and modifying after it; writers set
                    // modifying before writing and bump version afterwards, so a copy taken during
                    // a write fails one of the two tests.
                    if(!this.modifying && oldVersion == this.version) {
                        if(b1.key == null) {
                            return null;
                        }

                        if(((long)b1.hash & 2147483647L) == (seed & 4294967295L) && this.keyEquals(b1.key, key)) {
                            return b1.value;
                        }

                        iLocal = (int)((iLocal + (grabVersion & 4294967295L)) % (long)currentBuckets.length);
                        if(b1.hash >= 0) {
                            return null;
                        }

                        ++ntry;
                        // A clean read ends the retry loop and moves on to the next slot.
                        break;
                    }
                }
            } while(ntry < currentBuckets.length);

            return null;
        }
    }

    public void set_Item(Object key, Object value) {
        this.insert(key, value, false);
    }

    /**
     * Created on first call and then reused; the view reads the table live rather than copying it.
     */
    public ICollection getKeys() {
        return this.keysView != null?this.keysView:(this.keysView = new Hashtable.KeysCollection(this));
    }

    @Override
    public Object getSyncRoot() {
        return this.syncRoot;
    }

    /**
     * Cached like the keys view and likewise live.
     */
    public ICollection getValues() {
        return this.valuesView != null?this.valuesView:(this.valuesView = new Hashtable.ValuesCollection(this));
    }

    @Override
    public boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public Object get(Object o) {
        return this.get_Item(o);
    }

    /**
     * Looks the key up, then stores, so it probes twice; the return is null for an absent key or a
     * stored null.
     */
    @Override
    public Object put(Object k, Object v) {
        Object __old_value__ = this.get_Item(k);
        this.set_Item(k, v);
        return __old_value__;
    }

    /**
     * Same double probe: the old value is fetched before removal, and null comes back when the key
     * was absent.
     */
    @Override
    public Object remove(Object o) {
        Object __old_value__ = this.get_Item(o);
        this.removeItem(o);
        return __old_value__;
    }

    /**
     * A null key in m makes set_Item throw after the keys before it have already been stored.
     */
    @Override
    public void putAll(Map m) {
        Iterator i$ = m.keySet().iterator();

        while(i$.hasNext()) {
            Object key = i$.next();
            this.put(key, m.get(key));
        }

    }

    /**
     * Keys are copied into a fresh array, so the returned set is a read-only snapshot that later
     * changes do not affect.
     */
    @Override
    public Set keySet() {
        SystemArray keys = SystemArray.wrapVector(new Object[this.size()]);
        this.getKeys().copyTo(keys, 0);
        return new Hashtable.ReadOnlyKeySet(keys);
    }

    /**
     * Snapshot of the values in a Set wrapper; duplicate values stay as separate elements because
     * the array is used as is.
     */
    @Override
    public Collection values() {
        SystemArray values = SystemArray.wrapVector(new Object[this.size()]);
        this.getValues().copyTo(values, 0);
        return new Hashtable.ReadOnlyKeySet(values);
    }

    /**
     * Each element is a new SimpleEntry, so setValue on it does not reach the table.
     */
    @Override
    public Set entrySet() {
        Hashtable.EntrySnapshot[] entries = this.entries();
        Entry[] resultEntries = new Entry[entries.length];

        for(int i = 0; i < resultEntries.length; ++i) {
            resultEntries[i] = new AbstractMap.SimpleEntry<>(entries[i].getKey(), entries[i].getValue());
        }

        return new Hashtable.ReadOnlyKeySet(SystemArray.wrapVector(resultEntries));
    }

    /**
     * Read-only Set over a SystemArray snapshot; queries go to the array, and each mutator throws
     * NotSupportedException.
     */
    private class ReadOnlyKeySet implements Set {
        private SystemArray backing;

        ReadOnlyKeySet(SystemArray backing) {
            this.backing = backing;
        }

        @Override
        public int size() {
            return this.backing.size();
        }

        @Override
        public boolean isEmpty() {
            return this.backing.size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            return this.backing.contains(o);
        }

        @Override
        public Iterator iterator() {
            return this.backing.iterator();
        }

        @Override
        public Object[] toArray() {
            Object[] dest = new Object[this.size()];
            SystemArray copy = SystemArray.wrapVector(dest);
            this.backing.copyTo(copy, 0);
            return dest;
        }

        @Override
        public boolean add(Object o) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean remove(Object o) {
            throw new NotSupportedException("Collection is read only");
        }

        /**
         * Returns true once the iterator runs out, so an empty collection gives true; stops at the
         * first element not found.
         */
        @Override
        public boolean containsAll(Collection c) {
            Iterator i$ = c.iterator();

            Object o;
            do {
                if(!i$.hasNext()) {
                    return true;
                }

                o = i$.next();
            } while(this.contains(o));

            return false;
        }

        @Override
        public boolean addAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean retainAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public boolean removeAll(Collection c) {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read only");
        }

        @Override
        public Object[] toArray(Object[] array) {
            // A too-small array is replaced by a new one of the same component type and exact
            // size; otherwise the caller's array is filled from index 0.
            if(array.length < this.size()) {
                array = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(),
                        this.size());
            }

            this.backing.copyTo(SystemArray.wrapVector(array), 0);
            return array;
        }
    }

    /**
     * Writers and the whole-table reads containsValue, copyTo, deepClone, getKeys and getValues
     * lock the target's sync root; single-key reads, size, isEmpty, entries and iteration call
     * through without the lock. Base-class Map methods such as put, remove and keySet reach the
     * target through these overrides.
     */
    private static class SynchronizedHashtable extends Hashtable {
        protected Hashtable target;

        SynchronizedHashtable(Hashtable source) {
            // The boolean constructor leaves this object's own table empty; all data lives in
            // target.
            super(false);
            this.target = source;
        }

        @Override
        public void addItem(Object key, Object value) {
            synchronized(this.target.getSyncRoot()) {
                this.target.addItem(key, value);
            }
        }

        @Override
        public void clear() {
            synchronized(this.target.getSyncRoot()) {
                this.target.clear();
            }
        }

        /**
         * The clone is wrapped again so it is also synchronized; it has its own table and its own
         * sync root.
         */
        @Override
        public Object deepClone() {
            synchronized(this.target.getSyncRoot()) {
                return sync((Hashtable)this.target.deepClone());
            }
        }

        @Override
        public boolean contains(Object key) {
            return this.target.contains(key);
        }

        @Override
        public boolean containsKey(Object key) {
            return this.target.containsKey(key);
        }

        @Override
        public boolean containsValue(Object key) {
            synchronized(this.target.getSyncRoot()) {
                return this.target.containsValue(key);
            }
        }

        @Override
        public void copyTo(SystemArray array, int index) {
            synchronized(this.target.getSyncRoot()) {
                this.target.copyTo(array, index);
            }
        }

        @Override
        public IDictionaryEnumerator iterator() {
            return this.target.iterator();
        }

        @Override
        public void removeItem(Object key) {
            synchronized(this.target.getSyncRoot()) {
                this.target.removeItem(key);
            }
        }

        @Override
        Hashtable.EntrySnapshot[] entries() {
            return this.target.entries();
        }

        @Override
        public int size() {
            return this.target.size();
        }

        @Override
        public boolean isEmpty() {
            return this.target.isEmpty();
        }

        @Override
        public Object get_Item(Object key) {
            return this.target.get_Item(key);
        }

        @Override
        public void set_Item(Object key, Object value) {
            synchronized(this.target.getSyncRoot()) {
                this.target.set_Item(key, value);
            }
        }

        @Override
        public ICollection getKeys() {
            synchronized(this.target.getSyncRoot()) {
                return this.target.getKeys();
            }
        }

        @Override
        public Object getSyncRoot() {
            return this.target.getSyncRoot();
        }

        @Override
        public ICollection getValues() {
            synchronized(this.target.getSyncRoot()) {
                return this.target.getValues();
            }
        }
    }

    /**
     * Live view over the table: size and copyTo read it at call time.
     */
    private static class ValuesCollection implements ICollection {
        private Hashtable table;

        ValuesCollection(Hashtable table) {
            this.table = table;
        }

        /**
         * Same checks and error cases as Hashtable.copyTo, but against the value count.
         */
        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if(array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            } else if(array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            } else if(arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            } else if(array.getLength() - arrayIndex < this.table.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            } else {
                this.table.copyValuesTo(array, arrayIndex);
            }
        }

        @Override
        public IEnumerator iterator() {
            // Mode 2 makes next return values.
            return new Hashtable.HashtableEnumerator(this.table, 2);
        }

        @Override
        public int size() {
            return this.table.size();
        }

        @Override
        public Object getSyncRoot() {
            return this.table.getSyncRoot();
        }
    }

    /**
     * Live keys view; its iterator and copyTo walk slots in the same order as the values view.
     */
    private static class KeysCollection implements ICollection {
        private Hashtable table;

        KeysCollection(Hashtable table) {
            this.table = table;
        }

        @Override
        public void copyTo(SystemArray array, int arrayIndex) {
            if(array == null) {
                throw new ArgumentNullException("array", "Array cannot be null");
            } else if(array.getRank() != 1) {
                throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
            } else if(arrayIndex < 0) {
                throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
            } else if(array.getLength() - arrayIndex < this.table.size()) {
                throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
            } else {
                this.table.copyKeysTo(array, arrayIndex);
            }
        }

        @Override
        public IEnumerator iterator() {
            // Mode 1 makes next return keys.
            return new Hashtable.HashtableEnumerator(this.table, 1);
        }

        @Override
        public int size() {
            return this.table.size();
        }

        @Override
        public Object getSyncRoot() {
            return this.table.getSyncRoot();
        }
    }

    /**
     * Walks slots from the highest index down. hasNext advances to the next live entry and caches
     * it, so each call moves forward and calling it twice skips an entry; next and the getters
     * only read the cache.
     */
    private static class HashtableEnumerator implements IDictionaryEnumerator {
        private int index;
        private boolean valid;
        private Object currentKey;
        private Object currentValue;
        /**
         * 1 yields keys, 2 yields values, any other value yields a new DictionaryEntry.
         */
        private int mode;
        private Hashtable table;
        /**
         * Captured at creation; any later change to the table makes hasNext and reset throw.
         */
        private int version;

        HashtableEnumerator(Hashtable table, int mode) {
            this.table = table;
            this.index = table.buckets.length;
            this.version = table.version;
            this.valid = false;
            this.mode = mode;
        }

        @Override
        public boolean hasNext() {
            if(this.version != this.table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            } else {
                while(this.index > 0) {
                    --this.index;
                    Object key = this.table.buckets[this.index].key;
                    // Skips empty slots and deleted markers; the array is reread through the table
                    // on each call.
                    if(key != null && key != this.table.buckets) {
                        this.currentKey = key;
                        this.currentValue = this.table.buckets[this.index].value;
                        this.valid = true;
                        return true;
                    }
                }

                // After the last entry valid stays false, so next and the getters throw until
                // reset.
                this.valid = false;
                return false;
            }
        }

        @Override
        public void reset() {
            if(this.version != this.table.version) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
            } else {
                this.valid = false;
                // Starting at the length again lets the next hasNext revisit the highest slot.
                this.index = this.table.buckets.length;
                this.currentKey = null;
                this.currentValue = null;
            }
        }

        @Override
        public Object next() {
            if(!this.valid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            } else {
                // Values are read from the cache filled by hasNext, not from the table.
                return this.mode == 1?this.currentKey:(this.mode == 2?this.currentValue:new DictionaryEntry(this.currentKey, this.currentValue));
            }
        }

        @Override
        public DictionaryEntry getEntry() {
            if(!this.valid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            } else {
                return new DictionaryEntry(this.currentKey, this.currentValue);
            }
        }

        @Override
        public Object getKey() {
            if(!this.valid) {
                throw new InvalidOperationException("Enumeration has not started. Call HasNext");
            } else {
                return this.currentKey;
            }
        }

        @Override
        public Object getValue() {
            if(!this.valid) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished");
            } else {
                return this.currentValue;
            }
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }
    }

    /**
     * Immutable key and value pair captured by entries; entrySet turns each into a SimpleEntry.
     */
    private static class EntrySnapshot {
        private Object key;
        private Object value;

        public EntrySnapshot(Object key, Object value) {
            this.value = value;
            this.key = key;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }
    }

    // A slot of the table; a key equal to the bucket array marks a deleted slot,
    // the sign bit of hash marks a slot that lies on a collision chain.
    private static class Bucket extends CloneBase {
        public Object key;
        public Object value;
        /**
         * Bits 0 to 30 hold the masked key hash; bit 31 is the chain flag described above.
         */
        public int hash;

        public Bucket() {
        }

        /**
         * get_Item, containsKey and removeItem copy a slot into a scratch Bucket so all three
         * fields are tested from one read.
         */
        public void copyInto(Hashtable.Bucket b) {
            b.key = this.key;
            b.value = this.value;
            b.hash = this.hash;
        }

        /**
         * Fresh Bucket sharing the key and value references.
         */
        public Hashtable.Bucket copy() {
            Hashtable.Bucket b = new Hashtable.Bucket();
            this.copyInto(b);
            return b;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Equal only when key, value and the full hash, chain bit included, all match.
         */
        private boolean matches(Hashtable.Bucket other) {
            return ObjectUtils.equals(other.key, this.key) && ObjectUtils.equals(other.value, this.value) && other.hash == this.hash;
        }

        @Override
        public boolean equals(Object obj) {
            // The assert only runs with assertions enabled; otherwise a null argument reaches the
            // null check below and yields false.
            assert obj != null;

            if(ObjectUtils.referenceEquals((Object)null, obj)) {
                return false;
            } else if(ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else if(!(obj instanceof Hashtable.Bucket)) {
                return false;
            } else {
                Hashtable.Bucket other = (Hashtable.Bucket)obj;
                return this.matches(other);
            }
        }

        /**
         * Combines the same three fields as matches, so equal buckets get equal hash codes.
         */
        @Override
        public int hashCode() {
            int result = this.key != null?this.key.hashCode():0;
            result = 31 * result + (this.value != null?this.value.hashCode():0);
            result = 31 * result + this.hash;
            return result;
        }

        /**
         * Both clone and Clone return a copy made by copy, with key and value shared.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
