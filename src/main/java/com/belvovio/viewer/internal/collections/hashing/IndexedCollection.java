/*
 * Keeps a hash map from int keys to values of ValueType, with collision chains threaded through
 * parallel arrays indexed by slot. buckets holds the head slot of each chain, links packs each
 * slot's stored hash and next slot into one long, and keys and values hold the entry itself.
 * Lookups hash the key through the EqualityComparer, pick a bucket and walk its chain. Inserts
 * reuse a slot freed by remove or else take the next unused slot, and every array grows together
 * once count passes threshold. Every mutation bumps version, which the Enumerator checks; after
 * deserialization the comparer reverts to the default and the chains are rebuilt.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.common.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.common.runtime.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.core.common.runtime.internal.math.PrimeHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Marker

public class IndexedCollection<ValueType>
	implements
		Serializable,
		Iterable<IndexedCollection.Entry<ValueType>>
{
	private static final int DEFAULT_CAPACITY = 10;
	private static final float LOAD_FACTOR = 0.90f;

	private static final int NONE = -1;
	/**
	 * This flag is OR'ed into every stored hash, so a live slot's hash always has its top bit set,
	 * while a removed or never-used slot holds hash 0. The enumerator and readObject rely on this
	 * bit to tell live slots apart.
	 */
	private static final int HASH_FLAG = 0x80000000;

	/**
	 * Each entry holds the head slot plus one, so the array's default 0 means an empty chain. For
	 * example, buckets[4] == 3 means the chain for bucket 4 starts at slot 2.
	 */
	private int[] buckets;
	private PackedLinks links; // 'hash' in high 32 bits, 'next' in lower 32 bits + NONE
	private int[] keys;
	private ValueType[] values;

	private transient EqualityComparer comparer;
	private int nextSlot;
	/**
	 * Head of the list of slots freed by remove, chained through their next fields; it is NONE
	 * when the list is empty.
	 */
	private int freeSlot;
	private int count;
	private int threshold;
	private int version;

	public IndexedCollection()
	{
		initialize(DEFAULT_CAPACITY, null);
	}

	public IndexedCollection(EqualityComparer equalityComparer)
	{
		initialize(DEFAULT_CAPACITY, equalityComparer);
	}

	public IndexedCollection(IndexedCollection<ValueType> dictionary)
	{
		this(dictionary, null);
	}

	public IndexedCollection(IndexedCollection<ValueType> dictionary, EqualityComparer equalityComparer)
	{
		if (dictionary == null)
		{
			throw new ArgumentNullException("dictionary");
		}

		// The table is sized from the source's count so copying in does not trigger a resize. If
		// the given comparer treats two source keys as equal, add throws ArgumentException.
		initialize(dictionary.getCount(), equalityComparer);

		Enumerator<ValueType> enumerator = (Enumerator<ValueType>) dictionary.iterator();
		while (enumerator.hasNext())
		{
			add(enumerator.getKey(), enumerator.getValue());
		}
	}

	public IndexedCollection(int capacity)
	{
		initialize(capacity, null);
	}

	public IndexedCollection(int capacity, EqualityComparer equalityComparer)
	{
		initialize(capacity, equalityComparer);
	}

	public int getCount()
	{
		return count;
	}

	public ValueType get(int key)
	{
		int hashCode = getHashCodeWithFlag(comparer, key);
		// Every flagged hash is negative, so masking off the sign bit keeps the remainder in the
		// range 0 to buckets.length - 1.
		int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
		int slot = buckets[bucket] - 1;

		while (slot != NONE)
		{
			if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key))
			{
				return values[slot];
			}

			slot = links.getNext(slot);
		}

		// Null also comes back when the key maps to a stored null, so containsKey or tryGetValue
		// is needed to tell the two cases apart.
		return null;
	}

	/**
	 * Inserts the key or replaces its value. On a hit further down a chain, the entry is also
	 * moved to the chain's head, so the next lookup of that key finds it first.
	 */
	public void set(int key, ValueType value)
	{
		int hash = getHashCodeWithFlag(comparer, key);
		int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

		int slot = buckets[bucket] - 1;
		int previous = NONE;

		if (slot != NONE)
		{
			do
			{
				if (links.getHash(slot) == hash && comparer.isEqual(keys[slot], key))
				{
					break;
				}
				previous = slot;
				slot = links.getNext(slot);
			}
			while (slot != NONE);
		}

		if (slot == NONE)
		{
			// count is raised before the check, so with threshold 10 the eleventh new key resizes
			// first. After a resize the bucket must be recomputed against the new length.
			if (++count > threshold)
			{
				resize();
				bucket = (hash & Integer.MAX_VALUE) % buckets.length;
			}

			slot = freeSlot;
			if (slot == NONE)
			{
				slot = nextSlot++;
			}
			else
			{
				freeSlot = links.getNext(slot);
			}

			links.setNext(slot, buckets[bucket] - 1);
			buckets[bucket] = slot + 1;
			links.setHash(slot, hash);
			keys[slot] = key;
		}
		else if (previous != NONE)
		{
			// move the found entry to the head of its bucket chain
			links.setNext(previous, links.getNext(slot));
			links.setNext(slot, buckets[bucket] - 1);
			buckets[bucket] = slot + 1;
		}

		values[slot] = value;

		version++;
	}

	private void initialize(int capacity, EqualityComparer equalityComparer)
	{
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException("capacity");
		}
		this.comparer = equalityComparer != null ? equalityComparer : DefaultComparer.getInstance();

		if (capacity == 0)
		{
			capacity = DEFAULT_CAPACITY;
		}
		// Example: capacity 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12
		// * 0.9) = 10, so ten entries fit before the first resize.
		allocate((int) (capacity / LOAD_FACTOR) + 1);

		version = 0;
	}

	private void allocate(int capacity)
	{
		buckets = new int[capacity];
		links = new PackedLinks(capacity);
		freeSlot = NONE;
		keys = new int[capacity];
		values = (ValueType[]) new Object[capacity];
		nextSlot = 0;
		threshold = (int) (buckets.length * LOAD_FACTOR);
		if (threshold == 0 && buckets.length > 0)
		{
			threshold = 1;
		}
	}

	private void resize()
	{
		// The new length is PrimeHelper.nextPrime of twice the old length plus one, e.g. 25 for 12
		// buckets. Slot indices stay the same; only the chain each slot belongs to changes.
		int newSize = PrimeHelper.nextPrime((buckets.length << 1) | 1);

		int[] newBuckets = new int[newSize];
		PackedLinks newLinks = new PackedLinks(newSize);

		for (int bucket : buckets)
		{
			int slot = bucket - 1;
			while (slot != NONE)
			{
				int hashCode = getHashCodeWithFlag(comparer, keys[slot]);
				newLinks.setHash(slot, hashCode);
				int newBucket = (hashCode & Integer.MAX_VALUE) % newSize;
				newLinks.setNext(slot, newBuckets[newBucket] - 1);
				newBuckets[newBucket] = slot + 1;
				// The walk continues through the old links, because this slot's entry in newLinks
				// has just been overwritten with its new chain.
				slot = links.getNext(slot);
			}
		}

		buckets = newBuckets;
		links = newLinks;
		keys = Arrays.copyOf(keys, newSize);
		values = Arrays.copyOf(values, newSize);
		threshold = (int) (newSize * LOAD_FACTOR);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// The comparer is not serialized. Chains of live slots are rebuilt in place with the
		// default comparer's hashes; sizes and the free list of removed slots stay as written.
		comparer = DefaultComparer.getInstance();
		Arrays.fill(buckets, 0);
		// Only slots below nextSlot can have been used. The flag bit marks the live ones; freed
		// slots hold hash 0 and are skipped, and each live slot is pushed onto the head of its
		// bucket again.
		for (int slot = 0; slot < nextSlot; slot++)
		{
			if ((links.getHash(slot) & HASH_FLAG) != 0)
			{
				int hash = getHashCodeWithFlag(comparer, keys[slot]);
				int bucket = (hash & Integer.MAX_VALUE) % buckets.length;
				links.set(slot, hash, buckets[bucket] - 1);
				buckets[bucket] = slot + 1;
			}
		}
	}

	public void add(int key, ValueType value)
	{
		int hash = getHashCodeWithFlag(comparer, key);
		int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

		{
			int slot = buckets[bucket] - 1;
			while (slot != NONE)
			{
				if (links.getHash(slot) == hash && comparer.isEqual(keys[slot], key))
				{
					throw new ArgumentException("An element with the same key already exists in the dictionary.");
				}
				slot = links.getNext(slot);
			}
		}

		if (++count > threshold)
		{
			resize();
			bucket = (hash & Integer.MAX_VALUE) % buckets.length;
		}

		int slot = freeSlot;
		if (slot == NONE)
		{
			slot = nextSlot++;
		}
		else
		{
			freeSlot = links.getNext(slot);
		}

		links.set(slot, hash, buckets[bucket] - 1);
		buckets[bucket] = slot + 1;
		keys[slot] = key;
		values[slot] = value;

		version++;
	}

	public EqualityComparer getComparer()
	{
		return comparer;
	}

	public void clear()
	{
		count = 0;

		Arrays.fill(buckets, 0);
		Arrays.fill(keys, 0);
		Arrays.fill(values, null);
		links.clear();

		freeSlot = NONE;
		nextSlot = 0;

		version++;
	}

	public boolean containsKey(int key)
	{
		int hashCode = getHashCodeWithFlag(comparer, key);
		int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
		int slot = buckets[bucket] - 1;
		while (slot != NONE)
		{
			if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key))
			{
				return true;
			}
			slot = links.getNext(slot);
		}

		return false;
	}

	public boolean containsValue(ValueType value)
	{
		for (int bucket : buckets)
		{
			int slot = bucket - 1;
			while (slot != NONE)
			{
				if (HashUtil.valuesEqual(values[slot], value))
				{
					return true;
				}
				slot = links.getNext(slot);
			}
		}

		return false;
	}

	public boolean remove(int key)
	{
		int hash = getHashCodeWithFlag(comparer, key);
		int bucket = (hash & Integer.MAX_VALUE) % buckets.length;

		int slot;
		int previous = NONE;

		slot = buckets[bucket] - 1;
		if (slot == NONE)
		{
			return false;
		}

		while (links.getHash(slot) != hash || !comparer.isEqual(keys[slot], key))
		{
			previous = slot;
			slot = links.getNext(slot);

			if (slot == NONE)
			{
				break;
			}
		}

		if (slot == NONE)
		{
			return false;
		}

		count--;

		if (previous == NONE)
		{
			buckets[bucket] = links.getNext(slot) + 1;
		}
		else
		{
			links.setNext(previous, links.getNext(slot));
		}

		// Hash 0 clears the live flag so enumerators skip this slot, and storing the old freeSlot
		// as next pushes the slot onto the free list for the next insert.
		links.set(slot, 0, freeSlot);

		freeSlot = slot;

		keys[slot] = 0;
		values[slot] = null;
		version++;

		return true;
	}

	private static int getHashCodeWithFlag(EqualityComparer comparer, int value)
	{
		return comparer.getHashCode(value) | HASH_FLAG;
	}

	public ValueType getValueOrDefault(int key)
	{
		int hashCode = getHashCodeWithFlag(comparer, key);
		int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
		int slot = buckets[bucket] - 1;

		while (slot != NONE)
		{
			if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key))
			{
				return values[slot];
			}

			slot = links.getNext(slot);
		}

		return null;
	}

	/**
	 * value is an out-parameter of at least one element. On a hit, value[0] receives the stored
	 * value and true is returned; on a miss it is left untouched and false is returned.
	 */
	public boolean tryGetValue(int key, ValueType[] value)
	{
		int hashCode = getHashCodeWithFlag(comparer, key);
		int bucket = (hashCode & Integer.MAX_VALUE) % buckets.length;
		int slot = buckets[bucket] - 1;

		while (slot != NONE)
		{
			if (links.getHash(slot) == hashCode && comparer.isEqual(keys[slot], key))
			{
				value[0] = values[slot];
				return true;
			}

			slot = links.getNext(slot);
		}

		return false;
	}

	public ArrayRecord toKeySet()
	{
		ArrayRecord result = new ArrayRecord(getCount());

		Enumerator enumerator = (Enumerator) iterator();
		while (enumerator.hasNext())
		{
			result.add(enumerator.getKey());
		}

		return result;
	}

	public List<ValueType> toValueList()
	{
		List<ValueType> result = new ArrayList<ValueType>(getCount());

		Enumerator<ValueType> enumerator = (Enumerator<ValueType>) iterator();
		while (enumerator.hasNext())
		{
			result.add(enumerator.getValue());
		}

		return result;
	}

	//region Iterator

	public static class Entry<ValueType>
	{
		private final int key;
		private final ValueType value;

		public Entry()
		{
			key = HashUtil.defaultInt();
			value = null;
		}

		public Entry(int key, ValueType value)
		{
			this.key = key;
			this.value = value;
		}

		public int getKey()
		{
			return key;
		}

		public ValueType getValue()
		{
			return value;
		}
	}

	public Iterator<Entry<ValueType>> iterator()
	{
		return new Enumerator<ValueType>(this);
	}

	static class DefaultComparer
		implements
			EqualityComparer,
			Serializable
	{
		private static WeakReference<DefaultComparer> instance = new WeakReference<DefaultComparer>(null);

		private DefaultComparer()
		{
		}

		static synchronized DefaultComparer getInstance()
		{
			DefaultComparer comparer = instance.get();
			if (comparer == null)
			{
				comparer = new DefaultComparer();
				instance = new WeakReference<DefaultComparer>(comparer);
			}

			return comparer;
		}

		public boolean isEqual(int x, int y)
		{
			return x == y;
		}

		public int getHashCode(int obj)
		{
			return HashUtil.hashOf(obj);
		}
	}

	/**
	 * Walks slots from 0 up to the owner's nextSlot in slot order, yielding only slots with the
	 * live flag. hasNext does the advancing and fills current; next, getKey and getValue only read
	 * it.
	 */
	public static class Enumerator<ValueType>
		implements
			Iterator
	{
		private final IndexedCollection<ValueType> owner;
		private int position;
		private final int expectedVersion;
		Entry<ValueType> current = new Entry<ValueType>();

		Enumerator(IndexedCollection<ValueType> owner)
		{
			this.owner = owner;
			// Captured once, so any later add, set, remove or clear on the owner makes hasNext,
			// reset and every read throw InvalidOperationException.
			this.expectedVersion = owner.version;
		}

		public boolean hasNext()
		{
			checkVersion();

			if (position < 0)
			{
				return false;
			}

			while (position < owner.nextSlot)
			{
				int slot = position++;

				if ((owner.links.getHash(slot) & HASH_FLAG) != 0)
				{
					current = new Entry<ValueType>(owner.keys[slot], owner.values[slot]);
					return true;
				}
			}

			position = NONE;
			return false;
		}

		public Entry<ValueType> getEntry()
		{
			checkCurrent();

			return current;
		}

		public int getKey()
		{
			checkCurrent();

			return current.getKey();
		}

		public ValueType getValue()
		{
			checkCurrent();

			return current.getValue();
		}

		public void reset()
		{
			checkVersion();
			position = 0;
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		private void checkVersion()
		{
			if (owner.version != expectedVersion)
			{
				throw new InvalidOperationException("out of sync");
			}
		}

		private void checkCurrent()
		{
			checkVersion();
			if (position <= 0)
			{
				throw new InvalidOperationException("Current is not valid");
			}
		}

		/**
		 * Does not advance; it returns the entry found by the most recent hasNext, so hasNext must
		 * be called before each next.
		 */
		public Object next()
		{
			return this.getEntry();
		}
	}

	//endregion Iterator

	public interface EqualityComparer
	{
		boolean isEqual(int x, int y);
		int getHashCode(int obj);
	}

	// 'hash' in high 32 bits, 'next' in lower 32 bits + NONE
	@Marker
	public static class PackedLinks
		implements
			Serializable
	{
		/**
		 * Each long holds the stored hash in the high 32 bits and the next slot in the low 32. A
		 * next of NONE is kept as 0xFFFFFFFF and getNext's int cast turns it back into -1.
		 */
		private final long[] packed;

		public PackedLinks(int capacity)
		{
			this.packed = new long[capacity];
		}

		int getHash(int index)
		{
			return (int) (packed[index] >>> 32);
		}

		int getNext(int index)
		{
			return (int) packed[index];
		}

		void setHash(int index, int hash)
		{
			packed[index] = (packed[index] & 0x00000000_FFFFFFFFL) | ((hash & 0x00000000_FFFFFFFFL) << 32);
		}

		void setNext(int index, int next)
		{
			packed[index] = (packed[index] & 0xFFFFFFFF_00000000L) | (next & 0x00000000_FFFFFFFFL);
		}

		void set(int index, int hash, int next)
		{
			// Masking next stops a negative value such as NONE from sign-extending over the hash
			// bits.
			packed[index] = ((long) hash << 32) | (next & 0x00000000_FFFFFFFFL);
		}

		void clear()
		{
			Arrays.fill(packed, 0);
		}
	}
}
