package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ShortSet;
import com.belvovio.viewer.internal.c.a.ps.internal.util.HashHelper;
import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from int keys to short values.
 */
@PublicApi
public class IntShortDictionary
	implements Iterable<IntShortDictionary.IntShortEntry>
{
	private final static int DEFAULT_CAPACITY = 10;
	private final static float LOAD_FACTOR = 0.9f;
	/**
	 * Chain terminator and empty free-list marker. Buckets hold index + 1, so a zero-filled bucket
	 * array reads as NO_ENTRY in every bucket.
	 */
	private final static int NO_ENTRY = -1;
	/**
	 * Every stored hash has this bit set, so a slot whose hash lacks it is either unused or freed.
	 * The enumerator relies on this to skip slots.
	 */
	private final static int HASH_FLAG = 0x80000000;

	private int[] buckets; // [int_hash & 0x7fff_ffff % buckets.Length]: index + 1 of match entry in entries
	private IntLinks links;
	private int freeList; // head of the chain of freed slots; NO_ENTRY if there is none
	private int usedSlots; // number of slots in the entries
	private int[] keys; // the key side of key-value pairs
	private short[] values; // value side of key-value pairs
	private IntComparer comparer; // key comparer; the default one when none is specified
	private int count; // number of real entries
	private int version; // to prevent changing dictionary during iteration.
	private int threshold; // capacity with specified load factor

	public int getCount()
	{
		return count;
	}

	/**
	 * Returns 0 both for a missing key and for a stored 0. Use tryGetValue or containsKey to tell
	 * them apart.
	 */
	public short get(final int key)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		// Masking the sign bit keeps the remainder non-negative for any hash.
		int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

		while (index != NO_ENTRY)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				return values[index];
			}

			index = links.getNext(index);
		}

		return 0;
	}

	/**
	 * Inserts or overwrites. An existing key found after the head of its chain is moved to the
	 * head.
	 */
	public void put(int key, short value)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int s = (hash & 0x7fffffff) % buckets.length;
		int index = buckets[s] - 1;
		int previousIndex = NO_ENTRY;

		if (index != NO_ENTRY)
		{
			do
			{
				if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
				{
					break;
				}

				previousIndex = index;
				index = links.getNext(index);
			} while (index != NO_ENTRY);
		}

		if (index == NO_ENTRY)
		{
			// count is raised before the check, so the resize happens for the entry being added. s
			// must be recomputed because resize changes buckets.length.
			if (++count > threshold)
			{
				resize();
				s = (hash & 0x7fffffff) % buckets.length;
			}

			// The most recently freed slot is reused before a new slot is taken at usedSlots.
			index = freeList;

			if (index == NO_ENTRY)
			{
				index = usedSlots++;
			}
			else
			{
				freeList = links.getNext(index);
			}

			// New entries always go to the head of their bucket's chain.
			links.setNext(index, buckets[s] - 1);
			buckets[s] = index + 1;
			links.setHash(index, hash);
			keys[index] = key;
		}
		else if (previousIndex != NO_ENTRY)
		{
			// Unlinks the found entry from its predecessor and relinks it as the bucket head.
			links.setNext(previousIndex, links.getNext(index));
			links.setNext(index, buckets[s] - 1);
			buckets[s] = index + 1;
		}

		values[index] = value;
		// An overwrite also bumps version, so open enumerators fail afterwards.
		version++;
	}

	public IntShortDictionary()
	{
		initialize(DEFAULT_CAPACITY, null);
	}

	public IntShortDictionary(IntComparer comparer)
	{
		initialize(DEFAULT_CAPACITY, comparer);
	}

	public IntShortDictionary(IntShortDictionary dictionary)
	{
		this(dictionary, null);
	}

	public IntShortDictionary(int capacity)
	{
		initialize(capacity, null);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="IntShortDictionary"/> class
	/// that contains elements copied from the specified collection and uses the specified IntComparer implementation to compare keys.
	/// </summary>
	/// <param name="dictionary">The IntShortDictionary whose elements are copied to the new IntShortDictionary.</param>
	/// <param name="comparer">The IntComparer implementation to use when comparing keys.</param>
	public IntShortDictionary(IntShortDictionary dictionary, IntComparer comparer)
	{
		if (dictionary == null)
		{
			throw new ArgumentNullException("dictionary");
		}

		// An empty source gives capacity 0, which falls back to DEFAULT_CAPACITY. Entries go
		// through add, so a comparer that equates two source keys makes add throw
		// ArgumentException.
		initialize(dictionary.getCount(), comparer);
		IntShortEnumerator enumerator = (IntShortEnumerator) dictionary.iterator();

		while (enumerator.hasNext())
		{
			add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
		}
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="IntShortDictionary"/> class
	/// that uses the specified capacity and IntComparer implementation to compare keys.
	/// </summary>
	/// <param name="capacity">The initial number of elements that the <see cref="IntShortDictionary"/> can contain.</param>
	/// <param name="comparer">The IntComparer implementation to use when comparing keys.</param>
	public IntShortDictionary(int capacity, IntComparer comparer)
	{
		initialize(capacity, comparer);
	}

	/// <summary>
	/// Initializes dictionary with specified requested capacity and comparer
	/// </summary>
	/// <param name="capacity">Requested initial capacity</param>
	/// <param name="comparer">comparer to be used for equality comparison</param>
	private void initialize(int capacity, IntComparer comparer)
	{
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException("capacity");
		}

		this.comparer = (comparer != null) ? comparer : DefaultIntComparer.getInstance();
		if (capacity == 0)
		{
			capacity = DEFAULT_CAPACITY;
		}

		// Sizes the table so capacity entries fit under the load factor. Capacity 10 gives
		// (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) = 10.
		allocate((int)((float)capacity / LOAD_FACTOR) + 1);
		version = 0;
	}

	private void allocate(int size)
	{
		this.buckets = new int[size];
		this.links = new IntLinks(size);
		this.freeList = NO_ENTRY;

		this.keys = new int[size];
		this.values = new short[size];
		this.usedSlots = 0;

		this.threshold = (int)((float)buckets.length * LOAD_FACTOR);
		if (threshold == 0 && buckets.length > 0)
		{
			threshold = 1;
		}
	}

	/**
	 * Asks HashHelper for a prime from (length << 1) | 1, so 12 buckets asks for 25. Slot indices
	 * stay the same, so keys and values are only copied to the new length. Hashes are recomputed
	 * through the comparer and every chain is rebuilt.
	 */
	private void resize()
	{
		int newSize = HashHelper.getPrime((buckets.length << 1) | 1);
		int[] newBuckets = new int[newSize];
		IntLinks newLinks = new IntLinks(newSize);

		for (int h = 0; h < buckets.length; ++h)
		{
			int index = buckets[h] - 1;

			while (index != NO_ENTRY)
			{
				int hash = comparer.getHashCode(keys[index]) | HASH_FLAG;
				newLinks.setHash(index, hash);
				int s = (hash & 0x7fffffff) % newSize;
				newLinks.setNext(index, newBuckets[s] - 1);
				newBuckets[s] = index + 1;
				index = links.getNext(index);
			}
		}

		buckets = newBuckets;
		links = newLinks;
		keys = Arrays.copyOf(keys, newSize);
		values = Arrays.copyOf(values, newSize);
		threshold = (int)((float)newSize * LOAD_FACTOR);
	}

	/// <summary>
	/// Adds the specified key and value to the dictionary.
	/// </summary>
	/// <param name="key">key to be added</param>
	/// <param name="value">value to be added</param>
	public void add(int key, short value)
	{
		// Unlike put, a duplicate key throws ArgumentException. The check runs before count is
		// raised, so a rejected key leaves the dictionary unchanged.
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int s = (hash & 0x7fffffff) % buckets.length;
		int index = buckets[s] - 1;

		while (index != NO_ENTRY)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
			}

			index = links.getNext(index);
		}

		if (++count > threshold)
		{
			resize();
			s = (hash & 0x7fffffff) % buckets.length;
		}

		index = freeList;

		if (index == NO_ENTRY)
		{
			index = usedSlots++;
		}
		else
		{
			freeList = links.getNext(index);
		}

		// Writes hash and next together, replacing the zero hash left on a freed slot.
		links.set(index, hash, buckets[s] - 1);
		buckets[s] = index + 1;
		keys[index] = key;
		values[index] = value;
		version++;
	}

	/// <summary>
	/// Returns the IntComparer object that is used to determine equality for the keys in the dictionary.
	/// </summary>
	/// <returns>Returns the IntComparer object that is used to determine equality for the keys in the dictionary.</returns>
	public IntComparer getComparer()
	{
		return comparer;
	}

	/// <summary>
	/// Removes all keys and values from the <see cref="IntShortDictionary"/>.
	/// </summary>
	public void clear()
	{
		// The arrays keep their size. Resetting usedSlots makes enumerators scan nothing and
		// starts new entries at slot 0.
		this.count = 0;
		Arrays.fill(buckets, 0);
		Arrays.fill(keys, 0);
		Arrays.fill(values, (short) 0);
		links.clear();
		freeList = NO_ENTRY;
		usedSlots = 0;
		version++;
	}

	/// <summary>
	/// Determines whether the <see cref="IntShortDictionary"/> contains the specified key.
	/// </summary>
	/// <param name="key">The key to locate in the <see cref="IntShortDictionary"/>.</param>
	/// <returns>
	/// true if the <see cref="IntShortDictionary"/> contains an element with the specified key; otherwise, false.
	/// </returns>
	public boolean containsKey(int key)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

		while (index != NO_ENTRY)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				return true;
			}

			index = links.getNext(index);
		}
		return false;
	}

	/// <summary>
	/// Determines whether the <see cref="IntShortDictionary"/> contains a specific value.
	/// </summary>
	/// <param name="value">value to locate in the <see cref="IntShortDictionary"/></param>
	/// <returns>true if the <see cref="IntShortDictionary"/> contains an element with the specified value; otherwise, false</returns>
	public boolean containsValue(short value)
	{
		// Walks every chain, so the cost grows with the table size, not only with count.
		for (int h = 0; h < buckets.length; h++)
		{
			int index = buckets[h] - 1;

			while (index != NO_ENTRY)
			{
				if ((Equality.areEqual(values[index], value)))
				{
					return true;
				}

				index = links.getNext(index);
			}
		}

		return false;
	}

	/// <summary>
    /// Removes the value with the specified key from the <see cref="IntShortDictionary"/>.
    /// </summary>
    /// <param name="key">The key of the element to remove.</param>
    /// <returns>true if the element is successfully removed; otherwise, false. This method also returns false if key was not found in the original <see cref="IntShortDictionary"/>. </returns>
	public boolean remove(int key)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int s = (hash & 0x7fffffff) % buckets.length;
		int index = buckets[s] - 1;

		if (index == NO_ENTRY)
		{
			return false;
		}

		int previousIndex = NO_ENTRY;

		while (true)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				break;
			}

			previousIndex = index;
			index = links.getNext(index);
			if (index == NO_ENTRY)
			{
				break;
			}
		}

		if (index == NO_ENTRY)
		{
			return false;
		}

		--count;
		// If the entry is the chain head, the bucket is rewritten; otherwise its predecessor skips
		// it.
		if (previousIndex == NO_ENTRY)
		{
			buckets[s] = links.getNext(index) + 1;
		}
		else
		{
			links.setNext(previousIndex, links.getNext(index));
		}

		// A zero hash clears HASH_FLAG so enumerators skip this slot. Its next field now links the
		// free list.
		links.set(index, 0, freeList);
		freeList = index;
		keys[index] = 0;
		values[index] = 0;
		version++;
		return true;
	}

	/// <summary>
	/// Gets value associated with specified key, if key is not found returns default value
	/// </summary>
	/// <param name="key">the key of the value to get</param>
	public short getOrDefault(int key)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

		while (index != NO_ENTRY)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				return values[index];
			}

			index = links.getNext(index);
		}

		return 0;
	}

	/// <summary>
	/// Gets the value that is associated with the specified key.
	/// </summary>
	/// <param name="key">The key of the value to get.</param>
	/// <param name="value">When this method returns, contains the object from the <see cref="IntShortDictionary"/> that has the specified key, or the default value of the type if the operation failed.</param>
	/// <returns>
	/// true if the <see cref="IntShortDictionary"/> contains an element with the specified key; otherwise, false
	/// </returns>
	public boolean tryGetValue(int key, short[] value)
	{
		// value must have at least one element. On a miss it is left unchanged and false is
		// returned.
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		int index = buckets[(hash & 0x7fffffff) % buckets.length] - 1;

		while (index != NO_ENTRY)
		{
			if (links.getHash(index) == hash && comparer.areEqual(keys[index], key))
			{
				value[0] = values[index];
				return true;
			}

			index = links.getNext(index);
		}

		return false;
	}

	public IntList keys()
	{
		IntList keysList = new IntList(getCount());
		IntShortEnumerator enumerator = (IntShortEnumerator) iterator();

		while (enumerator.hasNext())
		{
			keysList.add(enumerator.getCurrentKey());
		}

		return keysList;
	}

	public ShortSet values()
	{
		ShortSet valuesList = new ShortSet(getCount());
		IntShortEnumerator enumerator = (IntShortEnumerator) iterator();

		while (enumerator.hasNext())
		{
			valuesList.add(enumerator.getCurrentValue());
		}

		return valuesList;
	}

	@Override
	public Iterator<IntShortEntry> iterator()
	{
		return new IntShortEnumerator(this);
	}

	/**
	 * Walks slots 0 to usedSlots - 1 in index order, not bucket order. hasNext advances to the
	 * next live slot and loads it, while next only returns what hasNext loaded. So a second
	 * hasNext skips an entry, and next before any hasNext throws InvalidOperationException.
	 */
	public static class IntShortEnumerator
		implements Iterator
	{
		private final IntShortDictionary owner;
		private int index;
		private final int version;
		IntShortEntry current = new IntShortEntry();

		IntShortEnumerator(IntShortDictionary owner)
		{
			this.owner = owner;
			// Snapshot of version. Any later add, put, remove or clear makes every call throw.
			version = owner.version;
		}

		@Override
		public boolean hasNext()
		{
			checkVersion();

			if (index < 0)
			{
				return false;
			}

			while (index < owner.usedSlots)
			{
				int s = index++;

				if ((owner.links.getHash(s) & HASH_FLAG) != 0)
				{
					current = new IntShortEntry(owner.keys[s], owner.values[s]);
					return true;
				}
			}

			// After the end, hasNext returns false without scanning and the current accessors
			// throw.
			index = NO_ENTRY;
			return false;
		}

		public IntShortEntry getCurrentEntry()
		{
			checkCurrent();
			return current;
		}

		public int getCurrentKey()
		{
			checkCurrent();
			return current.getKey();
		}

		public short getCurrentValue()
		{
			checkCurrent();
			return current.getValue();
		}

		/**
		 * Restarts from slot 0. This fails if the dictionary changed after the enumerator was
		 * created.
		 */
		public void reset()
		{
			checkVersion();
			index = 0;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		private void checkVersion()
		{
			if (owner.version != version)
			{
				throw new InvalidOperationException("out of sync");
			}
		}

		private void checkCurrent()
		{
			checkVersion();

			if (index <= 0)
			{
				throw new InvalidOperationException("Current is not valid");
			}
		}

		@Override
		public Object next()
		{
			return getCurrentEntry();
		}
	}

	public static class IntShortEntry
	{
		private int key;
		private short value;

		public IntShortEntry()
		{
		}

		public IntShortEntry(int key, short value)
		{
			this.key = key;
			this.value = value;
		}

		public int getKey()
		{
			return key;
		}

		public short getValue()
		{
			return value;
		}
	}

	/// Default comparer for int keys
	static class DefaultIntComparer
		implements IntComparer
	{
		/**
		 * Held weakly, so the shared instance can be collected when unused and is recreated on
		 * demand. It has no state, so instances are interchangeable.
		 */
		private static WeakReference<DefaultIntComparer> instance = new WeakReference<DefaultIntComparer>(null);

		private DefaultIntComparer()
		{
		}

		static synchronized DefaultIntComparer getInstance()
		{
			DefaultIntComparer tmp = instance.get();
			if (tmp == null)
			{
				tmp = new DefaultIntComparer();
				instance = new WeakReference<DefaultIntComparer>(tmp);
			}
			return tmp;
		}

		@Override
		public boolean areEqual(int value1, int value2)
		{
			return value1 == value2;
		}

		@Override
		public int getHashCode(int value)
		{
			return Equality.getHashCode(value);
		}
	}

	public interface IntComparer
	{
		boolean areEqual(int value1, int value2);

		int getHashCode(int value);
	}

	/// Stores each entry's hash (high 32 bits) and next index (low 32 bits) in a long[] array
	@PublicApi
	public static class IntLinks
	{
		private final long[] slots;

		public IntLinks(int size)
		{
			slots = new long[size];
		}

		int getHash(int index)
		{
			return (int) (slots[index] >>> 32);
		}

		int getNext(int index)
		{
			return (int) slots[index];
		}

		void setHash(int index, int hash)
		{
			slots[index] = (slots[index] & 0x0000_0000_ffff_ffffL) | ((hash & 0xffff_ffffL) << 32);
		}

		void setNext(int index, int next)
		{
			// Masking to 32 bits keeps a NO_ENTRY of -1 from spreading over the hash half. It
			// reads back as -1 through the int cast in getNext.
			slots[index] = (slots[index] & 0xffff_ffff_0000_0000L) | (next & 0xffff_ffffL);
		}

		void set(int index, int hash, int next)
		{
			// The left shift by 32 drops the sign-extended upper bits of hash, so only next needs
			// masking.
			slots[index] = ((long) hash << 32) | (next & 0xffff_ffffL);
		}

		void clear()
		{
			Arrays.fill(slots, 0L);
		}
	}
}
