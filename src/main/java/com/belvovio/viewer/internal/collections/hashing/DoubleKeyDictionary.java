/*
 * Maps double keys to int values with array-based chained hashing: keys, values and a LinkTable of
 * packed hash and next-slot pairs share slot indexes, and buckets store each chain's first slot
 * plus one. Freed slots go on a free list that later inserts reuse, and growth rehashes every
 * chain into larger arrays once count passes resizeThreshold. Mutations bump version so the
 * slot-order iterator fails once the table changes. Key equality is plain ==, so a NaN key never
 * matches itself.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing3.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.drawing3.internal.lists.DoubleList;
import com.belvovio.viewer.internal.drawing3.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

@Marker
public class DoubleKeyDictionary implements Iterable<DoubleKeyDictionary.DoubleKeyPair>{
private int count;

public int getCount() {
		return count;
	}

/**
 * Returns 0 both on a miss and for a key mapped to 0; tryGetValue or containsKey distinguish the
 * two. A NaN key is never found, because keysEqual uses ==.
 */
public int get(double key)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int[] b = this.buckets;
			// If hashKey returns -7, the flagged hash stays -7 because its sign bit is already
			// set. Masking gives 2147483641, and with 12 buckets that lands in bucket 1.
			int next = b[(h&0x7fffffff) % b.length] - 1;

			while (next !=  -1)
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
				return this.values[next];
				}

				next = this.links.getNext(next);
			}

return 0;
		}

		/**
		 * Inserts or overwrites; an existing key found past its chain head is moved to the head.
		 * Each call bumps version. Because keysEqual uses ==, every put of NaN adds another entry.
		 */
		public void put(double key, int value)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int b = (h & Integer.MAX_VALUE) % this.buckets.length;
			int next = this.buckets[b] - 1;
			// last follows one link behind next so that a match can be spliced out.
			int last = -1;

			if (next != noIndex)
			{
				do
				{
					if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
					{
					break;
					}

					last = next;
					next = this.links.getNext(next);
				}
				while (next != noIndex);
			}

			if (next == noIndex)
			{
				// count rises before the test, so with 12 buckets and a threshold of 10 the
				// eleventh distinct key resizes, and b is then recomputed for the new length.
				++this.count;

				if (this.count > this.resizeThreshold)
				{
					resize();
					b = (h & Integer.MAX_VALUE) % this.buckets.length;
				}

				next = this.freeListHead;

				if (next == noIndex)
				{
					next = this.slotCount++;
				}
				else
				{
					this.freeListHead = this.links.getNext(next);
				}

				// The new entry becomes the chain head; setHash writes the flagged hash into the
				// high half so that iterators count the slot as live.
				this.links.setNext(next, this.buckets[b] - 1);
				this.buckets[b] = next + 1;
				this.links.setHash(next, h);
				this.keys[next] = key;
			}
			else if (last != noIndex)
			{
				this.links.setNext(last, this.links.getNext(next));
				this.links.setNext(next, this.buckets[b] - 1);
				this.buckets[b] = next + 1;
			}

			this.values[next] = value;
			++this.version;
		}

		private static final float loadFactor = 0.9f;
	/**
	 * Integer.MIN_VALUE, the sign bit. A live slot's hash always has it, while freed or cleared
	 * slots hold hash 0.
	 */
	private static final int occupiedFlag = (int)2147483648L;
		private static final int noIndex = -1;
		private static final int defaultCapacity = 10;

		/**
		 * Per bucket, the first slot of its chain plus one; 0 means empty, which is why a fresh
		 * int array needs no filling.
		 */
		private int[] buckets;
		private LinkTable links;
		private double[] keys;
		private int[] values;
		private DoubleComparer comparer;
		private int slotCount;
		/**
		 * The most recently freed slot, with older ones chained through LinkTable next links; -1
		 * when there are none.
		 */
		private int freeListHead;
		private int resizeThreshold;
		/**
		 * Bumped by add, put, remove and clear; iterators take a snapshot of it.
		 */
		private int version;

		public DoubleKeyDictionary()
		{
			this.initialize(defaultCapacity, (DoubleComparer)null);
		}

		public DoubleKeyDictionary(DoubleComparer comparer)
		{
			this.initialize(defaultCapacity, comparer);
		}

		public DoubleKeyDictionary(DoubleKeyDictionary dictionary)
		{
		this(dictionary, null);
		}

		public DoubleKeyDictionary(int capacity)
		{
			this.initialize(capacity, (DoubleComparer)null);
		}

		/**
		 * Reinserts the source's entries in its slot order through add, under the given or default
		 * comparer. A comparer that equates two source keys makes add throw ArgumentException,
		 * while NaN keys copy as separate entries.
		 */
		public DoubleKeyDictionary(DoubleKeyDictionary dictionary, DoubleComparer comparer)
		{
			if (dictionary == null)
			{
			throw new ArgumentNullException("dictionary");
			}

			this.initialize(dictionary.getCount(), comparer);

			DoubleKeyDictionary.DoubleKeyIterator iter = (DoubleKeyDictionary.DoubleKeyIterator)dictionary.iterator();

			while (iter.hasNext()) {
				this.add(iter.currentKey(), iter.currentValue());
			}

		}

		public DoubleKeyDictionary(int capacity, DoubleComparer comparer)
		{
			this.initialize(capacity, comparer);
		}

		/**
		 * Capacity is the number of entries expected before growing: 0 becomes 10, which yields 12
		 * buckets, and negative values throw.
		 */
		private void initialize(int capacity, DoubleComparer comparer)
		{
			if (capacity < 0)
			{
			throw new ArgumentOutOfRangeException("capacity");
			}

			this.comparer = comparer != null ? comparer : DefaultDoubleComparer.getInstance();

			if (capacity == 0)
			{
			capacity = defaultCapacity;
			}

			this.allocate((int)(capacity / loadFactor) + 1);
			this.version = 0;
		}

		/**
		 * The threshold is 90% of the length, truncated, with a floor of 1 for any nonzero length.
		 */
		private void allocate(int capacity)
		{
			this.buckets = new int[capacity];
			this.links = new LinkTable(capacity);
			this.freeListHead = noIndex;
			this.keys = new double[capacity];
			this.values = new int[capacity];
			this.slotCount = 0;
			this.resizeThreshold = (int)(this.buckets.length * loadFactor);

			if (this.resizeThreshold == 0 && this.buckets.length > 0)
			{
			this.resizeThreshold = 1;
			}
		}

		/**
		 * Keeps every entry in its slot but rebuilds the chains for the new prime-sized bucket
		 * array, recomputing hashes from the keys with the comparer. keys and values are copied to
		 * the longer length.
		 */
		private void resize()
		{
			int newCapacity = PrimeHelper.getPrime((this.buckets.length << 1) | 1);
			int[] newBuckets = new int[newCapacity];
			DoubleKeyDictionary.LinkTable newLinks = new DoubleKeyDictionary.LinkTable(newCapacity);

			for (int b : this.buckets) {
				int next = b - 1;

				while (next != noIndex) {
					int h = this.comparer.hashKey(this.keys[next]) | detOccupiedFlag();

					newLinks.setHash(next, h);
					b = (h & Integer.MAX_VALUE) % newCapacity;
					newLinks.setNext(next, newBuckets[b] - 1);
					newBuckets[b] = next + 1;
					next = this.links.getNext(next);
				}
			}

			this.buckets = newBuckets;
			this.links = newLinks;
			this.keys = Arrays.copyOf(this.keys, newCapacity);
			this.values = Arrays.copyOf(this.values, newCapacity);
			this.resizeThreshold = (int)(newCapacity * loadFactor);
		}

		/**
		 * Throws ArgumentException for a key already present; otherwise links a new slot at the
		 * head of its bucket, as put does.
		 */
		public void add(double key, int value)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int b = (h & Integer.MAX_VALUE) % this.buckets.length;

			int next;
			for (next = this.buckets[b] - 1; next != noIndex; next = this.links.getNext(next))
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
				throw new ArgumentException("An element with the same key already exists in the dictionary.");
				}
			}

			++this.count;

			if (this.count > this.resizeThreshold)
			{
			this.resize();
			b = (h & Integer.MAX_VALUE) % this.buckets.length;
			}

			next = this.freeListHead;

			if (next == noIndex)
			{
			next = this.slotCount++;
			}
			else
			{
			this.freeListHead = this.links.getNext(next);
			}

			this.links.set(next, h, this.buckets[b] - 1);
			this.buckets[b] = next + 1;
			this.keys[next] = key;
			this.values[next] = value;
			++this.version;
		}

		public DoubleComparer getComparer()
		{
		return this.comparer;
		}

		/**
		 * Keeps capacity and threshold; afterwards every slot reads as free and slotCount restarts
		 * at 0.
		 */
		public void clear()
		{
			this.count = 0;
			Arrays.fill(this.buckets, 0);
			Arrays.fill(this.keys, 0.0);
			Arrays.fill(this.values, 0);
			this.links.clear();
			this.freeListHead = noIndex;
			this.slotCount = 0;
			++this.version;
		}

		public boolean containsKey(double key)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int[] _buckets = this.buckets;
			int next = _buckets[(h & Integer.MAX_VALUE) % _buckets.length] - 1;

			while (next !=  noIndex)
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
				return true;
				}

				next = this.links.getNext(next);
			}

		return false;
		}

		/**
		 * Does a linear scan over every chain, comparing with Countable.areEqual.
		 */
		public boolean containsValue(int value)
		{
			for (int b : this.buckets) {
				int next = b - 1;

				while (next != noIndex) {
					if (Countable.areEqual(this.values[next], value)) {
						return true;
					}

					next = this.links.getNext(next);
				}
			}

		return false;
		}

		/**
		 * Unlinks the matching slot, clears its hash so the iterator skips it, pushes it on the
		 * free list and zeroes its key and value. A miss, including any NaN key, returns false and
		 * leaves version unchanged.
		 */
		public boolean remove(double key)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int b = (h & Integer.MAX_VALUE) % this.buckets.length;
			int last = -1;
			int next = this.buckets[b] - 1;

			if (next == noIndex)
			{
			return false;
			}

			while (this.links.getHash(next) !=  h || !this.comparer.keysEqual(this.keys[next], key))
			{
				last = next;
				next = this.links.getNext(next);

				if (next == noIndex)
				{
				break;
				}
			}

			if (next == noIndex)
			{
			return false;
			}

			--this.count;

			if (last == noIndex)
			{
			this.buckets[b] = this.links.getNext(next) + 1;
			}
			else
			{
			this.links.setNext(last, this.links.getNext(next));
			}

			this.links.set(next, 0, this.freeListHead);
			this.freeListHead = next;
			this.keys[next] = 0;
			this.values[next] = 0;
			++this.version;
			return true;
		}

		/**
		 * Works the same as get: 0 means either a miss or a stored 0.
		 */
		public int find(double key)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int[] _buckets = this.buckets;
			int next = _buckets[(h & Integer.MAX_VALUE) % _buckets.length] - 1;

			while (next != noIndex)
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
				return this.values[next];
				}

				next = this.links.getNext(next);
			}

		return 0;
		}

		/**
		 * On a hit stores the value in value[0] and returns true; on a miss leaves value[0] as it
		 * was.
		 */
		public boolean tryGetValue(double key, int[] value)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int[] _buckets = this.buckets;
			int next = _buckets[(h & Integer.MAX_VALUE) % _buckets.length] - 1;

			while (next !=  noIndex)
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
					value[0] = this.values[next];
				return true;
				}

				next = this.links.getNext(next);
			}

		return false;
		}

		public DoubleList keySet()
		{
    DoubleList result = new DoubleList(getCount());
			for (DoubleKeyDictionary.DoubleKeyIterator it = (DoubleKeyDictionary.DoubleKeyIterator)this.iterator(); it.hasNext();) {
    double val = it.currentKey();
    result.add(val);
}
			return result;
		}

		/**
		 * Lists values in slot order, so index i matches index i of keySet taken with no change in
		 * between; duplicate values are kept.
		 */
		public ArrayRecord valueSet()
		{
    ArrayRecord result = new ArrayRecord(getCount());
			for (DoubleKeyDictionary.DoubleKeyIterator it = (DoubleKeyDictionary.DoubleKeyIterator)this.iterator(); it.hasNext();) {
    int val = it.currentValue();
    result.add(val);
}
			return result;
		}

		private static int detOccupiedFlag() {
			return occupiedFlag;
		}

		@Override
public Iterator<DoubleKeyPair> iterator()
{
return new DoubleKeyIterator(this);
}

/**
 * Scans slots 0 to slotCount-1 and yields those whose hash has the occupied flag. Each hasNext
 * call advances to the next such slot and caches it, while next and the current accessors only
 * read that cache. Read each entry after exactly one hasNext call.
 */
public static class DoubleKeyIterator implements Iterator
{
private final DoubleKeyDictionary owner;
private int position;
private final int expectedVersion;
DoubleKeyDictionary.DoubleKeyPair currentPair = new DoubleKeyPair();

DoubleKeyIterator(DoubleKeyDictionary owner)
{
this.owner = owner;
this.expectedVersion = owner.version;
}

public boolean hasNext()
{
	{
		this.checkVersion();

		// -1 marks exhaustion; reset is the only way back.
		if (this.position < 0)
		{
		return false;
		}

		int index;

		for (index = this.position; index < this.owner.slotCount; index = this.position)
		{
			this.position++;

			// Freed slots have hash 0 and never-used slots lie at or past slotCount, so this test
			// leaves only live entries.
			if ((this.owner.links.getHash(index) & detOccupiedFlag()) != 0)
			{
				this.currentPair = new DoubleKeyDictionary.DoubleKeyPair(this.owner.keys[index], this.owner.values[index]);
				return true;
			}
		}

		this.position = -1;
		return false;
	}
}

public DoubleKeyDictionary.DoubleKeyPair current()
{
	this.checkCurrent();
	return this.currentPair;
}

public double currentKey()
{
	this.checkCurrent();
	return this.currentPair.getKey();
}

public int currentValue()
{
	this.checkCurrent();
	return this.currentPair.getValue();
}

/**
 * Rewinds to slot 0. Reads of the current entry fail until hasNext runs again, and a changed owner
 * still throws.
 */
public void reset()
{
	this.checkVersion();
	this.position = 0;
}

public void remove()
{
	throw new UnsupportedOperationException();
}

private void checkVersion()
{
	if (this.owner.version != this.expectedVersion)
	{
	throw new InvalidOperationException("out of sync");
	}
}

/**
 * position 0 means hasNext has not yielded an entry yet.
 */
private void checkCurrent()
{
	this.checkVersion();
	if (this.position <= 0)
	{
	throw new InvalidOperationException("Current is not valid");
	}
}

			@Override
			public Object next() {
				return this.current();
			}
		}

/**
 * Holds packed per-slot chain data: the flagged hash in the high 32 bits and the next slot in the
 * low 32 bits. getNext's int cast returns the low half, so all ones reads as -1.
 */
@Marker
	public static class LinkTable
	{
		private final long[] slots;

		public LinkTable(int capacity)
		{
		this.slots = new long[capacity];
		}

		int getHash(int index)
		{
		return (int)(this.slots[index] >>> 32);
		}

		int getNext(int index)
		{
		return (int)this.slots[index];
		}

		void setHash(int index, int hash)
		{
		this.slots[index] = (this.slots[index] & 0x0000_0000_ffff_ffffL) | (((long)hash & 0xffff_ffffL) << 32);
		}

		void setNext(int index, int next)
		{
		this.slots[index] = (this.slots[index] & 0xffff_ffff_0000_0000L) | ((long)next & 0xffff_ffffL);
		}

		/**
		 * Replaces both halves in one write; the shift drops the sign extension of hash, and the
		 * mask keeps a next of -1 out of the hash half.
		 */
		void set(int index, int hash, int next)
		{
		this.slots[index] = (((long)hash) << 32) | ((long)next & 0xffff_ffffL);
		}

		void clear()
		{
		Arrays.fill(this.slots, 0L);
		}
	}

/**
 * An immutable snapshot created for each iterated entry.
 */
public static class DoubleKeyPair
	{

		public DoubleKeyPair()
		{
		this.key = Countable.defaultDouble();
		this.value = Countable.defaultInt();
		}

		public DoubleKeyPair(double key, int value)
		{
			this.key = key;
			this.value = value;
		}

		public double getKey()
		{
			return this.key;
		}

		public int getValue()
		{
			return this.value;
		}

		private final double key;
		private final int value;
	}

/**
 * Equal keys must get equal hashKey results, because lookups reject a slot whose stored hash
 * differs before calling keysEqual.
 */
public interface DoubleComparer
	{
		boolean keysEqual(double key1, double key2);
		int hashKey(double key);
	}

/**
 * Keeps a shared instance through a WeakReference under synchronized access, and recreates it if
 * it has been collected.
 */
static class DefaultDoubleComparer implements DoubleComparer
	{
		static synchronized DefaultDoubleComparer getInstance()
		{
			DefaultDoubleComparer instance = DefaultDoubleComparer.instance.get();

			if (instance == null)
			{
				instance = new DefaultDoubleComparer();
			DefaultDoubleComparer.instance = new WeakReference<DefaultDoubleComparer>(instance);
			}

			return instance;
		}

		private DefaultDoubleComparer()
		{
		}

		@Override
		public boolean keysEqual(double key1, double key2)
		{
		// With ==, NaN never equals itself, while 0.0 equals -0.0.
		return key1 == key2;
		}

		@Override
		public int hashKey(double key)
		{
		return Countable.hash(key);
		}

		private static WeakReference<DefaultDoubleComparer> instance = new WeakReference<DefaultDoubleComparer>(null);
	}

}
