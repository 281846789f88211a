package com.belvovio.viewer.internal.c.a.ps.internal.dictionary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.LongList;
import com.belvovio.viewer.internal.c.a.ps.internal.util.HashHelper;
import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Hash map from long keys to int values.
 */
@PublicApi
public class LongIntDictionary
	implements Iterable<LongIntDictionary.LongIntEntry>
{
	private final static int DEFAULT_CAPACITY = 10;
	private final static float LOAD_FACTOR = 0.9f;
	/**
	 * Chain terminator and empty free-list marker. Buckets hold index + 1, so a zero-filled bucket
	 * array reads as NO_ENTRY in every bucket.
	 */
	private final static int NO_ENTRY = -1;
	/**
	 * Every stored hash has this bit set, so a slot whose hash lacks it is unused or freed. The
	 * enumerator depends on this.
	 */
	private final static int HASH_FLAG = 0x80000000;

	private int[] buckets; // [long_hash & 0x7fff_ffff % buckets.Length]: index + 1 of match entry in entries
	private LongLinks links;
	private int freeList; // head of the chain of freed slots; NO_ENTRY if there is none
	private int usedSlots; // number of slots in the entries
	private long[] keys; // the key side of key-value pairs
	private int[] values; // value side of key-value pairs
	private LongComparer comparer; // key comparer; the default one when none is specified
	private int count; // number of real entries
	private int version; // to prevent changing dictionary during iteration.
	private int threshold; // capacity with specified load factor

	public int getCount()
	{
		return count;
	}

	/**
	 * A missing key and a stored 0 both return 0. tryGetValue or containsKey distinguish them.
	 */
	public int get(final long key)
	{
		int hash = comparer.getHashCode(key) | HASH_FLAG;
		// Long keys are folded to an int hash, so distinct keys may share a bucket and a hash.
		// areEqual decides the match, and the mask keeps the remainder non-negative.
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
	public void put(long key, int value)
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
			// count is raised first, so the resize happens for this entry. s is recomputed because
			// buckets.length changed.
			if (++count > threshold)
			{
				resize();
				s = (hash & 0x7fffffff) % buckets.length;
			}

			// The most recently freed slot is reused before usedSlots grows.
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
		// An overwrite also bumps version, invalidating open enumerators.
		version++;
	}

	public LongIntDictionary()
	{
		initialize(DEFAULT_CAPACITY, null);
	}

	public LongIntDictionary(LongComparer comparer)
	{
		initialize(DEFAULT_CAPACITY, comparer);
	}

	public LongIntDictionary(LongIntDictionary dictionary)
	{
		this(dictionary, null);
	}

	public LongIntDictionary(int capacity)
	{
		initialize(capacity, null);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="LongIntDictionary"/> class
	/// that contains elements copied from the specified collection and uses the specified LongComparer implementation to compare keys.
	/// </summary>
	/// <param name="dictionary">The LongIntDictionary whose elements are copied to the new LongIntDictionary.</param>
	/// <param name="comparer">The LongComparer implementation to use when comparing keys.</param>
	public LongIntDictionary(LongIntDictionary dictionary, LongComparer comparer)
	{
		if (dictionary == null)
		{
			throw new ArgumentNullException("dictionary");
		}

		// An empty source gives capacity 0, which becomes DEFAULT_CAPACITY. Copying goes through
		// add, so a comparer that equates two source keys throws ArgumentException.
		initialize(dictionary.getCount(), comparer);
		LongIntEnumerator enumerator = (LongIntEnumerator) dictionary.iterator();

		while (enumerator.hasNext())
		{
			add(enumerator.getCurrentKey(), enumerator.getCurrentValue());
		}
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="LongIntDictionary"/> class
	/// that uses the specified capacity and LongComparer implementation to compare keys.
	/// </summary>
	/// <param name="capacity">The initial number of elements that the <see cref="LongIntDictionary"/> can contain.</param>
	/// <param name="comparer">The LongComparer implementation to use when comparing keys.</param>
	public LongIntDictionary(int capacity, LongComparer comparer)
	{
		initialize(capacity, comparer);
	}

	/// <summary>
	/// Initializes dictionary with specified requested capacity and comparer
	/// </summary>
	/// <param name="capacity">Requested initial capacity</param>
	/// <param name="comparer">comparer to be used for equality comparison</param>
	private void initialize(int capacity, LongComparer comparer)
	{
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException("capacity");
		}

		this.comparer = (comparer != null) ? comparer : DefaultLongComparer.getInstance();
		if (capacity == 0)
		{
			capacity = DEFAULT_CAPACITY;
		}

		// Capacity 10 gives (int)(10 / 0.9) + 1 = 12 buckets and a threshold of (int)(12 * 0.9) =
		// 10, so all requested entries fit before a resize.
		allocate((int)((float)capacity / LOAD_FACTOR) + 1);
		version = 0;
	}

	private void allocate(int size)
	{
		this.buckets = new int[size];
		this.links = new LongLinks(size);
		this.freeList = NO_ENTRY;

		this.keys = new long[size];
		this.values = new int[size];
		this.usedSlots = 0;

		this.threshold = (int)((float)buckets.length * LOAD_FACTOR);
		if (threshold == 0 && buckets.length > 0)
		{
			threshold = 1;
		}
	}

	/**
	 * Requests a prime from HashHelper based on (length << 1) | 1, so 12 buckets asks for 25.
	 * Slots keep their indices, so keys and values are only copied. Hashes are recomputed and
	 * chains rebuilt.
	 */
	private void resize()
	{
		int newSize = HashHelper.getPrime((buckets.length << 1) | 1);
		int[] newBuckets = new int[newSize];
		LongLinks newLinks = new LongLinks(newSize);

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
	public void add(long key, int value)
	{
		// A duplicate key throws ArgumentException before count changes, so a rejected add leaves
		// the dictionary as it was.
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

		// Writes hash and next in one step, replacing the zero hash on a reused slot.
		links.set(index, hash, buckets[s] - 1);
		buckets[s] = index + 1;
		keys[index] = key;
		values[index] = value;
		version++;
	}

	/// <summary>
	/// Returns the LongComparer object that is used to determine equality for the keys in the dictionary.
	/// </summary>
	/// <returns>Returns the LongComparer object that is used to determine equality for the keys in the dictionary.</returns>
	public LongComparer getComparer()
	{
		return comparer;
	}

	/// <summary>
	/// Removes all keys and values from the <see cref="LongIntDictionary"/>.
	/// </summary>
	public void clear()
	{
		// Array sizes are kept. usedSlots returns to 0, so enumeration sees nothing and new
		// entries start at slot 0.
		this.count = 0;
		Arrays.fill(buckets, 0);
		Arrays.fill(keys, 0L);
		Arrays.fill(values, 0);
		links.clear();
		freeList = NO_ENTRY;
		usedSlots = 0;
		version++;
	}

	/// <summary>
	/// Determines whether the <see cref="LongIntDictionary"/> contains the specified key.
	/// </summary>
	/// <param name="key">The key to locate in the <see cref="LongIntDictionary"/>.</param>
	/// <returns>
	/// true if the <see cref="LongIntDictionary"/> contains an element with the specified key; otherwise, false.
	/// </returns>
	public boolean containsKey(long key)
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
	/// Determines whether the <see cref="LongIntDictionary"/> contains a specific value.
	/// </summary>
	/// <param name="value">value to locate in the <see cref="LongIntDictionary"/></param>
	/// <returns>true if the <see cref="LongIntDictionary"/> contains an element with the specified value; otherwise, false</returns>
	public boolean containsValue(int value)
	{
		// Checks every chain, so the cost follows the table size rather than count.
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
    /// Removes the value with the specified key from the <see cref="LongIntDictionary"/>.
    /// </summary>
    /// <param name="key">The key of the element to remove.</param>
    /// <returns>true if the element is successfully removed; otherwise, false. This method also returns false if key was not found in the original <see cref="LongIntDictionary"/>. </returns>
	public boolean remove(long key)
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
		// If the entry is the chain head, the bucket is rewritten; otherwise the predecessor skips
		// it.
		if (previousIndex == NO_ENTRY)
		{
			buckets[s] = links.getNext(index) + 1;
		}
		else
		{
			links.setNext(previousIndex, links.getNext(index));
		}

		// A zero hash clears HASH_FLAG so enumerators skip the slot. Its next field joins the free
		// list.
		links.set(index, 0, freeList);
		freeList = index;
		keys[index] = 0L;
		values[index] = 0;
		version++;
		return true;
	}

	/// <summary>
	/// Gets value associated with specified key, if key is not found returns default value
	/// </summary>
	/// <param name="key">the key of the value to get</param>
	public int getOrDefault(long key)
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
	/// <param name="value">When this method returns, contains the object from the <see cref="LongIntDictionary"/> that has the specified key, or the default value of the type if the operation failed.</param>
	/// <returns>
	/// true if the <see cref="LongIntDictionary"/> contains an element with the specified key; otherwise, false
	/// </returns>
	public boolean tryGetValue(long key, int[] value)
	{
		// value must have at least one element. It is left unchanged when false is returned.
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

	public LongList keys()
	{
		LongList keysList = new LongList(getCount());
		LongIntEnumerator enumerator = (LongIntEnumerator) iterator();

		while (enumerator.hasNext())
		{
			keysList.add(enumerator.getCurrentKey());
		}

		return keysList;
	}

	public IntList values()
	{
		IntList valuesList = new IntList(getCount());
		LongIntEnumerator enumerator = (LongIntEnumerator) iterator();

		while (enumerator.hasNext())
		{
			valuesList.add(enumerator.getCurrentValue());
		}

		return valuesList;
	}

	@Override
	public Iterator<LongIntEntry> iterator()
	{
		return new LongIntEnumerator(this);
	}

	/**
	 * Scans slots in index order up to usedSlots. hasNext moves to the next live slot and loads
	 * it, while next only returns that entry. Calling hasNext twice skips one, and next before
	 * hasNext throws InvalidOperationException.
	 */
	public static class LongIntEnumerator
		implements Iterator
	{
		private final LongIntDictionary owner;
		private int index;
		private final int version;
		LongIntEntry current = new LongIntEntry();

		LongIntEnumerator(LongIntDictionary owner)
		{
			this.owner = owner;
			// Any later add, put, remove or clear changes owner.version, and every call then
			// throws.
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
					current = new LongIntEntry(owner.keys[s], owner.values[s]);
					return true;
				}
			}

			// After the end, hasNext returns false at once and the current accessors throw.
			index = NO_ENTRY;
			return false;
		}

		public LongIntEntry getCurrentEntry()
		{
			checkCurrent();
			return current;
		}

		public long getCurrentKey()
		{
			checkCurrent();
			return current.getKey();
		}

		public int getCurrentValue()
		{
			checkCurrent();
			return current.getValue();
		}

		/**
		 * Restarts from slot 0, but only if the dictionary is unchanged since creation.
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

	public static class LongIntEntry
	{
		private long key;
		private int value;

		public LongIntEntry()
		{
		}

		public LongIntEntry(long key, int value)
		{
			this.key = key;
			this.value = value;
		}

		public long getKey()
		{
			return key;
		}

		public int getValue()
		{
			return value;
		}
	}

	/// Default comparer for long keys
	static class DefaultLongComparer
		implements LongComparer
	{
		/**
		 * Weakly held: the instance may be collected when unused and is rebuilt on demand. It is
		 * stateless, so any instance behaves the same.
		 */
		private static WeakReference<DefaultLongComparer> instance = new WeakReference<DefaultLongComparer>(null);

		private DefaultLongComparer()
		{
		}

		static synchronized DefaultLongComparer getInstance()
		{
			DefaultLongComparer tmp = instance.get();
			if (tmp == null)
			{
				tmp = new DefaultLongComparer();
				instance = new WeakReference<DefaultLongComparer>(tmp);
			}
			return tmp;
		}

		@Override
		public boolean areEqual(long value1, long value2)
		{
			return value1 == value2;
		}

		@Override
		public int getHashCode(long value)
		{
			return Equality.getHashCode(value);
		}
	}

	public interface LongComparer
	{
		boolean areEqual(long value1, long value2);

		int getHashCode(long value);
	}

	/// Stores each entry's hash (high 32 bits) and next index (low 32 bits) in a long[] array
	@PublicApi
	public static class LongLinks
	{
		private final long[] slots;

		public LongLinks(int size)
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
			// The mask stops a NO_ENTRY of -1 from filling the hash half. The int cast in getNext
			// reads it back as -1.
			slots[index] = (slots[index] & 0xffff_ffff_0000_0000L) | (next & 0xffff_ffffL);
		}

		void set(int index, int hash, int next)
		{
			// Shifting by 32 discards the sign extension of hash, so only next is masked.
			slots[index] = ((long) hash << 32) | (next & 0xffff_ffffL);
		}

		void clear()
		{
			Arrays.fill(slots, 0L);
		}
	}
}
