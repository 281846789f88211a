/*
 * Keeps a list of items whose keys come from the subclass's getKeyForItem, refuses null and
 * duplicate keys, and can mirror the list in a key-to-item dictionary for fast lookup. The
 * threshold decides when that dictionary exists: 0 builds it at once, -1 never builds it, and a
 * positive n builds it when an insert makes the size exceed n. Each mutation path inherited from
 * CollectionWrapper (insertItem, removeAt, setItem, clear) is overridden to keep the dictionary in
 * step with the list. While there is no dictionary, key lookups fall back to a linear scan of the
 * list.
 */
package com.belvovio.viewer.internal.core.common.ps.internal.objectmodel;

import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.core.common.ps.internal.generic.EqualityComparer;
import com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericDictionary;
import com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericEqualityComparer;
import com.belvovio.viewer.internal.core.common.ps.platform.PublicApi;

@PublicApi
public abstract class KeyedCollection<TKey, TItem> extends CollectionWrapper<TItem> {
    private com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.Dictionary2<TKey, TItem> dictionary;
    /**
     * Compares keys both in the dictionary and in linear scans; the default comparer is used when
     * none is supplied.
     */
    private IGenericEqualityComparer<TKey> comparer;
    /**
     * 0 builds the dictionary immediately, -1 never builds it, and a positive n builds it once the
     * list holds more than n items.
     */
    private int threshold;

    protected KeyedCollection() {
        this(null, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    protected KeyedCollection(IGenericEqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
        if (comparer != null) {
            this.comparer = comparer;
        } else {
            this.comparer = new EqualityComparer.DefaultComparer<TKey>();
        }
        this.threshold = dictionaryCreationThreshold;
        if (this.threshold == 0) {
            this.dictionary = new com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.Dictionary2<TKey, TItem>(this.comparer);
        }
    }

    public boolean containsKey(TKey key) {
        if (dictionary != null) {
            return dictionary.containsKey(key);
        } else {
            return indexOfKey(key) >= 0;
        }
    }

    /**
     * Scans from the end, so if several items share a key the last one's index is returned; the
     * result is -1 when nothing matches.
     */
    private int indexOfKey(TKey key) {
        for (int i = size() - 1; i >= 0; i--) {
            TKey kesSoft;
            kesSoft = getKeyForItem((super.get_Item(i)));

            if (comparer.equalsT(key, kesSoft)) {
                return i;
            }

        }
        return -1;
    }

    public boolean removeKey(TKey key) {
        if (dictionary != null) {
            TItem item = null;
            // The single-element array receives the looked-up value.
            Object[] hack = new Object[] {item};
            boolean gotValue = dictionary.tryGetValue(key, hack);
            item = (TItem) hack[0];
            if (gotValue) {
                // super.removeItem finds the item's index and then calls the overridden removeAt,
                // which also drops the dictionary entry.
                return super.removeItem(item);
            } else {
                return false;
            }
        } else {
            int index = indexOfKey(key);
            if (index == -1) {
                return false;
            }
            removeAt(index);
            return true;
        }
    }

    public IGenericEqualityComparer<TKey> getComparer() {
        return this.comparer;
    }

    @Override
    public TItem get_Item(int i) {
        // When the dictionary holds keys, only the first key is inspected to decide how i is
        // interpreted.
        if (dictionary != null && dictionary.getKeys().size() > 0) {
            com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericIterator iterator = dictionary.getKeys().iterator();
            if (iterator.hasNext()) {
                // With integer keys the argument is looked up as a key.
                if (iterator.next() instanceof Integer) {
                    // With keys 10 and 20, get_Item(10) therefore returns the item keyed 10 rather
                    // than the item at position 10.
                    return getItemByKey((TKey) (Object) (i));
                }
            }
            return super.get_Item(i);
        } else {
            return super.get_Item(i);
        }
    }

    /**
     * Looks up through the dictionary, or by linear scan when there is none; a missing key, or a
     * null value from the dictionary, raises KeyNotFoundException.
     */
    public TItem getItemByKey(TKey key) {
        if (dictionary != null) {
            TItem value = dictionary.get_Item(key);
            if (value == null) {
                throw new KeyNotFoundException();
            }

            return value;
        } else {
            int index = indexOfKey(key);
            if (index >= 0) {
                return super.get_Item(index);
            }

            throw new KeyNotFoundException();
        }
    }

    /**
     * Requires the item to be stored and the new key to be unused. When a dictionary exists, the
     * item's entry moves from its current key to the new one; the list itself is left as is.
     */
    protected void changeKey(TItem item, TKey key) {
        if (!containsItem(item)) {
            throw new ArgumentException();
        }

        TKey oldKey = getKeyForItem(item);
        if (!comparer.equalsT(oldKey, key)) {
            if (containsKey(key)) {
                throw new ArgumentException();
            }

            if (dictionary != null) {
                if (!dictionary.removeItemByKey(oldKey)) {
                    throw new ArgumentException();
                }
                dictionary.addItem(key, item);
            }
        }
    }

    @Override
    public void clear() {
        if (dictionary != null) {
            // The dictionary is emptied but kept, so a collection that passed its threshold goes
            // on using it after clear.
            dictionary.clear();
        }

        super.clear();
    }

    /**
     * Subclasses derive each item's key. It must be non-null on insert, and removal and
     * replacement recompute it from the stored item to find the dictionary entry.
     */
    protected abstract TKey getKeyForItem(TItem item);

    @Override
    public void insertItem(int index, TItem item) {
        // The key is computed once and used for both the duplicate check and the dictionary entry.
        TKey key = getKeyForItem(item);
        if (key == null) {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }

        if (dictionary != null && dictionary.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        if (dictionary == null) {
            // Without a dictionary, duplicates are found by comparing against every stored item's
            // key, at O(n) cost per insert.
            for (int i = 0; i < size(); i++) {
                if (comparer.equalsT(key, getKeyForItem(super.get_Item(i)))) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }
        }

        // The list changes before the dictionary, so the size check below counts the new item.
        super.insertItem(index, item);

        if (dictionary != null) {
            dictionary.addItem(key, item);
        } else if (threshold != -1 && size() > threshold) {
            // With threshold 2, the third insert makes the size 3, which exceeds 2, so the
            // dictionary is built from all three items and later inserts add to it directly.
            dictionary = new com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.Dictionary2<TKey, TItem>(comparer);

            for (int i = 0; i < size(); i++) {
                TItem value = super.get_Item(i);
                dictionary.addItem(getKeyForItem(value), value);
            }
        }
    }

    @Override
    public void removeAt(int i) {
        if (dictionary != null) {
            // The key is read from the item while it is still in the list, since it can't be
            // recovered after the removal.
            TKey key = getKeyForItem(super.get_Item(i));
            dictionary.removeItemByKey(key);
        }

        super.removeAt(i);
    }

    @Override
    public void setItem(int i, TItem item) {
        if (dictionary != null) {
            TKey oldKey = getKeyForItem(super.get_Item(i));
            TKey newKey = getKeyForItem(item);
            // Keeping the same key is allowed; a new key already held by another item is rejected
            // before anything changes.
            if (!comparer.equalsT(oldKey, newKey) && dictionary.containsKey(newKey)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            // The dictionary entry moves before the list slot is overwritten, because the old key
            // is derived from the item still stored there.
            dictionary.removeItemByKey(oldKey);
            dictionary.addItem(newKey, item);
        } else if (!comparer.equalsT(getKeyForItem(super.get_Item(i)), getKeyForItem(item))
                && containsKey(getKeyForItem(item))) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        super.setItem(i, item);
    }

    /**
     * Returns null until the threshold has been passed, and always when the threshold is -1.
     */
    protected IGenericDictionary<TKey, TItem> getDictionary() {
        return dictionary;
    }
}
