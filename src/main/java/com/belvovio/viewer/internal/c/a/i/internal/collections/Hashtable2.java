/*
 * Implements an open-addressing hash map with double hashing and offers it both through a
 * dictionary-style API (add3, getItem, setItem, removeKey, enumerators) and through java.util.Map.
 * Lookups, inserts and removals derive a start slot and a step from the key's hash through
 * computeHashes and walk the same probe sequence. A collision bit on a bucket tells later probes
 * to keep going, and removed slots become tombstones so probe chains stay intact. Inserts grow the
 * table through resize once count reaches threshold, and rehash in place when collision marks pile
 * up. Writers raise the volatile modifying flag and bump version; getItem uses these to retry
 * reads, and enumerators use version to detect changes. Serialization writes keys and values as
 * parallel arrays for onDeserialization to rebuild from, and SynchronizedHashtable wraps a table
 * and locks its writes on the table's sync root.
 */
package com.belvovio.viewer.internal.c.a.i.internal.collections;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;
import com.belvovio.viewer.internal.sync.impl.ManagedThread;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.IDeserializationCallback;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ISerializable;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.PaintFill;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.ValueStruct;
import com.belvovio.viewer.internal.c.a.i.internal.util.MapHashtable;
import com.belvovio.viewer.internal.c.a.i.internal.util.PrimeHelper;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Marker
public class Hashtable2 implements ISerializable, IDeserializationCallback, DeepCloneable, ValueCollection, FontFilter, IEnumerable2, Map {
   /**
    * Lock object handed out by getSyncRoot for callers and SynchronizedHashtable; the table's own
    * methods never lock on it.
    */
   private final Object syncRoot = new Object();
   // A removed slot keeps the bucket array itself as its key; the sign bit of a bucket hash marks a collision.
   private Bucket[] buckets;
   /**
    * Number of live entries; tombstones left by removeKey are not counted.
    */
   private int count;
   /**
    * Raised around each write to the buckets so that getItem, which reads without a lock, keeps
    * re-reading a bucket until no write is in progress.
    */
   private volatile boolean modifying;
   /**
    * Key and value views are created on first request by getKeys and getValues and then reused.
    */
   private ValueCollection keys;
   /**
    * Stores the caller's load factor times 0.72, so the accepted range 0.1 to 1.0 becomes 0.072 to
    * 0.72 internally.
    */
   private float loadFactor;
   /**
    * Entry count at which insert grows the table; recomputed as loadFactor times the bucket count
    * on each resize.
    */
   private int threshold;
   /**
    * Holds the serialized data between the deserialization constructor and onDeserialization,
    * which clears it after rebuilding.
    */
   private AsyncResult serializationInfo;
   /**
    * Counts collision bits set since the last resize or clear; once it exceeds threshold on a
    * table of more than 100 entries, insert rehashes to drop them.
    */
   private int collisions;
   private ValueCollection values;
   /**
    * Bumped by every successful change; enumerators and getItem compare it with a saved copy to
    * notice writes made in between.
    */
   private volatile int version;
   /**
    * When null, keys are hashed with hashCode and compared with equals.
    */
   private IEqualityComparer comparer;
   /**
    * The position of each name is its case number in the switch in onDeserialization, so
    * reordering these entries changes which field each case reads; names not listed, such as
    * Version, fall to the default case.
    */
   private static final StringIndex serializationFields = new StringIndex(
     "LoadFactor",
     "HashSize",
     "KeyComparer",
     "Comparer",
     "HashCodeProvider",
     "Keys",
     "Values"
   );

   public Hashtable2() {
      // Capacity 0 gives the minimum of 11 buckets and a threshold of 7, since 0.72 times 11 is
      // 7.92.
      this(0, 1.0F);
   }

   /**
    * Leaves buckets null and the numeric fields at zero; SynchronizedHashtable uses it because it
    * forwards its overridden calls to a wrapped table instead of keeping buckets of its own.
    */
   Hashtable2(boolean skipInit) {
   }

   /**
    * Initializes class with the data from supplied dictionary instance
    * @param dictionary {@link FontFilter} instance, source of data.
    */
   public Hashtable2(FontFilter dictionary) {
      this(dictionary, 1.0F);
   }

   /**
    * Initializes class with specified comparer instance
    * @param comparer {@link IEqualityComparer} instance, that will be used to compare object keys
    */
   public Hashtable2(IEqualityComparer comparer) {
      this(0, 1.0F, comparer);
   }

   /**
    * Initializes class with specified initial size.
    * @param capacity Initial capacity
    */
   public Hashtable2(int capacity) {
      this(capacity, 1.0F);
   }

   /**
    * Initializes class with the data from supplied dictionary instance and custom comparer
    * @param dictionary {@link FontFilter} instance, source of data.
    * @param comparer {@link IEqualityComparer} instance, that will be used to compare object keys
    */
   public Hashtable2(FontFilter dictionary, IEqualityComparer comparer) {
      this(dictionary, 1.0F, comparer);
   }

   /**
    * Initializes class with the data from supplied dictionary instance and custom load factor
    * @param dictionary {@link FontFilter} instance, source of data.
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    */
   public Hashtable2(FontFilter dictionary, float loadFactor) {
      this(dictionary, loadFactor, (IEqualityComparer)null);
   }

   /**
    * Initializes class with specified comparer and hash provider instances
    * @param hashProvider {@link Bounds} instance, will be used to compute hashes
    * @param comparator {@link java.util.Comparator} instance, will be used to compare objects
    */
   @Deprecated
   public Hashtable2(Bounds hashProvider, Comparator comparator) {
      this(0, 1.0F, hashProvider, comparator);
   }

   /**
    * Initializes class with specified capacity and custom comparer
    * @param capacity Initial capacity.
    * @param comparer {@link IEqualityComparer} instance, that will be used to compare object keys
    */
   public Hashtable2(int capacity, IEqualityComparer comparer) {
      this(capacity, 1.0F, comparer);
   }

   /**
    * Initializes class with specified capacity and load factor
    * @param capacity Initial capacity
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    */
   public Hashtable2(int capacity, float loadFactor) {
      // Both checks run before any field is set. The load factor test uses negated comparisons
      // plus an explicit NaN check, because every comparison with NaN is false and NaN would
      // otherwise slip through.
      if (capacity < 0) {
         throw new ArgumentOutOfRangeException("capacity", "Non-negative number required");
      } else if (!(loadFactor < 0.1F) && !(loadFactor > 1.0F) && !Float.isNaN(loadFactor)) {
         this.loadFactor = 0.72F * loadFactor;
         // Example: capacity 100 at load factor 1.0 gives 100 / 0.72 = 138.9, so
         // PrimeHelper.getPrime(138) picks the size; 11 or fewer scaled slots get the fixed 11
         // buckets.
         double scaledCapacity = capacity / this.loadFactor;
         // Rejects sizes that would not fit in an int before the cast below, such as a huge
         // capacity combined with a small load factor.
         if (scaledCapacity > 2.147483647E9D) {
            throw new ArgumentException(
              "Hashtable's capacity overflowed and went negative. Check load factor, capacity and the current size of the table"
            );
         } else {
            int size = scaledCapacity > 11.0D ? PrimeHelper.getPrime((int)scaledCapacity) : 11;
            this.buckets = this.createBuckets(size);
            this.threshold = (int)(this.loadFactor * size);
            this.modifying = false;
         }
      } else {
         throw new ArgumentOutOfRangeException(
           "loadFactor",
           StringHelper.format("Load factor needs to be between {0} and {1}", new Object[]{0.1, 1.0})
         );
      }
   }

   /**
    * Only stores the serialized data; buckets stays null until onDeserialization rebuilds the
    * table, which is also how that method tells that rebuilding is still pending.
    */
   protected Hashtable2(AsyncResult info, ButtonAppearance context) {
      this.serializationInfo = info;
   }

   /**
    * Initializes class with the data from supplied dictionary instance
    * @param dictionary {@link FontFilter} instance, source of data.
    * @param hashProvider {@link Bounds} instance, will be used to compute hashes
    * @param comparator {@link java.util.Comparator} instance, will be used to compare objects
    */
   @Deprecated
   public Hashtable2(FontFilter dictionary, Bounds hashProvider, Comparator comparator) {
      this(dictionary, 1.0F, hashProvider, comparator);
   }

   /**
    * Initializes class with the data from supplied dictionary instance
    * @param dictionary {@link FontFilter} instance, source of data.
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    * @param comparer {@link IEqualityComparer} instance, that will be used to compare object keys
    */
   public Hashtable2(FontFilter dictionary, float loadFactor, IEqualityComparer comparer) {
      // The size is read only for a non-null dictionary, so the delegated constructor runs without
      // a NullPointerException and the null check then raises the intended ArgumentNullException.
      // Entries go through add3, so a source with keys that are equal under the comparer throws
      // ArgumentException.
      this(dictionary != null ? dictionary.size() : 0, loadFactor, comparer);
      if (dictionary == null) {
         throw new ArgumentNullException("d", "Dictionary cannot be null");
      } else {
         IDictionaryEnumerator2 enumerator = dictionary.iterator();

         // hasNext advances the enumerator, and getKey and getValue read the entry it moved to.
         while(enumerator.hasNext()) {
            this.add3(enumerator.getKey(), enumerator.getValue());
         }

      }
   }

   /**
    * Initializes class with specified capacity and hash provider instances
    * @param capacity Initial capacity.
    * @param hashProvider {@link Bounds} instance, will be used to compute hashes
    * @param comparator {@link java.util.Comparator} instance, will be used to compare objects
    */
   @Deprecated
   public Hashtable2(int capacity, Bounds hashProvider, Comparator comparator) {
      this(capacity, 1.0F, hashProvider, comparator);
   }

   /**
    * Initializes class with specified capacity, load factor and custom comparer
    * @param capacity Initial capacity.
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    * @param comparer {@link IEqualityComparer} instance, that will be used to compare object keys
    */
   public Hashtable2(int capacity, float loadFactor, IEqualityComparer comparer) {
      this(capacity, loadFactor);
      // The comparer is set after the delegated constructor has built the empty buckets; no
      // entries exist yet, so nothing needs rehashing.
      this.comparer = comparer;
   }

   /**
    * Initializes class with the data from supplied dictionary instance and hash provider
    * @param dictionary {@link FontFilter} instance, source of data.
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    * @param hashProvider {@link Bounds} instance, will be used to compute hashes
    * @param comparator {@link java.util.Comparator} instance, will be used to compare objects
    */
   @Deprecated
   public Hashtable2(FontFilter dictionary, float loadFactor, Bounds hashProvider, Comparator comparator) {
      // Follows the same steps as the dictionary constructor above: size the table first, then
      // check for null, then add each entry with add3.
      this(dictionary != null ? dictionary.size() : 0, loadFactor, hashProvider, comparator);
      if (dictionary == null) {
         throw new ArgumentNullException("d", "Dictionary cannot be null");
      } else {
         IDictionaryEnumerator2 enumerator = dictionary.iterator();

         while(enumerator.hasNext()) {
            this.add3(enumerator.getKey(), enumerator.getValue());
         }

      }
   }

   /**
    * Initializes class with specified capacity and load factor and hash provider
    * @param capacity Initial capacity
    * @param loadFactor Load factor, must be between 0.1 and 1.0
    * @param hashProvider {@link Bounds} instance, will be used to compute hashes
    * @param comparator {@link java.util.Comparator} instance, will be used to compare objects
    */
   @Deprecated
   public Hashtable2(int capacity, float loadFactor, Bounds hashProvider, Comparator comparator) {
      this(capacity, loadFactor);
      // A ComparerAdapter is built when either part is given; inside the adapter a missing
      // comparator falls back to Comparable ordering and a missing provider to hashCode.
      if (hashProvider == null && comparator == null) {
         this.comparer = null;
      } else {
         this.comparer = new ComparerAdapter(comparator, hashProvider);
      }

   }

   /**
    * add3 refuses an existing key by throwing ArgumentException, whereas setItem overwrites its
    * value.
    */
   @Override
   public void add3(Object key, Object value) {
      this.insert(key, value, true);
   }

   @Override
   public void clear() {
      // An empty table is left untouched, so version does not change and open enumerators stay
      // valid.
      if (this.count != 0) {
         this.modifying = true;
         Bucket[] table = this.buckets;
         int index = 0;

         for(int length = table.length; index < length; ++index) {
            Bucket bucket = table[index];
            // Zeroing hash also clears collision bits, so no lookup continues past a cleared slot.
            bucket.hash = 0;
            bucket.key = null;
            bucket.value = null;
         }

         this.count = 0;
         this.collisions = 0;
         this.incrementVersion();
         this.modifying = false;
      }

   }

   @Override
   public Object deepClone() {
      Bucket[] table = this.buckets;
      // The copy starts from this table's entry count and comparer, and the loop re-inserts each
      // live entry through setItem, skipping empty slots and tombstones; collision bits and
      // tombstones are not carried over. Keys and values are the same object references, and each
      // setItem advances the copied version by one.
      Hashtable2 copy = new Hashtable2(this.count, this.comparer);
      copy.version = this.version;
      copy.loadFactor = this.loadFactor;
      copy.count = 0;

      int index = this.buckets.length;
      while (index > 0) {
         --index;
         Object key = table[index].key;
         if (key != null && key != table) {
            copy.setItem(key, table[index].value);
         }
      }

      return copy;
   }

   @Override
   public boolean contains4(Object key) {
      return this.containsKey(key);
   }

   @Override
   public boolean containsKey(Object key) {
      // Probes the same sequence as insert, copying each bucket into a local Bucket so the checks
      // see one consistent key and hash. Example with 11 buckets and hash 100: start slot 100 % 11
      // = 1 and step 5, visiting slots 1, 6, 0, 5, 10, 4 and so on.
      long initialHash = 0L;
      long initialStep = 0L;
      Bucket current = new Bucket();
      if (key == null) {
         throw new ArgumentNullException("key", "Key cannot be null");
      } else {
         Bucket[] table = this.buckets;
         long[] hashHolder = new long[]{initialHash};
         long[] stepHolder = new long[]{initialStep};
         long hash = this.computeHashes(key, table.length, hashHolder, stepHolder);
         long start = hashHolder[0];
         long step = stepHolder[0];
         int probes = 0;

         int index = (int)((start & 4294967295L) % (long) table.length);

         do {
            table[index].copyTo(current);
            // A never-used slot ends the chain: no key with this start slot was placed beyond it.
            if (current.key == null) {
               return false;
            }

            // Only the low 31 bits are compared because the top bit is the collision mark;
            // keysEqual then rejects tombstones, whose hash bits are zero.
            if ((long)(current.hash & Integer.MAX_VALUE) == (hash & 4294967295L) && this.keysEqual(current.key, key)) {
               return true;
            }

            index = (int)(((long)index + (step & 4294967295L)) % (long) table.length);
            // Without the collision bit, no inserted key ever probed past this slot, so the key
            // cannot be further along.
            if (current.hash >= 0) {
               return false;
            }

            // The probe count limits the walk to one pass over the table when every slot visited
            // carries the collision bit.
            ++probes;
         } while(probes < table.length);

         return false;
      }
   }

   @Override
   public boolean containsValue(Object value) {
      int index;
      // A null value matches only live buckets that hold null; tombstones also hold null values,
      // so the key checks exclude them.
      if (value == null) {
         index = this.buckets.length;
         while (--index >= 0) {
            if (this.buckets[index].key != null && this.buckets[index].key != this.buckets && this.buckets[index].value == null) {
               return true;
            }
         }
      } else {
         // Non-null values are tested with the stored value's equals, not the comparer, in a scan
         // of every bucket.
         index = this.buckets.length;
         while (--index >= 0) {
            Object bucketValue = this.buckets[index].value;
            if (bucketValue != null && bucketValue.equals(value)) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Walks buckets from the last index down and writes to consecutive array slots from arrayIndex;
    * copyKeysTo and copyValuesTo walk in the same order, so the i-th key and i-th value they write
    * belong together.
    */
   private void copyEntriesTo(Array2 array, int arrayIndex) {
      Bucket[] table = this.buckets;

      int index = this.buckets.length;
      while (--index >= 0) {
         Object key = table[index].key;
         if (key != null && key != this.buckets) {
            array.setElement(new AttributeEntry(key, table[index].value).cloneEntry(), arrayIndex++);
         }
      }

   }

   /**
    * Makes no bounds checks, so callers must supply room for count items after arrayIndex.
    */
   void copyKeysTo(Array2 array, int arrayIndex) {
      Bucket[] table = this.buckets;

      int index = this.buckets.length;
      while (--index >= 0) {
         Object key = table[index].key;
         if (key != null && key != this.buckets) {
            array.setElement(key, arrayIndex++);
         }
      }

   }

   @Override
   public void copyTo(Array2 array, int arrayIndex) {
      // Checks run in order: null array, rank other than 1, negative index, then room for count
      // entries. Example: length 10, index 4 and count 7 fails, because only 6 slots remain.
      if (array == null) {
         throw new ArgumentNullException("array", "Array cannot be null");
      } else if (array.getRank() != 1) {
         throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
      } else if (arrayIndex < 0) {
         throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
      } else if (array.getLength() - arrayIndex < this.count) {
         throw new ArgumentException(
           "Destination array is not long enough to copy all the items in the collection. Check array index and length"
         );
      } else {
         this.copyEntriesTo(array, arrayIndex);
      }
   }

   /**
    * Uses the same order as copyKeysTo, which getObjectData relies on to keep keys and values
    * paired.
    */
   void copyValuesTo(Array2 array, int arrayIndex) {
      Bucket[] table = this.buckets;

      int index = this.buckets.length;
      while (--index >= 0) {
         Object key = table[index].key;
         if (key != null && key != this.buckets) {
            array.setElement(table[index].value, arrayIndex++);
         }
      }

   }

   private void expand() {
      // Asks PrimeHelper for a size based on twice the current bucket count, such as getPrime(22)
      // for 11 buckets, and then re-inserts every live entry.
      this.resize(PrimeHelper.getPrime(this.buckets.length * 2));
   }

   @Override
   public IDictionaryEnumerator2 iterator() {
      // Mode 3 makes next return an AttributeEntry for each item.
      return new HashtableEnumerator(this, 3);
   }

   protected int getHash(Object key) {
      // computeHashes masks the sign bit off this result, and keysEqual must treat as equal only
      // keys that get the same hash here.
      return this.comparer != null ? this.comparer.hashCode(key) : key.hashCode();
   }

   /**
    * Serializes this instance
    * @param info Receiver that gets all instance values
    * @param context Destination of the serialization
    */
   @Override
   public void getObjectData(AsyncResult info, ButtonAppearance context) {
      // LoadFactor is written in its internal scaled form, such as 0.72 for a table built with
      // 1.0, and onDeserialization stores it back unchanged.
      if (info == null) {
         throw new ArgumentNullException("info");
      } else {
         info.addValue("LoadFactor", this.loadFactor);
         info.addValue("Version", this.version);
         // The comparer is written in one of three shapes: nulls under Comparer and
         // HashCodeProvider when there is none, the two parts of a ComparerAdapter under those
         // names, or any other comparer under KeyComparer.
         if (this.comparer == null) {
            info.addValue("Comparer", (Object)null, TypeHelper.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", (Object)null, TypeHelper.typeOf(Bounds.class));
         } else if (this.comparer instanceof ComparerAdapter) {
            ComparerAdapter adapter = TypeHelper.as(this.comparer, ComparerAdapter.class);
            info.addValue("Comparer", adapter.getComparer(), TypeHelper.typeOf(Comparator.class));
            info.addValue("HashCodeProvider", adapter.getHashProvider(), TypeHelper.typeOf(Bounds.class));
         } else {
            info.addValue("KeyComparer", (Object)this.comparer, TypeHelper.typeOf(IEqualityComparer.class));
         }

         // HashSize records the bucket count so the rebuilt table starts at the same size.
         info.addValue("HashSize", this.buckets.length);
         // Keys and values go into two arrays of length count, filled in the same bucket order, so
         // index i of each array forms one entry.
         Object[] keyArray = new Object[this.count];
         Object[] valueArray = new Object[this.count];
         this.copyKeysTo(Array2.wrap((Object)keyArray), 0);
         this.copyValuesTo(Array2.wrap((Object)valueArray), 0);
         info.addValue("Keys", keyArray, TypeHelper.typeOf(Object[].class));
         info.addValue("Values", valueArray, TypeHelper.typeOf(Object[].class));
      }
   }

   /**
    * Returns the key's hash with the sign bit cleared, which also goes into hashHolder as the
    * start value, and puts a probe step in stepHolder. The step, 1 + ((hash >> 5) + 1) % (size -
    * 1), lies between 1 and size - 1 and is never 0; when the size is prime, as 11 is, it visits
    * every slot before repeating. Example: hash 100 with size 11 gives step 1 + (3 + 1) % 10 = 5.
    */
   private long computeHashes(Object key, int size, long[] hashHolder, long[] stepHolder) {
      long hash = this.getHash(key) & Integer.MAX_VALUE;
      hashHolder[0] = hash;
      stepHolder[0] = 1L + (((hashHolder[0] & 4294967295L) >> 5) + 1L) % (long)(size - 1);
      return hash;
   }

   /**
    * Growth checks come before probing, so the probe runs on the enlarged array. The table grows
    * when count reaches threshold; otherwise a same-size rehash clears collision bits once more
    * than threshold of them have built up in a table of over 100 entries.
    */
   private void insert(Object key, Object value, boolean throwIfExists) {
      long initialHash = 0L;
      long initialStep = 0L;
      if (key == null) {
         throw new ArgumentNullException("key", "Key cannot be null");
      } else if (this.count >= this.threshold) {
         this.expand();
      } else if (this.collisions > this.threshold && this.count > 100) {
         this.rehash();
      }

      long[] hashHolder = new long[]{initialHash};
      long[] stepHolder = new long[]{initialStep};
      long hash = this.computeHashes(key, this.buckets.length, hashHolder, stepHolder);
      long start = hashHolder[0];
      long step = stepHolder[0];
      int probes = 0;
      // Remembers the first reusable tombstone on the probe path, so a new key can fill it instead
      // of lengthening the chain.
      int freeIndex = -1;
      int index = (int)((start & 4294967295L) % (long) this.buckets.length);

      do {
         // Only tombstones that still carry the collision bit qualify; removeKey creates
         // tombstones only in that case.
         if (freeIndex == -1 && this.buckets[index].key == this.buckets && this.buckets[index].hash < 0) {
            freeIndex = index;
         }

         // An empty slot, or a tombstone without the collision bit, ends the search: the key
         // cannot be present further on.
         if (this.buckets[index].key == null || this.buckets[index].key == this.buckets && (long)(this.buckets[index].hash & Integer.MIN_VALUE) == 0L) {
            if (freeIndex != -1) {
               index = freeIndex;
            }

            // modifying is raised before the writes and version is bumped before it is lowered, so
            // a getItem reading this slot in between retries.
            this.modifying = true;
            this.buckets[index].value = value;
            this.buckets[index].key = key;
            Bucket target = this.buckets[index];
            // The OR keeps any collision bit already on the slot, which must survive because other
            // keys still probe past it.
            target.hash |= (int)(hash & 4294967295L);
            ++this.count;
            this.incrementVersion();
            this.modifying = false;
            return;
         }

         // Same match test as lookups: the low 31 bits of the stored hash, then keysEqual.
         if ((long)(this.buckets[index].hash & Integer.MAX_VALUE) == (hash & 4294967295L) && this.keysEqual(this.buckets[index].key, key)) {
            if (throwIfExists) {
               throw new ArgumentException(
                 StringHelper.format("Item has already been added. Key in dictionary: '{0}'  Key being added: '{1}'", new Object[]{this.buckets[index].key, key})
               );
            }

            // Overwriting keeps the key, hash and count; only the value and version change.
            this.modifying = true;
            this.buckets[index].value = value;
            this.incrementVersion();
            this.modifying = false;
            return;
         }

         // Marking the slot tells lookups to continue past it. Once a reusable tombstone has been
         // found, the key either lands in that earlier slot or is found further on, so later slots
         // are left unmarked.
         if (freeIndex == -1 && this.buckets[index].hash >= 0) {
            Bucket collided = this.buckets[index];
            collided.hash = (int)((long)collided.hash | 2147483648L);
            ++this.collisions;
         }

         index = (int)(((long)index + (step & 4294967295L)) % (long) this.buckets.length);
         ++probes;
      } while(probes < this.buckets.length);

      // Reaching here means a full pass found no empty slot; a tombstone seen on the way is used,
      // and otherwise the insert fails.
      if (freeIndex == -1) {
         throw new InvalidOperationException("Hashtable insert failed. Load factor too high.");
      } else {
         this.modifying = true;
         this.buckets[freeIndex].value = value;
         this.buckets[freeIndex].key = key;
         Bucket target = this.buckets[freeIndex];
         target.hash |= (int) (hash & 4294967295L);
         ++this.count;
         this.incrementVersion();
         this.modifying = false;
      }
   }

   /**
    * The sentinel check runs first so that a tombstone, whose key is the bucket array, never
    * matches, even a key whose hash bits are zero. Without a comparer, a null key1 gives false.
    */
   protected boolean keysEqual(Object key1, Object key2) {
      if (TypeNames.referenceEquals(this.buckets, key1)) {
         return false;
      } else {
         return this.comparer != null ? this.comparer.equals(key1, key2) : key1 != null && key1.equals(key2);
      }
   }

   @Override
   public void onDeserialization(Object sender) {
      // Runs only while buckets is null, so a second call after rebuilding does nothing; without
      // stored data it throws.
      if (this.buckets == null) {
         if (this.serializationInfo == null) {
            throw new SerializationException("OnDeserialization method was called while the object was not being deserialized.");
         } else {
            int hashSize = 0;
            Comparator comparator = null;
            Bounds hashProvider = null;
            Object[] keyArray = null;
            Object[] valueArray = null;
            PaintFill enumerator = this.serializationInfo.getEnumerator();

            // Fields are read in whatever order the data lists them; inserting waits until after
            // the loop, because hashing and equality depend on the comparer read here.
            while(enumerator.hasNext()) {
               switch(serializationFields.indexOf(enumerator.getName())) {
                  case 0:
                     this.loadFactor = this.serializationInfo.getSingle("LoadFactor");
                     break;
                  case 1:
                     hashSize = this.serializationInfo.getInt32("HashSize");
                     break;
                  case 2:
                     this.comparer = (IEqualityComparer)this.serializationInfo.getValue("KeyComparer", TypeHelper.typeOf(IEqualityComparer.class));
                     break;
                  case 3:
                     comparator = (Comparator)this.serializationInfo.getValue("Comparer", TypeHelper.typeOf(Comparator.class));
                     break;
                  case 4:
                     hashProvider = (Bounds)this.serializationInfo.getValue("HashCodeProvider", TypeHelper.typeOf(Bounds.class));
                     break;
                  case 5:
                     keyArray = (Object[])this.serializationInfo.getValue("Keys", TypeHelper.typeOf(Object[].class));
                     break;
                  case 6:
                     valueArray = (Object[])this.serializationInfo.getValue("Values", TypeHelper.typeOf(Object[].class));
                     break;
                  default:
                     break;
               }
            }

            // threshold comes from the stored scaled load factor and the stored size. A
            // KeyComparer takes precedence; Comparer and HashCodeProvider are wrapped only when no
            // KeyComparer was read.
            this.threshold = (int)(this.loadFactor * hashSize);
            if (this.comparer == null && (comparator != null || hashProvider != null)) {
               this.comparer = new ComparerAdapter(comparator, hashProvider);
            }

            this.buckets = this.createBuckets(hashSize);
            // Keys and values must both be present with equal lengths. Each key is inserted with
            // throwIfExists set, so keys that are equal under the restored comparer raise
            // ArgumentException.
            if (keyArray == null) {
               throw new SerializationException("The Keys for this dictionary are missing");
            } else if (valueArray == null) {
               throw new SerializationException("The Values for this dictionary are missing");
            } else if (keyArray.length != valueArray.length) {
               throw new SerializationException("The keys and values arrays have different sizes");
            } else {
               for(int index = 0; index < keyArray.length; ++index) {
                  if (keyArray[index] == null) {
                     throw new SerializationException("One of the serialized keys is null");
                  }

                  this.insert(keyArray[index], valueArray[index], true);
               }

               // version is restored after the inserts, replacing the increments they made.
               this.version = this.serializationInfo.getInt32("Version");
               this.serializationInfo = null;
            }
         }
      }
   }

   /**
    * Used by resize to place entries into a fresh table: keys are already distinct, so there is no
    * equality test, and the step uses the new table's length with the same formula as
    * computeHashes. The loop has no probe limit, so the table must have a free slot on the key's
    * path.
    */
   private void insertIntoBuckets(Bucket[] table, Object key, Object value, int hash) {
      long longHash = (long)hash;
      long step = 1L + (((longHash & 4294967295L) >> 5) + 1L) % (long)(table.length - 1);
      int index = (int)((longHash & 4294967295L) % (long)table.length);

      // The new table holds no tombstones, so the loop stops at the first never-used slot; the
      // slots it passes get the collision bit.
      while(table[index].key != null && table[index].key != this.buckets) {
         if (table[index].hash >= 0) {
            Bucket collided = table[index];
            collided.hash = (int)((long)collided.hash | 2147483648L);
            ++this.collisions;
         }

         index = (int)(((long)index + (step & 4294967295L)) % (long)table.length);
      }

      table[index].value = value;
      table[index].key = key;
      Bucket target = table[index];
      target.hash |= hash;
   }

   private void rehash() {
      // A same-size resize: it keeps the bucket count but drops tombstones and stale collision
      // bits.
      this.resize(this.buckets.length);
   }

   private void resize(int capacity) {
      // Rebuilds into a new array so tombstones disappear and collision bits are set afresh;
      // collisions restarts at 0 and is recounted by insertIntoBuckets.
      this.collisions = 0;
      Bucket[] newBuckets = this.createBuckets(capacity);
      int index = 0;

      for(int length = this.buckets.length; index < length; ++index) {
         Bucket bucket = this.buckets[index];
         if (bucket.key != null && bucket.key != this.buckets) {
            // The collision bit is masked off so only the key's own hash is placed in the new
            // table.
            this.insertIntoBuckets(newBuckets, bucket.key, bucket.value, bucket.hash & Integer.MAX_VALUE);
         }
      }

      // The new array is swapped in only once it is fully filled, with modifying raised and
      // version bumped so that readers retry.
      this.modifying = true;
      this.buckets = newBuckets;
      this.threshold = (int)(this.loadFactor * capacity);
      this.incrementVersion();
      this.modifying = false;
   }

   @Override
   public void removeKey(Object key) {
      // A missing key returns silently without changing version. The probe follows the same
      // sequence and stopping rule as containsKey.
      long initialHash = 0L;
      long initialStep = 0L;
      Bucket bucket = new Bucket();
      if (key == null) {
         throw new ArgumentNullException("key", "Key cannot be null");
      } else {
         long[] hashHolder = new long[]{initialHash};
         long[] stepHolder = new long[]{initialStep};
         long hash = this.computeHashes(key, this.buckets.length, hashHolder, stepHolder);
         long start = hashHolder[0];
         long step = stepHolder[0];
         int probes = 0;

         int index = (int)((start & 4294967295L) % (long) this.buckets.length);

         do {
            bucket = this.buckets[index];
            if ((long)(bucket.hash & Integer.MAX_VALUE) == (hash & 4294967295L) && this.keysEqual(bucket.key, key)) {
               this.modifying = true;
               bucket = this.buckets[index];
               // Clearing the low 31 bits leaves only the collision bit. If it is set, other keys
               // probe past this slot, so the key becomes the bucket-array sentinel to keep their
               // chains reachable; otherwise the slot goes back to plain empty.
               bucket.hash = (int)((long)bucket.hash & ~Integer.MAX_VALUE);
               if (this.buckets[index].hash != 0) {
                  this.buckets[index].key = this.buckets;
               } else {
                  this.buckets[index].key = null;
               }

               this.buckets[index].value = null;
               --this.count;
               this.incrementVersion();
               this.modifying = false;
               return;
            }

            index = (int)(((long)index + (step & 4294967295L)) % (long)this.buckets.length);
            // Tests the bucket just examined: without its collision bit, the search stops here.
            if (bucket.hash >= 0) {
               return;
            }

            ++probes;
         } while(probes < this.buckets.length);

      }
   }

   /**
    * The wrapper and any direct user of the table share the table's sync root.
    */
   public static Hashtable2 synchronize(Hashtable2 table) {
      if (table == null) {
         throw new ArgumentNullException("table");
      } else {
         return new SynchronizedHashtable(table);
      }
   }

   /**
    * Snapshot of the live entries, in the same downward bucket order as the copy methods.
    */
   Entry[] toEntryArray() {
      Entry[] entries = new Entry[this.count];
      int entryIndex = 0;
      Bucket[] table = this.buckets;

      int index = this.buckets.length;
      while (--index >= 0) {
         Object key = table[index].key;
         if (key != null && key != this.buckets) {
            entries[entryIndex++] = new Entry(key, table[index].value);
         }
      }

      return entries;
   }

   private void incrementVersion() {
      ++this.version;
   }

   /**
    * Every slot gets its own Bucket object, because the table writes into existing buckets rather
    * than replacing them.
    */
   private Bucket[] createBuckets(int capacity) {
      Bucket[] result = new Bucket[capacity];

      for(int index = 0; index < result.length; ++index) {
         result[index] = new Bucket();
      }

      return result;
   }

   @Override
   public int size() {
      return this.count;
   }

   protected IEqualityComparer getComparer() {
      return this.comparer;
   }

   @Override
   public boolean isFixedSize() {
      return false;
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public boolean isSynchronized() {
      return false;
   }

   /**
    * Returns null both for a missing key and for a key stored with null; containsKey tells the two
    * apart. Unlike containsKey, each bucket is re-copied until a stable read is obtained.
    */
   @Override
   public Object getItem(Object key) {
      long initialHash = 0L;
      long initialStep = 0L;
      Bucket current = new Bucket();
      if (key == null) {
         throw new ArgumentNullException("key", "Key cannot be null");
      } else {
         Bucket[] table = this.buckets;
         long[] hashHolder = new long[]{initialHash};
         long[] stepHolder = new long[]{initialStep};
         long hash = this.computeHashes(key, table.length, hashHolder, stepHolder);
         long start = hashHolder[0];
         long step = stepHolder[0];
         int probes = 0;

         int index = (int)((start & 4294967295L) % (long) table.length);

         do {
            int attempts = 0;

            int observedVersion;
            // Re-read the bucket until no writer changed the table meanwhile
            while(true) {
               observedVersion = this.version;
               table[index].copyTo(current);
               ++attempts;
               // Every eighth try calls ManagedThread.sleep(1), so a reader does not spin without
               // pause while a writer works.
               if (attempts % 8 == 0) {
                  ManagedThread.sleep(1);
               }

               // A read counts only if no write was running and version did not move while the
               // bucket was copied.
               if (!this.modifying && observedVersion == this.version) {
                  break;
               }
            }

            if (current.key == null) {
               return null;
            }

            if ((long)(current.hash & Integer.MAX_VALUE) == (hash & 4294967295L) && this.keysEqual(current.key, key)) {
               return current.value;
            }

            index = (int)(((long)index + (step & 4294967295L)) % (long) table.length);
            if (current.hash >= 0) {
               return null;
            }

            ++probes;
         } while(probes < table.length);

         return null;
      }
   }

   /**
    * Goes through insert with throwIfExists off, so an existing key gets its value replaced
    * instead of raising an error.
    */
   @Override
   public void setItem(Object key, Object value) {
      this.insert(key, value, false);
   }

   @Override
   public ValueCollection getKeys() {
      // Created once and cached; the views call back into this table on each use instead of
      // holding a copy.
      if (this.keys == null) {
         this.keys = new KeysCollection(this);
      }

      return this.keys;
   }

   @Override
   public Object getSyncRoot() {
      return this.syncRoot;
   }

   @Override
   public ValueCollection getValues() {
      if (this.values == null) {
         this.values = new ValuesCollection(this);
      }

      return this.values;
   }

   @Override
   public boolean isEmpty() {
      return this.size() == 0;
   }

   @Override
   public Object get(Object key) {
      return this.getItem(key);
   }

   @Override
   public Object put(Object key, Object value) {
      // Looks the key up before writing so it can return the old value; null means absent or a
      // stored null. A null key throws ArgumentNullException from getItem.
      Object previous = this.getItem(key);
      this.setItem(key, value);
      return previous;
   }

   @Override
   public Object remove(Object key) {
      // removeKey ignores a missing key, so in that case this returns null and changes nothing.
      Object previous = this.getItem(key);
      this.removeKey(key);
      return previous;
   }

   @Override
   public void putAll(Map mapping) {
      // Each key goes through put, so existing keys are overwritten; a null key in the source
      // throws.
      Iterator iterator = mapping.keySet().iterator();

      while(iterator.hasNext()) {
         Object key = iterator.next();
         this.put(key, mapping.get(key));
      }

   }

   @Override
   public Set keySet() {
      // keySet, values and entrySet return read-only snapshots copied into arrays; later changes
      // to the table do not show in them, and their mutating methods throw NotSupportedException.
      Array2 array = Array2.wrap((Object)(new Object[this.size()]));
      this.getKeys().copyTo(array, 0);
      return new ArrayBackedSet(array);
   }

   @Override
   public Collection values() {
      Array2 array = Array2.wrap((Object)(new Object[this.size()]));
      // The values also go into an ArrayBackedSet, so repeated values stay as separate elements.
      this.getValues().copyTo(array, 0);
      return new ArrayBackedSet(array);
   }

   @Override
   public Set entrySet() {
      Entry[] entries = this.toEntryArray();
      Map.Entry[] mapEntries = new Map.Entry[entries.length];

      for(int index = 0; index < mapEntries.length; ++index) {
         // Each entry is a new AbstractMap.SimpleEntry, so setValue on it changes only the entry,
         // not the table.
         mapEntries[index] = new AbstractMap.SimpleEntry<>(entries[index].getKey(), entries[index].getValue());
      }

      return new Hashtable2.ArrayBackedSet(Array2.wrap((Object)mapEntries));
   }

   public int getVersion() {
      return this.version;
   }

   public static Hashtable2 adapt(Map map) {
      // A null map gives null; any other map is wrapped in a MapHashtable.
      return map == null ? null : new MapHashtable(map);
   }

   public static Map asMap(Hashtable2 table) {
      // No copy is made: the same instance is returned, since Hashtable2 implements Map.
      return table;
   }

   /**
    * Mutable slot record: hash holds the key's 31-bit hash with the collision mark in the sign
    * bit, and key is null when the slot is empty or the owning bucket array when it is removed.
    * copyTo gives lookups a snapshot.
    */
   private static class Bucket extends ValueStruct {
      public Object key;
      public Object value;
      public int hash;

      public Bucket() {
      }

      public void copyTo(Bucket dst) {
         dst.key = this.key;
         dst.value = this.value;
         dst.hash = this.hash;
      }

      public Bucket copy() {
         Bucket result = new Bucket();
         this.copyTo(result);
         return result;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      private boolean equalsBucket(Bucket other) {
         return TypeNames.areEqual(other.key, this.key) &&
                 TypeNames.areEqual(other.value, this.value) &&
                 other.hash == this.hash;
      }

      @Override
      public boolean equals(Object obj) {
         // With assertions enabled a null argument fails here; otherwise the next check returns
         // false for it.
         assert obj != null;

         if (TypeNames.referenceEquals((Object)null, obj)) {
            return false;
         } else if (TypeNames.referenceEquals((Object)this, obj)) {
            return true;
         } else {
            return !(obj instanceof Bucket) ? false : this.equalsBucket((Bucket)obj);
         }
      }

      public static boolean bucketsEqual(Bucket first, Bucket second) {
         return first.equals(second);
      }

      @Override
      public int hashCode() {
         int prime = 31;
         // Example: key hash 2, value hash 3 and slot hash 5 give 31 * (31 * 2 + 3) + 5 = 2020.
         int result = prime * (prime * (this.key != null ? this.key.hashCode() : 0) + (this.value != null ? this.value.hashCode() : 0));
         result += this.hash;
         return result;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object target) {
         this.copyTo((Bucket)target);
      }
   }

   /**
    * Adapts a Comparator and a Bounds hash provider into an IEqualityComparer. Equality means
    * compare returns 0, so keys that compare equal must also get equal hashes from the provider,
    * or lookups will not find them.
    */
   @Marker
   private static class ComparerAdapter implements IEqualityComparer {
      private Comparator comparer;
      private Bounds hashProvider;

      ComparerAdapter(Comparator comparer, Bounds hashProvider) {
         this.comparer = comparer;
         this.hashProvider = hashProvider;
      }

      public int compare(Object left, Object right) {
         int result;
         // The same reference gives 0, and null sorts before any non-null value; without a
         // comparator the left value must be Comparable.
         if (left == right) {
            result = 0;
         } else if (left == null) {
            result = -1;
         } else if (right == null) {
            result = 1;
         } else if (this.comparer != null) {
            result = this.comparer.compare(left, right);
         } else {
            Comparable comparable = TypeHelper.as(left, Comparable.class);
            if (comparable == null) {
               throw new ArgumentException("At least one object must implement java.lang.Comparable");
            }

            result = comparable.compareTo(right);
         }

         return result;
      }

      @Override
      public boolean equals(Object x, Object y) {
         return this.equalsT(x, y);
      }

      @Override
      public int hashCode(Object obj) {
         return this.hashCodeT(obj);
      }

      @Override
      public boolean equalsT(Object object1, Object object2) {
         return this.compare(object1, object2) == 0;
      }

      @Override
      public int hashCodeT(Object obj) {
         // Null is rejected; without a provider the object's own hashCode is used.
         if (obj == null) {
            throw new ArgumentNullException("obj");
         } else {
            return this.hashProvider != null ? this.hashProvider.getHashCode(obj) : obj.hashCode();
         }
      }

      Comparator getComparer() {
         return this.comparer;
      }

      Bounds getHashProvider() {
         return this.hashProvider;
      }
   }

   /**
    * Exposes the live entries as an array and rejects a null table at construction.
    */
   private static class HashtableDebugView {
      private Hashtable2 hashtable;

      public HashtableDebugView(Hashtable2 hashtable) {
         if (hashtable == null) {
            throw new ArgumentNullException("hashtable");
         }

         this.hashtable = hashtable;
      }

      public Entry[] getEntries() {
         return this.hashtable.toEntryArray();
      }
   }

   private static class Entry {
      private Object key;
      private Object value;

      public Entry(Object key, Object value) {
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

   /**
    * Walks buckets from the last index down. hasNext is the call that advances and caches the next
    * live key and value; next, getKey, getValue and getEntry only read that cache, so calling next
    * twice without hasNext returns the same item. mode selects what next returns: 1 the key, 2 the
    * value, 3 an AttributeEntry.
    */
   @Marker
   private static class HashtableEnumerator implements IDictionaryEnumerator2, IEnumeratorGeneric {
      private int index;
      private boolean hasCurrent;
      private Object currentKey;
      private Object currentValue;
      /**
       * Mode codes; the table and its views pass the literal numbers 3, 1 and 2, which must match
       * these.
       */
      static final int ENTRY_MODE = 3;
      private int mode;
      private Hashtable2 table;
      static final int KEY_MODE = 1;
      static final int VALUE_MODE = 2;
      /**
       * Table version at creation; any later change to the table makes hasNext and reset throw.
       */
      private int version;

      HashtableEnumerator(Hashtable2 table, int mode) {
         this.table = table;
         this.index = table.buckets.length;
         this.version = table.version;
         this.hasCurrent = false;
         this.mode = mode;
      }

      @Override
      public boolean hasNext() {
         if (this.version != this.table.version) {
            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
         } else {
            // Empty slots and tombstones are skipped; index stays at the found slot, so the next
            // call resumes below it.
            while (this.index > 0) {
               --this.index;
               Object key = this.table.buckets[this.index].key;
               if (key != null && key != this.table.buckets) {
                  this.currentKey = key;
                  this.currentValue = this.table.buckets[this.index].value;
                  this.hasCurrent = true;
                  return true;
               }
            }

            this.hasCurrent = false;
            return false;
         }
      }

      @Override
      public void reset() {
         if (this.version != this.table.version) {
            throw new InvalidOperationException("Collection was modified; enumeration operation may not execute");
         } else {
            this.hasCurrent = false;
            // Restarts from the top of the table's current bucket array.
            this.index = this.table.buckets.length;
            this.currentKey = null;
            this.currentValue = null;
         }
      }

      @Override
      public Object next() {
         Object result;
         if (!this.hasCurrent) {
            throw new InvalidOperationException("Enumeration has either not started or has already finished");
         } else if (this.mode == 1) {
            result = this.currentKey;
         } else {
            result = this.mode == 2 ? this.currentValue : new AttributeEntry(this.currentKey, this.currentValue);
         }

         return result;
      }

      @Override
      public AttributeEntry getEntry() {
         if (!this.hasCurrent) {
            throw new InvalidOperationException("Enumeration has either not started or has already finished");
         } else {
            return new AttributeEntry(this.currentKey, this.currentValue);
         }
      }

      @Override
      public Object getKey() {
         if (!this.hasCurrent) {
            throw new InvalidOperationException("Enumeration has not started. Call HasNext");
         } else {
            return this.currentKey;
         }
      }

      @Override
      public Object getValue() {
         if (!this.hasCurrent) {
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
    * Live view of the keys: size and copies are read from the table at call time. copyTo makes the
    * same checks as Hashtable2.copyTo before delegating.
    */
   @Marker
   private static class KeysCollection implements ValueCollection, IEnumerable2 {
      private final Hashtable2 hashtable;

      KeysCollection(Hashtable2 hashtable) {
         this.hashtable = hashtable;
      }

      @Override
      public int size() {
         return this.hashtable.size();
      }

      @Override
      public void copyTo(Array2 array, int index) {
         if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
         } else if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
         } else if (index < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
         } else if (array.getLength() - index < this.hashtable.size()) {
            throw new ArgumentException(
              "Destination array is not long enough to copy all the items in the collection. Check array index and length");
         } else {
            this.hashtable.copyKeysTo(array, index);
         }
      }

      @Override
      public boolean isSynchronized() {
         return this.hashtable.isSynchronized();
      }

      @Override
      public Object getSyncRoot() {
         return this.hashtable.getSyncRoot();
      }

      @Override
      public IEnumeratorGeneric iterator() {
         return new HashtableEnumerator(this.hashtable, 1);
      }
   }

   /**
    * Values counterpart of KeysCollection; its enumerator runs in mode 2.
    */
   @Marker
   private static class ValuesCollection implements ValueCollection, IEnumerable2 {
      private final Hashtable2 hashtable;

      ValuesCollection(Hashtable2 hashtable) {
         this.hashtable = hashtable;
      }

      @Override
      public int size() {
         return this.hashtable.size();
      }

      @Override
      public void copyTo(Array2 array, int index) {
         if (array == null) {
            throw new ArgumentNullException("array", "Array cannot be null");
         } else if (array.getRank() != 1) {
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
         } else if (index < 0) {
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
         } else if (array.getLength() - index < this.hashtable.size()) {
            throw new ArgumentException(
              "Destination array is not long enough to copy all the items in the collection. Check array index and length");
         } else {
            this.hashtable.copyValuesTo(array, index);
         }
      }

      @Override
      public boolean isSynchronized() {
         return this.hashtable.isSynchronized();
      }

      @Override
      public Object getSyncRoot() {
         return this.hashtable.getSyncRoot();
      }

      @Override
      public IEnumeratorGeneric iterator() {
         return new HashtableEnumerator(this.hashtable, 2);
      }
   }

   /**
    * Read-only Set over an array snapshot; every mutating method throws NotSupportedException.
    */
   private class ArrayBackedSet implements Set {
      private Array2 array;

      ArrayBackedSet(Array2 array) {
         this.array = array;
      }

      @Override
      public int size() {
         return this.array.size();
      }

      @Override
      public boolean isEmpty() {
         return this.array.size() == 0;
      }

      @Override
      public boolean contains(Object key) {
         return this.array.contains(key);
      }

      @Override
      public Iterator iterator() {
         return this.array.iterator();
      }

      @Override
      public Object[] toArray() {
         Object[] result = new Object[this.size()];
         Array2 target = Array2.wrap((Object)result);
         this.array.copyTo(target, 0);
         return result;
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
       * Returns false at the first element not found and true once the collection is exhausted, so
       * an empty collection gives true.
       */
      @Override
      public boolean containsAll(Collection collection) {
         Iterator iterator = collection.iterator();

         Object item;
         do {
            if (!iterator.hasNext()) {
               return true;
            }

            item = iterator.next();
         } while(this.contains(item));

         return false;
      }

      @Override
      public boolean addAll(Collection collection) {
         throw new NotSupportedException("Collection is read only");
      }

      @Override
      public boolean retainAll(Collection collection) {
         throw new NotSupportedException("Collection is read only");
      }

      @Override
      public boolean removeAll(Collection collection) {
         throw new NotSupportedException("Collection is read only");
      }

      @Override
      public void clear() {
         throw new NotSupportedException("Collection is read only");
      }

      @Override
      public Object[] toArray(Object[] array) {
         Object[] result;
         // The given array is reused when it has at least size() slots; otherwise a new array of
         // the same element type is made.
         if (array.length >= this.size()) {
            result = array;
         } else {
            result = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(),
                  this.size());
         }

         Array2 target = Array2.wrap((Object)result);
         this.array.copyTo(target, 0);
         return result;
      }
   }

   /**
    * Forwards calls to a wrapped table. Writes and whole-table reads (containsValue, copyTo,
    * deepClone, getKeys, getValues) hold the wrapped table's sync root; getItem, containsKey,
    * contains4, iterator, size and toEntryArray are forwarded without the lock.
    */
   @Marker
   private static class SynchronizedHashtable extends Hashtable2 {
      protected Hashtable2 table;

      SynchronizedHashtable(Hashtable2 table) {
         super(false);
         this.table = table;
      }

      /**
       * Restores the wrapper from a ParentTable value; without one there is nothing to forward to,
       * so it throws.
       */
      SynchronizedHashtable(AsyncResult info, ButtonAppearance context) {
         super(info, context.cloneContext());
         this.table = (Hashtable2) info.getValue("ParentTable", TypeHelper.typeOf(Hashtable2.class));
         if (this.table == null) {
            throw new SerializationException("Insufficient state to return the real object");
         }
      }

      @Override
      public void add3(Object key, Object value) {
         synchronized(this.table.getSyncRoot()) {
            this.table.add3(key, value);
         }
      }

      @Override
      public void clear() {
         synchronized(this.table.getSyncRoot()) {
            this.table.clear();
         }
      }

      @Override
      public Object deepClone() {
         synchronized(this.table.getSyncRoot()) {
            // The clone is made under the lock and wrapped again, so the copy is synchronized as
            // well.
            return synchronize((Hashtable2)this.table.deepClone());
         }
      }

      @Override
      public boolean contains4(Object obj) {
         return this.table.contains4(obj);
      }

      @Override
      public boolean containsKey(Object key) {
         return this.table.containsKey(key);
      }

      @Override
      public boolean containsValue(Object value) {
         synchronized(this.table.getSyncRoot()) {
            return this.table.containsValue(value);
         }
      }

      @Override
      public void copyTo(Array2 array, int index) {
         synchronized(this.table.getSyncRoot()) {
            this.table.copyTo(array, index);
         }
      }

      @Override
      public IDictionaryEnumerator2 iterator() {
         return this.table.iterator();
      }

      @Override
      public void getObjectData(AsyncResult info, ButtonAppearance context) {
         if (info == null) {
            throw new ArgumentNullException("info");
         } else {
            // Only the wrapped table is written, because the wrapper holds no entries of its own.
            info.addValue("ParentTable", this.table, TypeHelper.typeOf(Hashtable2.class));
         }
      }

      /**
       * Does nothing: the wrapper's own buckets stay null, and the base method would throw because
       * its data holds no Keys.
       */
      @Override
      public void onDeserialization(Object o) {
      }

      @Override
      public void removeKey(Object key) {
         synchronized(this.table.getSyncRoot()) {
            this.table.removeKey(key);
         }
      }

      @Override
      Hashtable2.Entry[] toEntryArray() {
         return this.table.toEntryArray();
      }

      @Override
      public int size() {
         return this.table.size();
      }

      @Override
      public boolean isFixedSize() {
         return this.table.isFixedSize();
      }

      @Override
      public boolean isReadOnly() {
         return this.table.isReadOnly();
      }

      @Override
      public boolean isSynchronized() {
         return true;
      }

      @Override
      public Object getItem(Object key) {
         return this.table.getItem(key);
      }

      @Override
      public void setItem(Object key, Object value) {
         synchronized(this.table.getSyncRoot()) {
            this.table.setItem(key, value);
         }
      }

      @Override
      public ValueCollection getKeys() {
         synchronized(this.table.getSyncRoot()) {
            return this.table.getKeys();
         }
      }

      /**
       * Returns the wrapped table's lock object, so code that locks on either one excludes the
       * other.
       */
      @Override
      public Object getSyncRoot() {
         return this.table.getSyncRoot();
      }

      @Override
      public ValueCollection getValues() {
         synchronized(this.table.getSyncRoot()) {
            return this.table.getValues();
         }
      }
   }
}
