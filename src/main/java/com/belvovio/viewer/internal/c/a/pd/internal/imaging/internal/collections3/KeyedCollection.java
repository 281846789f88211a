/*
 * Keeps items in list order and enforces unique keys, which the subclass's getKeyForItem takes
 * from each item and the given or default comparer compares. Until a dictionary exists, lookups
 * and duplicate checks scan the list. A threshold of 0 builds the dictionary at once, -1 never
 * builds it, and a positive n builds it when the size first exceeds n. Inserts, replacements,
 * removals and clears all go through the overridden wrapper hooks, which keep the dictionary in
 * step with the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class KeyedCollection<TKey, TItem> extends CollectionWrapper<TItem>
{

	/**
	 * Null while below the threshold or when the threshold is -1; once built it is only cleared,
	 * never dropped.
	 */
	private Dictionary2<TKey, TItem> dictionary;

	private DefaultBlock<TKey> comparer;

	private int threshold;

	protected KeyedCollection()
	{
		this(null, 0);
	}

	protected KeyedCollection(DefaultBlock<TKey> keyComparer)
	{
		this(keyComparer, 0);
	}

	protected KeyedCollection(DefaultBlock<TKey> keyComparer, int dictionaryThreshold)
	{
		if (keyComparer != null)
			comparer = keyComparer;
		else
			comparer = new PaintFactory.ObjectType<>();

		threshold = dictionaryThreshold;
		if (threshold == 0)
			dictionary = new Dictionary2<>(comparer);
	}

	public boolean containsKey(TKey key)
	{
		if (dictionary != null)
			return dictionary.containsKey(key);
		else
			return indexOfKey(key) >= 0;
	}

	private int indexOfKey(TKey key)
	{
		// Scans from the last item back, so it returns the index of the last matching key, or -1
		// when none match.
		for (int i = size() - 1; i >= 0; i--) {
			Object itemKey = getKeyForItem(super.get_Item(i));
			if (comparer.equalsT(key, (TKey) itemKey))
				return i;
		}

		return -1;
	}

	public boolean removeKey(TKey key)
	{
		Object item = null;

		if (dictionary != null) {
			// out-parameter holder for the found item
			Object[] holder = { item };
			boolean found = dictionary.tryGetValue(key, holder);
			Object value = holder[0];
			if (found)
				return super.removeItem((TItem) value);
			else
				return false;
		}

		int index = indexOfKey(key);
		if (index == -1) {
			return false;
		}
		else {
			removeAt(index);
			return true;
		}
	}

	public DefaultBlock<TKey> getComparer()
	{
		return comparer;
	}

	public TItem get_Item(int index)
	{
		// With Integer keys the index is treated as a key
		if (dictionary != null && dictionary.getKeys().size() > 0) {
			Enumerator enumerator = dictionary.getKeys().iterator();
			if (enumerator.hasNext()) {
				// Only the first dictionary key is tested; when keys are Integers the argument is
				// used as a key, so get_Item(7) returns the item whose key is 7, not the eighth
				// item.
				if (enumerator.next() instanceof Integer)
					return getByKey((TKey) (Object) index);
				else
					return super.get_Item(index);
			}
			else
				return super.get_Item(index);
		}
		else

		{
			return super.get_Item(index);
		}
	}

	public TItem getByKey(TKey key)
	{
		if (dictionary != null)
			return dictionary.get_Item(key);
		int index = indexOfKey(key);
		if (index >= 0)
			return super.get_Item(index);
		throw new KeyNotFoundException();
	}

	protected void changeKey(TItem item, TKey newKey)
	{
		if (!containsItem(item))
			throw new ArgumentException();
		Object oldKey = getKeyForItem(item);
		if (comparer.equalsT((TKey) oldKey, newKey))
			return;
		if (containsKey(newKey))
			throw new ArgumentException();
		// Without a dictionary no key is stored, so nothing needs updating; the key is read from
		// the item each time.
		if (dictionary != null) {
			if (!dictionary.removeItemByKey((TKey) oldKey))
				throw new ArgumentException();
			dictionary.addItem(newKey, item);
		}
	}

	public void clear()
	{
		if (dictionary != null)
			dictionary.clear();

		super.clear();
	}

	protected abstract TKey getKeyForItem(TItem item);

	public void insertItem(int index, TItem item)
	{
		Object key = getKeyForItem(item);
		// Null keys are rejected before anything changes.
		if (key == null)
			throw new ArgumentNullException("GetKeyForItem(item)");

		if (dictionary != null && dictionary.containsKey((TKey) key))
			throw new ArgumentException(
					"An element with the same key already exists in the dictionary.");
		else if (dictionary == null) {
			for (int i = 0; i < size(); i++) {
				if (comparer.equalsT((TKey) key, getKeyForItem(super.get_Item(i))))
					throw new ArgumentException(
							"An element with the same key already exists in the dictionary.");
			}
		}

		// The list is updated first; the dictionary is only touched after the insert succeeds.
		super.insertItem(index, item);

		if (dictionary != null)
			dictionary.addItem((TKey) key, item);
		else if (threshold != -1 && size() > threshold) {
			// threshold exceeded: build the lookup dictionary from all items
			dictionary = new Dictionary2<>(comparer);
			// With threshold 2, the third insert makes the size 3, so all three items, including
			// the new one, are indexed here.
			for (int i = 0; i < size(); i++) {
				Object existing = super.get_Item(i);
				dictionary.addItem(getKeyForItem((TItem) existing), (TItem) existing);
			}
		}
	}

	public void removeAt(int index)
	{
		if (dictionary != null) {
			// The key is read while the item is still in the list.
			Object key = getKeyForItem(super.get_Item(index));
			dictionary.removeItemByKey((TKey) key);
		}

		super.removeAt(index);
	}

	public void setItem(int index, TItem item)
	{
		if (dictionary != null) {
			TKey oldKey = getKeyForItem(super.get_Item(index));
			TKey newKey = getKeyForItem(item);
			// Replacing an item with one that has the same key is allowed; only a key held by
			// another item is rejected.
			if (!comparer.equalsT(oldKey, newKey) && dictionary.containsKey(newKey))
				throw new ArgumentException(
						"An element with the same key already exists in the dictionary.");
			dictionary.removeItemByKey(oldKey);
			dictionary.addItem(newKey, item);
		}
		else if (!comparer.equalsT(getKeyForItem(super.get_Item(index)), getKeyForItem(item))
				&& containsKey(getKeyForItem(item)))
			throw new ArgumentException(
					"An element with the same key already exists in the dictionary.");

		super.setItem(index, item);
	}

	protected ColorBlend<TKey, TItem> getDictionary()
	{
		// Null until the dictionary has been built.
		return dictionary;
	}
}
