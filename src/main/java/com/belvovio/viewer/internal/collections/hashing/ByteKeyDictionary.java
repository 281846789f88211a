/*
 * Maps byte keys to object values with a chained hash table kept in parallel arrays rather than
 * node objects. An entry occupies one slot index shared by keys, values and the LinkTable, which
 * packs the entry's flagged hash with the slot index of the next entry in its chain. buckets hold
 * each chain's first slot plus one, so zero means empty. remove threads freed slots onto a free
 * list that later inserts reuse, and an insert that pushes count past resizeThreshold rehashes
 * every chain into larger arrays. Each mutation bumps version, which the slot-order iterator
 * checks.
 */
package com.belvovio.viewer.internal.collections.hashing;

import com.belvovio.viewer.internal.sync.Marker;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing3.internal.lists.ByteReader;
import com.belvovio.viewer.internal.drawing3.internal.math.PrimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Marker
public class ByteKeyDictionary<ValueType> implements Iterable<ByteKeyDictionary.ByteKeyPair<ValueType>>{
private int count;

public int getCount() {
		return count;
	}

/**
 * Picks the bucket from the hash with its sign bit masked off, then walks the chain, comparing
 * stored flagged hashes before calling keysEqual. Returns null both on a miss and for a key stored
 * with null; tryGetValue or containsKey tell these apart.
 */
public ValueType get(byte key)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int[] b = this.buckets;
			// A bucket holds slot plus one, so an empty bucket (0) yields -1, which ends the loop
			// at once.
			int next = b[(h&0x7fffffff) % b.length] - 1;

			while (next !=  -1)
			{
				if (this.links.getHash(next) == h && this.comparer.keysEqual(this.keys[next], key))
				{
				return this.values[next];
				}

				next = this.links.getNext(next);
			}

return null;
		}

		/**
		 * Overwrites the value of an existing key or inserts a new one. A key found past the head
		 * of its chain is unlinked and relinked at the head, which shortens later lookups of it.
		 * version rises even when only the value changes.
		 */
		public void put(byte key, ValueType value)
		{
			int h = this.comparer.hashKey(key) | detOccupiedFlag();
			int b = (h & Integer.MAX_VALUE) % this.buckets.length;
			int next = this.buckets[b] - 1;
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

			// New key: count rises before the test, so with 12 buckets and a threshold of 10 the
			// eleventh key triggers resize. After that the bucket index is recomputed for the new
			// length.
			if (next == noIndex)
			{
				++this.count;

				if (this.count > this.resizeThreshold)
				{
					resize();
					b = (h & Integer.MAX_VALUE) % this.buckets.length;
				}

				// A slot freed by remove is reused before a fresh one is taken at slotCount.
				next = this.freeListHead;

				if (next == noIndex)
				{
					next = this.slotCount++;
				}
				else
				{
					this.freeListHead = this.links.getNext(next);
				}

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
	 * The int sign bit, ORed into every stored hash so that a live slot never holds hash 0, the
	 * value remove and clear use to mark free slots; bucket selection strips it again with
	 * Integer.MAX_VALUE.
	 */
	private static final int occupiedFlag = (int)2147483648L;
		private static final int noIndex = -1;
		private static final int defaultCapacity = 10;

		private int[] buckets;
		private LinkTable links;
		private byte[] keys;
		private ValueType[] values;
		private ByteComparer comparer;
		/**
		 * Slots handed out so far. The iterator scans only below this, and it can exceed count
		 * while freed slots wait on the free list.
		 */
		private int slotCount;
		private int freeListHead;
		private int resizeThreshold;
		private int version;

		public ByteKeyDictionary()
		{
			this.initialize(defaultCapacity, null);
		}

		public ByteKeyDictionary(ByteComparer comparer)
		{
			this.initialize(defaultCapacity, comparer);
		}

		public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary)
		{
		this(dictionary, null);
		}

		public ByteKeyDictionary(int capacity)
		{
			this.initialize(capacity, null);
		}

		/**
		 * Sizes the table for the source's count and copies through add in source slot order, so
		 * the new comparer decides equality; add throws ArgumentException if that comparer equates
		 * two source keys.
		 */
		public ByteKeyDictionary(ByteKeyDictionary<ValueType> dictionary, ByteComparer comparer)
		{
			if (dictionary == null)
			{
			throw new ArgumentNullException("dictionary");
			}

			this.initialize(dictionary.getCount(), comparer);

			ByteKeyDictionary.ByteKeyIterator<ValueType> iter = (ByteKeyDictionary.ByteKeyIterator<ValueType>)dictionary.iterator();

			while (iter.hasNext()) {
				this.add(iter.currentKey(), iter.currentValue());
			}

		}

		public ByteKeyDictionary(int capacity, ByteComparer comparer)
		{
			this.initialize(capacity, comparer);
		}

		/**
		 * Negative capacity throws and 0 means 10. Dividing by loadFactor lets that many entries
		 * fit before growing: 10 gives (int)(10/0.9)+1 = 12 buckets and a threshold of
		 * (int)(12*0.9) = 10.
		 */
		private void initialize(int capacity, ByteComparer comparer)
		{
			if (capacity < 0)
			{
			throw new ArgumentOutOfRangeException("capacity");
			}

			this.comparer = comparer != null ? comparer : DefaultByteComparer.getInstance();

			if (capacity == 0)
			{
			capacity = defaultCapacity;
			}

			this.allocate((int)(capacity / loadFactor) + 1);
			this.version = 0;
		}

		/**
		 * All per-slot arrays share one length, so any slot index below it is valid in each of
		 * them.
		 */
		private void allocate(int capacity)
		{
			this.buckets = new int[capacity];
			this.links = new LinkTable(capacity);
			this.freeListHead = noIndex;
			this.keys = new byte[capacity];
			this.values = (ValueType[])new Object[capacity];
			this.slotCount = 0;
			this.resizeThreshold = (int)(this.buckets.length * loadFactor);

			if (this.resizeThreshold == 0 && this.buckets.length > 0)
			{
			this.resizeThreshold = 1;
			}
		}

		/**
		 * Grows to PrimeHelper.getPrime of twice the old length plus one, which is a request of 25
		 * for 12 buckets. Entries keep their slot indexes; each hash is recomputed with the
		 * comparer and the entry is pushed onto the head of its new chain, so chain order can
		 * change.
		 */
		private void resize()
		{
			int newCapacity = PrimeHelper.getPrime((this.buckets.length << 1) | 1);
			int[] newBuckets = new int[newCapacity];
			ByteKeyDictionary.LinkTable newLinks = new ByteKeyDictionary.LinkTable(newCapacity);

			for (int b : this.buckets) {
				int next = b - 1;

				while (next != noIndex) {
					int h = this.comparer.hashKey(this.keys[next]) | detOccupiedFlag();

					newLinks.setHash(next, h);
					b = (h & Integer.MAX_VALUE) % newCapacity;
					newLinks.setNext(next, newBuckets[b] - 1);
					newBuckets[b] = next + 1;
					// The successor is read from the old table because newLinks for this slot was
					// just rewritten.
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
		 * Works like put, but a duplicate key throws ArgumentException; the new slot's hash and
		 * link are written together with LinkTable.set.
		 */
		public void add(byte key, ValueType value)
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

		public ByteComparer getComparer()
		{
		return this.comparer;
		}

		/**
		 * Keeps the arrays and resizeThreshold. Zeroed links clear every occupied flag, and
		 * slotCount 0 leaves the iterator nothing to scan.
		 */
		public void clear()
		{
			this.count = 0;
			Arrays.fill(this.buckets, 0);
			Arrays.fill(this.keys, (byte) 0);
			Arrays.fill(this.values, null);
			this.links.clear();
			this.freeListHead = noIndex;
			this.slotCount = 0;
			++this.version;
		}

		public boolean containsKey(byte key)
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
		 * Scans every bucket and chain with Countable.areEqual, so its cost grows with table size,
		 * unlike key lookups.
		 */
		public boolean containsValue(ValueType value)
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
		 * Unlinks the match from the bucket head or from last's next link, then sets its hash to 0
		 * so iterators skip it and pushes it onto the free list. Returns false without changing
		 * version when the key is absent.
		 */
		public boolean remove(byte key)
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
			this.values[next] = null;
			++this.version;
			return true;
		}

		public ValueType find(byte key)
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

		return null;
		}

		/**
		 * Writes value[0] only on a hit; on a miss the array is untouched, so callers pass a
		 * one-element array and read it only after true.
		 */
		public boolean tryGetValue(byte key, ValueType[] value)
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

		public ByteReader keySet()
		{
    ByteReader result = new ByteReader(getCount());
			for (ByteKeyDictionary.ByteKeyIterator it = (ByteKeyDictionary.ByteKeyIterator)this.iterator(); it.hasNext();) {
    byte val = it.currentKey();
    result.add(val);
}
			return result;
		}

		public List<ValueType> toList()
		{
    List<ValueType> result = new ArrayList<ValueType>(getCount());
			for (ByteKeyDictionary.ByteKeyIterator<ValueType> it = (ByteKeyDictionary.ByteKeyIterator<ValueType>)this.iterator(); it.hasNext();) {
    ValueType val = it.currentValue();
    result.add(val);
}
			return result;
		}

		private static int detOccupiedFlag() {
			return occupiedFlag;
		}

		@Override
public Iterator<ByteKeyPair<ValueType>> iterator()
{
return new ByteKeyIterator(this);
}

/**
 * Yields live slots in index order from 0 to slotCount-1, so order follows slot allocation, not
 * buckets. hasNext does the advancing: each call moves past one live slot and stores it in
 * currentPair, while next, current, currentKey and currentValue only read it. Each read therefore
 * needs exactly one hasNext call before it.
 */
public static class ByteKeyIterator<ValueType> implements Iterator
{
private final ByteKeyDictionary<ValueType> owner;
private int position;
private final int expectedVersion;
ByteKeyDictionary.ByteKeyPair<ValueType> currentPair = new ByteKeyPair<ValueType>();

ByteKeyIterator(ByteKeyDictionary<ValueType> owner)
{
this.owner = owner;
// Any add, put, remove or clear on the owner after this snapshot makes every checked call throw
// InvalidOperationException.
this.expectedVersion = owner.version;
}

public boolean hasNext()
{
	{
		this.checkVersion();

		if (this.position < 0)
		{
		return false;
		}

		int index;

		for (index = this.position; index < this.owner.slotCount; index = this.position)
		{
			// position ends one past the yielded slot, so 0 means nothing has been read yet and -1
			// means exhausted; checkCurrent rejects both.
			this.position++;

			if ((this.owner.links.getHash(index) & detOccupiedFlag()) != 0)
			{
				this.currentPair = new ByteKeyDictionary.ByteKeyPair<ValueType>(this.owner.keys[index], this.owner.values[index]);
				return true;
			}
		}

		this.position = -1;
		return false;
	}
}

public ByteKeyDictionary.ByteKeyPair<ValueType> current()
{
	this.checkCurrent();
	return this.currentPair;
}

public byte currentKey()
{
	this.checkCurrent();
	return this.currentPair.getKey();
}

public ValueType currentValue()
{
	this.checkCurrent();
	return this.currentPair.getValue();
}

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
 * Uses one long per slot: the high 32 bits hold the flagged hash and the low 32 bits the next slot
 * index. All ones in the low half reads back through getNext as -1, the chain end.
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
		// The mask stops a negative next such as -1 from filling the hash half with ones.
		this.slots[index] = (this.slots[index] & 0xffff_ffff_0000_0000L) | ((long)next & 0xffff_ffffL);
		}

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
 * The iterator builds a new pair per element, so a pair read earlier keeps its key and value after
 * the dictionary changes.
 */
public static class ByteKeyPair<ValueType>
	{

		public ByteKeyPair()
		{
		this.key = Countable.defaultByte();
		this.value = null;
		}

		public ByteKeyPair(byte key, ValueType value)
		{
			this.key = key;
			this.value = value;
		}

		public byte getKey()
		{
			return this.key;
		}

		public ValueType getValue()
		{
			return this.value;
		}

		private final byte key;
		private final ValueType value;
	}

/**
 * hashKey must give the same result for keys that keysEqual treats as equal, since lookups compare
 * stored hashes before calling keysEqual.
 */
public interface ByteComparer
	{
		boolean keysEqual(byte key1, byte key2);
		int hashKey(byte key);
	}

/**
 * getInstance is synchronized and holds the shared instance only through a WeakReference, so the
 * instance can be collected once unused and a new one created on a later call.
 */
static class DefaultByteComparer implements ByteComparer
	{
		static synchronized DefaultByteComparer getInstance()
		{
			DefaultByteComparer instance = DefaultByteComparer.instance.get();

			if (instance == null)
			{
				instance = new DefaultByteComparer();
			DefaultByteComparer.instance = new WeakReference<DefaultByteComparer>(instance);
			}

			return instance;
		}

		private DefaultByteComparer()
		{
		}

		@Override
		public boolean keysEqual(byte key1, byte key2)
		{
		return key1 == key2;
		}

		@Override
		public int hashKey(byte key)
		{
		return Countable.hash(key);
		}

		private static WeakReference<DefaultByteComparer> instance = new WeakReference<DefaultByteComparer>(null);
	}

}
