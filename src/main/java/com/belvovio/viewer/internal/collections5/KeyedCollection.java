package com.belvovio.viewer.internal.collections5;

import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.shared.port.runtime.internal.comparers.EqualityComparers;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.IDictionary;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Provides the abstract base class for a collection whose keys are embedded in the values.
 */
@Marker
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class KeyedCollection<TKey, TItem> extends SynchronizedList<TItem>
{
    // Never null after construction. A null argument is replaced with the default comparer.
    private IEqualityComparer<TKey> comparer;
    // 0 builds the lookup dictionary at construction and -1 never builds it. Any other value
    // builds it once size exceeds it.
    private int threshold;
    // Null until created. Once created, it stays allocated, even across clear, and every keyed
    // operation takes the dictionary path.
    private Dictionary2<TKey, TItem> dictionary;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass.
    /// </summary>
    protected KeyedCollection() {
        this(null, 0);
    }

    ;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass.
    /// </summary>
    /// <param name="comparer">A <see langword="null"/> reference (<see langword="Nothing"/> in Visual Basic) to use the default equality comparer for
    /// <typeparamref name="TKey"/>, obtained from <see cref="P:System.Collections.Generic.EqualityComparer`1.Default"/>. </param>
    protected KeyedCollection(IEqualityComparer<TKey> comparer) {
        this(comparer, 0);
    }

    ;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass.
    /// </summary>
    /// <param name="comparer">A <see langword="null"/> reference (<see langword="Nothing"/> in Visual Basic) to use the default equality comparer for
    /// <typeparamref name="TKey"/>, obtained from <see cref="P:System.Collections.Generic.EqualityComparer`1.Default"/>. </param><param name="dictionaryCreationThreshold">The number of elements that the collection can hold before it creates a lookup
    /// table of keys.</param>
    protected KeyedCollection(IEqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
        if (comparer != null) {
            this.comparer = comparer;
        } else {
            this.comparer = new EqualityComparers.Default<TKey>();
        }
        threshold = dictionaryCreationThreshold;
        // With threshold 2, the dictionary stays null until the third insert, when size 3 > 2
        // triggers the build in insertItem.
        if (dictionaryCreationThreshold == 0) {
            dictionary = new Dictionary2<TKey, TItem>(this.comparer);
        }
    }

    ;

    /// <summary>
    /// Determines whether the collection contains an element with the specified key.
    /// </summary>
    public boolean containsKey(TKey key) {
        if (dictionary != null) {
            return dictionary.containsKey(key);
        }
        return indexOfKey(key) >= 0;
    }

    // Linear scan used only while no dictionary exists. It returns -1 when no key matches. It
    // reads elements through super.get_Item, because this class's get_Item may treat the index as
    // a key.
    private int indexOfKey(TKey key) {
        for (int i = this.size() - 1; i >= 0; --i) {
            Object o = super.get_Item(i);
            TKey k = getKeyForItem((TItem) o);
            if (comparer.equalsT(key, k)) {
                return i;
            }
        }
        return -1;
    }

    ;

    /**
     * Removes the element with the specified key from the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass.
     *
     * @return true if the element is successfully removed; otherwise, false.  This method also returns false if
     * <paramref name="key"/> was not found in the original <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/>.
     * @param key The key of the element to remove.
     */
    public boolean removeKey(TKey key) {
        TItem item = null;
        if (dictionary != null) {
            // A one-element array serves as the out parameter of tryGetValue.
            TItem[] refTemp2 = (TItem[]) new Object[]{item};
            boolean boolTemp1 = dictionary.tryGetValue(key, refTemp2);
            item = refTemp2[0];
            if ((boolTemp1)) {
                // removeItem locates the element by equality and calls the overridden removeAt,
                // which also drops its key from the dictionary.
                return super.removeItem(item);
            }
            return false;
        }
        int index = indexOfKey(key);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    /**
     * Gets the generic equality comparer that is used to determine equality of keys for the collection.
     */
    public IEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    /// <summary>
    /// Gets the element at the specified index. When the lookup dictionary is keyed by integers,
    /// the index is used as a key.
    /// </summary>
    /// <returns>
    /// The element at the specified index.
    /// </returns>
    /// <param name="index">The zero-based index of the element to get.</param>
    public TItem get_Item(int index) {
        // When the dictionary is non-empty and its first key is an Integer, the argument is looked
        // up as a key, not a position. With keys 10 and 20, get_Item(0) throws
        // KeyNotFoundException. Below the threshold, with no dictionary, the same call is
        // positional, so the meaning changes once the dictionary is built.
        if (this.dictionary != null && this.dictionary.getKeys().size() > 0) {
            Enumerator enumerator = this.dictionary.getKeys().iterator();
            if (enumerator.hasNext() && enumerator.next() instanceof Integer) {
                return getItemByKey((TKey) (Integer) index);
            }
            return super.get_Item(index);
        }
        return super.get_Item(index);

    }


    /**
     * Gets the element with the specified key.
     *
     * @param key The key of the element to get.
     * @return The element with the specified key.
     * @throws KeyNotFoundException The <paramref name="key"/> does not exist in the collection.
     */
    public TItem getItemByKey(TKey key) {
        if (dictionary != null) {
            TItem item = dictionary.get_Item(key);
            // A null result is reported as a missing key.
            if (item == null) {
                throw new KeyNotFoundException();
            }
            return item;
        }
        int index = indexOfKey(key);
        if (index >= 0) {
            return super.get_Item(index);
        }
        throw new KeyNotFoundException();
    }

    /// <summary>
    /// Changes the key associated with the specified item in the lookup dictionary.
    /// </summary>
    /// <param name="item">The item to change the key of.</param><param name="newKey">The new key for <paramref name="item"/>.</param><exception cref="T:System.ArgumentException"><paramref name="item"/> does not exist in the collection.-or- <paramref name="newKey"/>
    /// is already in the collection for a different element.</exception>
    protected void changeKey(TItem item, TKey newKey) {
        // Throws if the item is absent or if newKey already belongs to another element. It returns
        // without change when the keys are equal under the comparer.
        if (!containsItem(item)) {
            throw new ArgumentException();
        }
        TKey key = getKeyForItem(item);
        if (comparer.equalsT(key, newKey)) {
            return;
        }
        if (containsKey(newKey)) {
            throw new ArgumentException();
        }
        // Only the dictionary is updated. The linear scans and the dictionary rebuild call
        // getKeyForItem, so the item itself must yield newKey for those paths to agree.
        if (dictionary != null) {
            if (!(dictionary.removeItemByKey(key))) {
                throw new ArgumentException();
            }
            dictionary.addItem(newKey, item);
        }
    }

    /**
     * Removes all elements from the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass.
     */
    public void clear() {
        // The dictionary is emptied but kept, so later keyed operations still use it.
        if (dictionary != null) {
            dictionary.clear();
        }
        super.clear();
    }

    /**
     * Extracts the key from the specified element.
     *
     * @return The key for the specified element.
     * @param item The element from which to extract the key.
     */
    protected abstract TKey getKeyForItem(TItem item);

    /**
     * Inserts an element into the <see cref="T:System.Collections.ObjectModel.KeyedCollection`2"/> cass at the specified index.
     *
     * @param index The zero-based index at which <paramref name="item"/> should be inserted.
     * @param item  The element to insert.  The value can be <see langword="null"/> for reference types.
     */
    public void insertItem(int index, TItem item) {
        // A null key is rejected. Duplicate keys are rejected before the list is touched, so a
        // failed insert leaves both the list and the dictionary unchanged.
        TKey key = getKeyForItem(item);
        if (key == null) {
            throw new ArgumentNullException("GetKeyForItem(item)");
        }
        if (dictionary != null && dictionary.containsKey(key)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }

        if (dictionary == null) {
            for (int i = 0; i < size(); ++i) {
                if (comparer.equalsT(key, getKeyForItem(super.get_Item(i)))) {
                    throw new ArgumentException("An element with the same key already exists in the dictionary.");
                }
            }
        }

        super.insertItem(index, item);
        if (dictionary != null) {
            dictionary.addItem(key, item);
        } else if (threshold != -1) {
            // The rebuild copies every element, including the one just inserted, keyed by
            // getKeyForItem.
            if (size() > threshold) {
                dictionary = new Dictionary2<TKey, TItem>(comparer);
                for (int i = 0; i < size(); ++i) {
                    TItem temp = super.get_Item(i);
                    dictionary.addItem(getKeyForItem(temp), temp);
                }
            }
        }
    }

    // Returns null while the collection is still below its creation threshold.
    protected IDictionary<TKey, TItem> getDictionary() {
        return dictionary;
    }

    /// <summary>
    /// Removes the element at the specified index and its key from the lookup dictionary.
    /// </summary>
    /// <param name="index">The zero-based index of the element to remove.</param>
    public void removeAt(int index) {
        if (dictionary != null) {
            // The key is read before removal because afterwards the index refers to a different
            // element or is out of range.
            TKey key = getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(key);
        }
        super.removeAt(index);
    }

    /// <summary>
    /// Replaces the element at the specified index and updates the lookup dictionary.
    /// </summary>
    /// <param name="index">The zero-based index of the element to replace.</param>
    /// <param name="item">The new element.</param>
    public void setItem(int index, TItem item) {
        TKey newKey = getKeyForItem(item);
        if (!comparer.equalsT(getKeyForItem(super.get_Item(index)), newKey) && containsKey(newKey)) {
            throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }
        if (dictionary != null) {
            // The old element is read through super.get_Item before super.setItem overwrites it,
            // so its key can still be removed.
            TKey oldKey = getKeyForItem(super.get_Item(index));
            dictionary.removeItemByKey(oldKey);
            dictionary.addItem(newKey, item);
        }
        super.setItem(index, item);
    }
}
