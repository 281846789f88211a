/*
 * Keeps key-value pairs in a backing dictionary together with a separate list of keys in the order
 * they were first added. Lookups go through the dictionary and ordered walks go through the list.
 * The mutating methods update both stores and bump a version counter; Enumerator captures that
 * counter when created and throws if it changes mid-walk. KeyCollection and ValueCollection are
 * views that delegate size, clearing, adding and removal back to their owning dictionary.
 */
package com.belvovio.viewer.internal.pdf.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Dictionary that also keeps its keys in insertion order; enumeration follows that order.
 */
public class OrderedDictionary implements Dictionary2
{
	/**
	 * Holds the mappings; keys holds the same keys in insertion order, and the two must always be
	 * changed together.
	 */
	private Dictionary2<Object, Object> dictionary = new Dictionary3();
	private GenericList<Object> keys = new GenericList();
	/**
	 * Incremented on every change so that open enumerators can detect modification.
	 */
	private int version;

	public OrderedDictionary()
	{
		this(-1);
	}

	public OrderedDictionary(int capacity)
	{
		// Any negative capacity, including the -1 from the no-argument constructor, means
		// default-sized stores; otherwise both stores are pre-sized alike.
		if (capacity < 0)
		{
			this.dictionary = new Dictionary3();
			this.keys = new GenericList();
		}
		else
		{
			this.dictionary = new Dictionary3(capacity);
			this.keys = new GenericList(capacity);
		}

		this.version = 0;
	}

	@Override
	public boolean isReadOnly()
	{
		return this.dictionary.isReadOnly();
	}

	private IGenericEnumerator<DictionaryEntry2<Object, Object>> createEntryEnumerator()
	{
		return new Enumerator(this, Enumerator.EntryPart.ENTRY);
	}

	@Override
	public IGenericEnumerator<DictionaryEntry2<Object, Object>> iterator()
	{
		return createEntryEnumerator();
	}

	@Override
	public Object get_Item(Object key)
	{
		return this.dictionary.get_Item(key);
	}

	@Override
	public void set_Item(Object key, Object value)
	{
		// The key is appended to the order list only when it is new, so overwriting keeps its
		// position: setting a, then b, then a again leaves the order a, b.
		boolean modified = !((Dictionary3) this.dictionary).containsKey(key);
		if (((Dictionary3) this.dictionary).containsKey(key))
			this.dictionary.set_Item(key, value);
		else
			this.dictionary.addItem(key, value);
		if (modified)
			this.keys.addItem(key);
		// The version rises even when only a value is replaced, which also invalidates open
		// enumerators.
		this.version += 1;
	}

	private void removeEntry(Object key)
	{
		this.dictionary.removeItemByKey(key);
		this.keys.removeItem(key);
		this.version += 1;
	}

	public boolean removePair(DictionaryEntry2<Object, Object> dictionaryEntry)
	{
		return removeItemByKey(dictionaryEntry.getKey());
	}

	@Override
	public boolean removeItemByKey(Object key)
	{
		// An absent key returns false without touching either store or the version.
		if (containsKey(key))
		{
			removeEntry(key);
			return true;
		}

		return false;
	}

	public boolean hasKey(Object key)
	{
		return ((Dictionary3) this.dictionary).containsKey(key);
	}

	public boolean containsPair(DictionaryEntry2<Object, Object> dictionaryEntry)
	{
		return hasKey(dictionaryEntry.getKey());
	}

	@Override
	public boolean containsKey(Object key)
	{
		return hasKey(key);
	}

	@Override
	public void clear()
	{
		this.dictionary.clear();
		this.keys.clear();
		this.version += 1;
	}

	@Override
	public GenericCollection<Object> getValues()
	{
		return this.dictionary.getValues();
	}

	@Override
	public void addItem(Object key, Object value)
	{
		// The dictionary is updated first, so if that call throws, the key is not appended to the
		// order list.
		this.dictionary.addItem(key, value);
		this.keys.addItem(key);
		this.version += 1;
	}

	@Override
	public boolean tryGetValue(Object key, Object[] value)
	{
		if (containsKey(key))
		{
			// value is a one-slot out parameter that gets the value on success and null on a miss;
			// callers must pass an array of length at least one.
			value[0] = this.dictionary.get_Item(key);
			return true;
		}

		value[0] = null;
		return false;
	}

	public void addPair(DictionaryEntry2<Object, Object> dictionaryEntry)
	{
		addItem(dictionaryEntry.getKey(), dictionaryEntry.getValue());
	}

	public void copyPairsTo(DictionaryEntry2<Object, Object>[] array, int index)
	{
		// Delegates to the backing dictionary's copy, unlike copyPairs, which walks the key list.
		this.dictionary.copyToTArray(array, index);
	}

	@Override
	public GenericCollection<Object> getKeys()
	{
		// The returned collection comes from the backing dictionary, not from the ordered key
		// list.
		return this.dictionary.getKeys();
	}

	public boolean checkReadOnly()
	{
		return this.dictionary.isReadOnly();
	}

	@Override
	public int size()
	{
		return this.dictionary.size();
	}

	public void copyPairs(ArrayUtil array, int index)
	{
		int keysLen = this.keys.size();
		// Writes one new entry per key, in insertion order, at consecutive slots from index; with
		// keys a, b and index 3 the entries land in slots 3 and 4.
		for (int i = 0; i < keysLen; i++)
		{
			array.setValue(
					TypeHelper.<Object>toObject(new DictionaryEntry2(this.keys.get_Item(i),
							this.dictionary.get_Item(this.keys.get_Item(i)))), index++);
		}
	}

	public ElementIterator getEnumerator()
	{
		return new Enumerator(this, Enumerator.EntryPart.ENTRY);
	}

	private void copyKeys(ArrayUtil array, int index)
	{
		int keysLen = this.keys.size();
		for (int i = 0; i < keysLen; i++)
			array.setValue(this.keys.get_Item(i), index++);
	}

	private void copyValues(ArrayUtil array, int index)
	{
		int keysLen = this.keys.size();
		// Values are looked up key by key, so they come out in the same order copyKeys writes the
		// keys.
		for (int i = 0; i < keysLen; i++)
			array.setValue(this.dictionary.get_Item(this.keys.get_Item(i)), index++);
	}

	@Override
	public boolean removeItem(Object item)
	{
		// The item must be a DictionaryEntry2; only its key decides what is removed, and its value
		// is ignored.
		return removePair((DictionaryEntry2) item);
	}

	@Override
	public void copyToTArray(Object[] array, int index)
	{
		copyPairsTo((DictionaryEntry2[]) array, index);
	}

	@Override
	public boolean containsItem(Object item)
	{
		return containsPair((DictionaryEntry2) item);
	}

	@Override
	public void addItem(Object item)
	{
		addPair((DictionaryEntry2) item);
	}

	private static final class ValueCollection implements GenericCollection<Object>
	{
		private OrderedDictionary owner;

		public ValueCollection()
		{
		}

		public ValueCollection(OrderedDictionary owner)
		{
			this.owner = owner;
		}

		@Override
		public String toString()
		{
			TextBuilder sb = new TextBuilder();
			sb.append("[");

			// Mode 1 is EntryPart.VALUE; each hasNext call advances the enumerator before
			// currentEntry reads it.
			Enumerator enumerator = new Enumerator(this.owner, 1);
			if (enumerator.hasNext())
			{
				sb.append(enumerator.currentEntry() == null ? "null" : enumerator.currentEntry());
				while (enumerator.hasNext())
				{
					sb.append(", ");
					sb.append(enumerator.currentEntry() == null ? "null" : enumerator.currentEntry());
				}
			}
			sb.append("]");

			return sb.toString();
		}

		@Override
		public int size()
		{
			return this.owner.size();
		}

		public void copyTo(ArrayUtil array, int index)
		{
			this.owner.copyValues(array, index);
		}

		@Override
		public boolean isReadOnly()
		{
			return this.owner.isReadOnly();
		}

		@Override
		public IGenericEnumerator<Object> iterator()
		{
			return new Enumerator(this.owner, 1);
		}

		@Override
		public void addItem(Object item)
		{
			this.owner.addPair(TypeHelper.<DictionaryEntry2>cast(item, DictionaryEntry2.class).toEntry());
		}

		@Override
		public void clear()
		{
			this.owner.clear();
		}

		@Override
		public boolean containsItem(Object item)
		{
			return this.owner.hasKey(item);
		}

		@Override
		public void copyToTArray(Object[] array, int arrayIndex)
		{
			this.owner.copyValues(ArrayUtil.wrap((Object) array), arrayIndex);
		}

		@Override
		public boolean removeItem(Object item)
		{
			// The scan follows insertion order and stops at the first pair whose value matches,
			// with null matching null; with values x, y, x, removing x deletes only the first
			// pair.
			for (int i = 0; i < this.owner.keys.size(); i++)
			{
				Object key = this.owner.keys.get_Item(i);
				Object value = this.owner.get_Item(key);
				if (item == null ? value == null : item.equals(value))
				{
					this.owner.removeEntry(key);
					return true;
				}
			}
			return false;
		}

		public IGenericEnumerator<Object> getIterator()
		{
			return iterator();
		}

		public ElementIterator getEnumerator()
		{
			return iterator();
		}
	}

	private static final class KeyCollection implements GenericCollection<Object>
	{
		private OrderedDictionary owner;

		public KeyCollection()
		{
		}

		public KeyCollection(OrderedDictionary owner)
		{
			this.owner = owner;
		}

		@Override
		public String toString()
		{
			TextBuilder sb = new TextBuilder();
			sb.append("[");
			GenericList<Object> keys = this.owner.keys;
			for (int i = 0; i < keys.size(); i++)
			{
				if (i > 0)
				{
					sb.append(", ");
				}

				sb.append(keys.get_Item(i));
			}

			sb.append("]");

			return sb.toString();
		}

		@Override
		public boolean equals(Object obj)
		{
			OrderedDictionary.KeyCollection keyCollection = TypeHelper.tryCast(obj, OrderedDictionary.KeyCollection.class);
			if (keyCollection != null)
			{
				// Two empty views are equal at once; otherwise sizes must match and keys must
				// match position by position, so views holding a, b and b, a differ.
				if ((size() == 0) && (keyCollection.size() == 0))
				{
					return true;
				}

				if (size() == keyCollection.size())
				{
					for (int i = 0; i < size(); i++)
					{
						if (!((this.owner.keys.get_Item(i) == keyCollection.owner.keys.get_Item(i))
								|| (this.owner.keys.get_Item(i).equals(keyCollection.owner.keys.get_Item(i)))))
						{
							return false;
						}
					}

					return true;
				}

			}

			return false;
		}

		@Override
		public int hashCode()
		{
			return this.owner.keys.hashCode();
		}

		@Override
		public int size()
		{
			return this.owner.size();
		}

		public void copyTo(ArrayUtil array, int index)
		{
			this.owner.copyKeys(array, index);
		}

		@Override
		public boolean isReadOnly()
		{
			return this.owner.isReadOnly();
		}

		@Override
		public IGenericEnumerator<Object> iterator()
		{
			return new Enumerator(this.owner, 0);
		}

		@Override
		public void addItem(Object item)
		{
			this.owner.addPair(TypeHelper.<DictionaryEntry2>cast(item, DictionaryEntry2.class).toEntry());
		}

		@Override
		public void clear()
		{
			this.owner.clear();
		}

		@Override
		public boolean containsItem(Object item)
		{
			return this.owner.hasKey(item);
		}

		@Override
		public void copyToTArray(Object[] array, int arrayIndex)
		{
			this.owner.copyKeys(ArrayUtil.wrap((Object) array), arrayIndex);
		}

		@Override
		public boolean removeItem(Object item)
		{
			// Removing a key from this view removes the whole pair from the owner.
			return this.owner.removeItemByKey(item);
		}

		public IGenericEnumerator<Object> getIterator()
		{
			return iterator();
		}

		public ElementIterator getEnumerator()
		{
			return iterator();
		}
	}

	/**
	 * Walks the owner's key list by index and fetches each value from the owner as it goes.
	 * hasNext does the advancing and next only reads the current position, so hasNext must be
	 * called before each next.
	 */
	private static final class Enumerator implements IGenericEnumerator
	{
		private GenericList<Object> keys;
		private OrderedDictionary owner;
		private int index;
		private Object currentKey;
		private Object currentValue;
		/**
		 * The owner's version seen at construction; any later change makes hasNext and reset
		 * throw.
		 */
		private int expectedVersion;
		// one of the EntryPart values: which part of the entry next() returns
		private int mode;

		public Enumerator()
		{
			this.index = 0;
			this.currentKey = null;
			this.currentValue = null;
		}

		public Enumerator(OrderedDictionary owner, int mode)
		{
			this.owner = owner;
			this.mode = mode;
			this.expectedVersion = owner.version;
			this.keys = owner.keys;
			this.index = 0;
			this.currentKey = null;
			this.currentValue = null;
		}

		public Object getKey()
		{
			// currentKey is null before the first successful hasNext and after one returns false;
			// all accessors use that to reject reads.
			if (this.currentKey == null)
			{
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			return this.currentKey;
		}

		public Object getValue()
		{
			if (this.currentKey == null)
			{
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			return this.currentValue;
		}

		public DictionaryEntry2<Object, Object> getEntry()
		{
			if (this.currentKey == null)
			{
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			return new DictionaryEntry2(this.currentKey, this.currentValue);
		}

		@Override
		public void reset()
		{
			// reset throws too once the owner has changed, so a stale enumerator cannot be rewound
			// and reused.
			if (this.expectedVersion != this.owner.version)
			{
				throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
			}
			this.index = 0;
			this.currentKey = null;
			this.currentValue = null;
		}

		public DictionaryEntry2<Object, Object> currentEntry()
		{
			if (this.currentKey == null)
			{
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			// Mode 0 gives the key with a null value, mode 1 a null key with the value, and any
			// other mode both.
			if (this.mode == 0)
			{
				return new DictionaryEntry2(this.currentKey, null);
			}
			if (this.mode == 1)
			{
				return new DictionaryEntry2(null, this.currentValue);
			}
			return new DictionaryEntry2(this.currentKey, this.currentValue);
		}

		@Override
		public boolean hasNext()
		{
			if (this.expectedVersion != this.owner.version)
			{
				throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
			}
			boolean moved = true;
			// Past the end the current key is cleared, so every later guarded read throws.
			if (this.index < this.keys.size())
			{
				this.currentKey = this.keys.get_Item(this.index);
				this.currentValue = this.owner.get_Item(this.currentKey);
				this.index += 1;
			}
			else
			{
				this.currentKey = null;
				moved = false;
			}
			return moved;
		}

		@Override
		public void dispose()
		{
			this.currentKey = null;
			this.currentValue = null;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			// next does not advance, so calling it twice without hasNext returns two entries for
			// the same pair.
			return currentEntry();
		}

		public static final class EntryPart extends EnumBase
		{
			public static final int KEY = 0;
			public static final int VALUE = 1;
			public static final int ENTRY = 2;

			private EntryPart()
			{
			}

			/**
			 * Registers the three int constants under the names Key, Value and Entry so EnumBase
			 * can map between them.
			 */
			static
			{
				register(new EnumBase.EnumBuilder(OrderedDictionary.Enumerator.EntryPart.class, Integer.class)
				{
					{
						add("Key", 0L);
						add("Value", 1L);
						add("Entry", 2L);
					}
				});
			}
		}
	}
}
