/*
 * Keeps a key-to-value map whose iteration follows insertion order: an AttributeMap holds the
 * values while an ObjectStack records each key once, in the order it was first added. Every
 * mutation bumps a version counter. Each enumerator captures that counter when created and throws
 * on its next hasNext call if the dictionary has changed since. The key view and the enumerators
 * read the owner's live key list rather than a copy.
 */
package com.belvovio.viewer.internal.codepages.support.core.system.dictionary;

import com.belvovio.viewer.internal.codepages.support.core.system.collections.AttributeMap;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.Collection2;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.Enumerator;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.IDictionary;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.IDictionaryEnumerator;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.MapEntry;
import com.belvovio.viewer.internal.codepages.support.core.system.collections.ObjectStack;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.codepages.support.core.system.lang.ArrayWrapper;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class OrderedDictionary implements IDictionary {

	@Override
	public IDictionaryEnumerator iterator() {
		return new DictionaryEnumerator(this, 2);
	}

	/**
	 * Walks the owner's key list by position and fetches each value from the table as it goes.
	 * hasNext does the advancing and loads the current key and value. next, getKey, getValue and
	 * getEntry only read that current pair, so next must follow a true hasNext, and calling next
	 * twice returns the same item.
	 */
	private static final class DictionaryEnumerator implements IDictionaryEnumerator {
		private Object currentKey;
		private Object currentValue;
		private ObjectStack keys;
		// 0 yields keys, 1 yields values, anything else yields entries
		private int mode;
		/**
		 * Position of the next key to load, which equals the number of keys already yielded.
		 */
		private int index;
		/**
		 * The owner's version at creation time, compared on each hasNext call.
		 */
		private int expectedVersion;
		private OrderedDictionary owner;

		DictionaryEnumerator() {
			this.index = 0;
			this.currentKey = null;
			this.currentValue = null;
		}

		DictionaryEnumerator(OrderedDictionary dictionary, int mode) {
			this.owner = dictionary;
			this.mode = mode;
			this.expectedVersion = dictionary.version;
			this.keys = dictionary.keys;
			this.index = 0;
			this.currentKey = null;
			this.currentValue = null;
		}

		@Override
		public Object getKey() {
			// A null current key marks both the state before the first hasNext and the state after
			// hasNext has returned false.
			if (this.currentKey == null) {
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			return this.currentKey;
		}

		@Override
		public Object getValue() {
			if (this.currentKey == null) {
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}
			return this.currentValue;
		}

		@Override
		public MapEntry getEntry() {
			if (this.currentKey == null) {
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}

			return new MapEntry(this.currentKey, this.currentValue);
		}

		@Override
		public Object next() {

			if (this.currentKey == null) {
				throw new InvalidOperationException2("Enumeration has either not started or has already finished.");
			}

			if (this.mode == 0) {
				return this.currentKey;
			}

			if (this.mode == 1) {
				return this.currentValue;
			}

			return new MapEntry(this.currentKey, this.currentValue);
		}

		@Override
		public boolean hasNext() {
			// This check runs before the bounds test, so a change made after the last item still
			// throws on the final hasNext call.
			if (this.expectedVersion != owner.version) {
				throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
			}

			if (this.index < keys.size()) {
				this.currentKey = this.keys.get_Item(this.index);
				// The value is looked up in the table at this step rather than stored with the
				// key, so it reflects the table as it is now.
				this.currentValue = owner.get(this.currentKey);
				++this.index;
				return true;
			}

			// Clearing the key makes the accessors throw once enumeration is over.
			this.currentKey = null;
			return false;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("remove");
		}
	}

	/**
	 * Holds the values; lookups, size and containment checks all go through here.
	 */
	private AttributeMap table = new AttributeMap();

	/**
	 * Key order: each key appears once, placed when first inserted, and all enumeration and
	 * copying follow this list.
	 */
	private ObjectStack keys = new ObjectStack();

	/**
	 * Incremented on every put, add, remove and clear, including a put that only replaces a value.
	 */
	private int version;

	@Override
	public Object get(Object key) {
		return this.table.get(key);
	}

	@Override
	public void put(Object key, Object value) {
		// Membership is checked before the table is written, so replacing an existing key keeps
		// its original position; for example, put(a,1), put(b,2), put(a,3) still iterates as a,
		// then b.
		boolean insertKey = !this.table.containsKey(key);

		this.table.put(key, value);
		if (insertKey) {
			this.keys.addItem(key);
		}

		++this.version;
	}

	@Override
	public void remove(Object key) {
		this.table.remove(key);
		this.keys.removeItem(key);

		++this.version;
	}

	@Override
	public boolean containsKey(Object key) {
		return this.table.containsKey(key);
	}

	@Override
	public void clear() {
		this.table.clear();
		this.keys.clear();

		++this.version;
	}

	@Override
	public void add(Object key, Object value) {
		// The table is written first, so if table.add throws, the key list is left unchanged.
		this.table.add(key, value);
		this.keys.addItem(key);

		++this.version;
	}

	@Override
	public Collection2 getKeys() {
		return new DictionaryView(this);
	}

	/**
	 * Live key collection: size, text, copying and iteration all read the owner's current key list
	 * in insertion order.
	 */
	private static final class DictionaryView implements Collection2 {

		private OrderedDictionary owner;

		DictionaryView() {
		}

		DictionaryView(OrderedDictionary owner) {
			this.owner = owner;
		}

		@Override
		public String toString() {
			// Builds text such as [a, b] from the keys in order, using appendObject to render each
			// key.
			StringBuilderWrapper sb = new StringBuilderWrapper();
			sb.append("[");

			ObjectStack list = this.owner.keys;
			int count = list.size();
			for (int i = 0; i < count; ++i) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.appendObject(list.get_Item(i));
			}

			sb.append("]");
			return sb.toString();
		}

		@Override
		public boolean equals(Object value) {
			// Equality is positional: two views match only if their key lists have the same length
			// and equal keys at each index, so [a, b] and [b, a] differ. A null key matches only
			// null.
			DictionaryView otherTyped = TypeHelper.tryCast(value, DictionaryView.class);
			if (otherTyped != null) {

				if (this.size() == 0 && otherTyped.size() == 0) {
					return true;
				}

				if (this.size() == otherTyped.size()) {
					for (int i = 0; i < this.size(); ++i) {
						Object key = this.owner.keys.get_Item(i);
						Object otherKey = otherTyped.owner.keys.get_Item(i);
						if (key != otherKey && (key == null || !key.equals(otherKey))) {
							return false;
						}
					}
					return true;
				}
			}

			return false;
		}

		@Override
		public int hashCode() {
			return this.owner.keys.hashCode();
		}

		@Override
		public int size() {
			return this.owner.size();
		}

		@Override
		public void copyTo(ArrayWrapper array, int arrayIndex) {
			// Copies bare keys, not entries, starting at arrayIndex.
			this.owner.copyKeysTo(array, arrayIndex);
		}

		@Override
		public Object getSyncRoot() {
			return this.owner.getSyncRoot();
		}

		@Override
		public Enumerator iterator() {
			// Mode 0 makes the enumerator yield keys.
			return new DictionaryEnumerator(this.owner, 0);
		}
	}

	@Override
	public int size() {
		return this.table.size();
	}

	@Override
	public void copyTo(ArrayWrapper array, int arrayIndex) {
		// Writes one MapEntry per key, in insertion order, into consecutive slots; with keys a, b
		// and arrayIndex 3, the entries land at 3 and 4.
		int count = this.keys.size();
		for (int i = 0; i < count; ++i) {
			array.setAt(new MapEntry(this.keys.get_Item(i), this.table.get(this.keys.get_Item(i))), arrayIndex++);
		}
	}

	@Override
	public Object getSyncRoot() {
		// Shares the table's sync object, which the key view also returns.
		return this.table.getSyncRoot();
	}

	private void copyKeysTo(ArrayWrapper array, int arrayIndex) {
		int count = this.keys.size();
		for (int i = 0; i < count; ++i) {
			array.setAt(this.keys.get_Item(i), arrayIndex++);
		}
	}
}
