package com.belvovio.viewer.internal.c.a.pd.internal.collections2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DefaultComparers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

/**
 * Provides the abstract base class for a collection whose keys are embedded in
 * the values.
 * 
 * @param <TKey>
 *          The type of keys in the collection.
 * @param <TItem>
 *          The type of items contained in the collection.
 */
@MarkerAttribute
public abstract class KeyedCollection<TKey, TItem> extends SynchronizedList<TItem> {
  private Dictionary<TKey, TItem> dictionary;
  private EqualityComparer<TKey> comparer;
  private int threshold;

  /**
   * Initializes a new instance of the KeyedCollection class that uses the
   * default equality comparer for the key type.
   */
  protected KeyedCollection() {
    this(null, 0);
  }

  /**
   * Initializes a new instance of the KeyedCollection class that uses the
   * specified equality comparer.
   * 
   * @param comparer
   *          The equality comparer to use when comparing keys, or null to use
   *          the default equality comparer for the type of the key.
   */
  protected KeyedCollection(EqualityComparer<TKey> comparer) {
    this(comparer, 0);
  }

  /**
   * Initializes a new instance of the KeyedCollection class that uses the
   * specified equality comparer and creates a lookup dictionary when a
   * specified threshold is exceeded.
   * 
   * @param comparer
   *          The equality comparer to use when comparing keys, or null to use
   *          the default equality comparer for the type of the key.
   * @param dictionaryCreationThreshold
   *          The number of elements the collection can hold without creating a
   *          lookup dictionary (0 creates the dictionary at once), or –1 to
   *          specify that a lookup dictionary is never to be created.
   */
  protected KeyedCollection(EqualityComparer<TKey> comparer, int dictionaryCreationThreshold) {
    if (comparer != null) {
      this.comparer = comparer;
    } else {
      this.comparer = new DefaultComparers.DefaultComparer<TKey>();
    }

    this.threshold = dictionaryCreationThreshold;
    if (dictionaryCreationThreshold == 0) {
      dictionary = new Dictionary<TKey, TItem>(this.comparer);
    }
  }

  /**
   * Determines whether the collection contains an element with the specified
   * key.
   * 
   * @param key
   *          The key to locate.
   * @return true if the collection contains an element with the key; otherwise,
   *         false.
   */
  public boolean containsKey(TKey key) {
    if (dictionary != null) {
      return dictionary.containsKey(key);
    }

    return this.indexOfKey(key) >= 0;
  }

  /**
   * Searches for the key.
   * 
   * @param key
   *          The key.
   * @return The index, or -1 if the key is not found.
   */
  @SuppressWarnings({ "rawtypes" })
  private int indexOfKey(TKey key) {
    for (int i = this.size() - 1; i >= 0; i--) {
      TKey keyOfItem = this.getKeyForItem(super.get_Item(i));
      if (comparer.equals(key, keyOfItem)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Removes the element with the specified key from the KeyedCollection object.
   * 
   * @param key
   *          The key of the element to remove.
   * @return true if the element is successfully removed; otherwise, false. This
   *         method also returns false if key is not found in the KeyedCollection
   *         object.
   */
  public boolean removeByKey(TKey key) {
    TItem item = null;

    if (dictionary != null) {
      @SuppressWarnings({ "unchecked", "rawtypes" })
      Object[] tempvar = { item };
      boolean tempvar2 = dictionary.tryGetValue(key, tempvar);
      item = (TItem) tempvar[0];
      if (tempvar2) {
        return super.removeItem(item);
      }

      return false;
    }

    int index = this.indexOfKey(key);
    if (index == -1) {
      return false;
    } else {
      this.removeAt(index);
      return true;
    }
  }

  /**
   * Gets the generic equality comparer that is used to determine equality of
   * keys in the collection.
   * 
   * @return The generic equality comparer that is used to determine equality of
   *         keys in the collection.
   */
  public EqualityComparer<TKey> getComparer() {
    return comparer;
  }

  /**
   * Gets the element at the specified index. When the keys of the collection
   * are integers, the index is used as a key.
   * 
   * @param index
   *          The index, or the key when the keys are integers.
   * @return The element.
   */
  @SuppressWarnings("unchecked")
  @Override
  public TItem get_Item(int index) {
    if (dictionary != null && dictionary.getKeys().size() > 0) {
      Enumerator it = dictionary.getKeys().iterator();
      boolean flag;
      flag = it.hasNext();
      if (flag) {
        Object k = it.next();
        flag = k instanceof Integer;
      }
      if (flag) {
        return this.getByKey((TKey) ((Object) index));
      } else {
        return super.get_Item(index);
      }
    } else {
      return super.get_Item(index);
    }
  }

  /**
   * Gets element with the specified key.
   * 
   * @param key
   *          The key.
   * @return The element with the specified key.
   * @exception KeyNotFoundException
   *              The key is not found.
   */
  public TItem getByKey(TKey key) {
    if (dictionary != null) {
      return dictionary.get_Item(key);
    }

    int index = this.indexOfKey(key);
    if (index >= 0) {
      return super.get_Item(index);
    }

    throw new KeyNotFoundException();
  }

  /**
   * Replaces the key in the lookup dictionary with a new key for the specified
   * element.
   * 
   * @param item
   *          The element that has the new key.
   * @param newKey
   *          The new key for item.
   * @exception ArgumentException
   *              item is not found in the collection.-or-A value having the key
   *              newKey already exists in the collection.
   */
  protected void changeKey(TItem item, TKey newKey) {
    if (!containsItem(item)) {
      throw new ArgumentException();
    }

    TKey oldKey = this.getKeyForItem(item);
    if (comparer.equals(oldKey, newKey)) {
      return;
    }

    if (this.containsKey(newKey)) {
      throw new ArgumentException();
    }

    if (dictionary != null) {
      if (!dictionary.removeItemByKey(oldKey)) {
        throw new ArgumentException();
      }
      dictionary.addItem(newKey, item);
    }
  }

  /**
   * Removes all elements from the KeyedCollection object.
   */
  @Override
  public void clear() {
    if (dictionary != null) {
      dictionary.clear();
    }
    super.clear();
  }

  /**
   * Extracts the key from the specified element.
   */
  @SuppressWarnings("unused")
  protected abstract TKey getKeyForItem(TItem item);

  /**
   * Inserts an element into the KeyedCollection at the specified index.
   * 
   * @param index
   *          The zero-based index at which item must be inserted.
   * @param item
   *          The object to insert.
   * @exception ArgumentNullException
   *              The key of item is null.
   * @exception ArgumentException
   *              An element with the same key already exists in the collection.
   */
  @SuppressWarnings({ "rawtypes" })
  @Override
  public void insertItem(int index, TItem item) {
    TKey key = this.getKeyForItem(item);
    if (key == null) {
      throw new ArgumentNullException("GetKeyForItem(item)");
    }

    if (dictionary != null && dictionary.containsKey(key)) {
      throw new ArgumentException("An element with the same key already exists in the dictionary.");
    } else if (dictionary == null) {
      for (int i = 0; i < this.size(); i++) {
        if (comparer.equals(key, this.getKeyForItem(super.get_Item(i)))) {
          throw new ArgumentException("An element with the same key already exists in the dictionary.");
        }
      }
    }

    super.insertItem(index, item);

    if (dictionary != null) {
      dictionary.addItem(key, item);
    } else if (threshold != -1) {
      if (this.size() > threshold) {
        dictionary = new Dictionary<TKey, TItem>(comparer);
        for (int i = 0; i < this.size(); i++) {
          TItem value = super.get_Item(i);
          dictionary.addItem(this.getKeyForItem(value), value);
        }
      }
    }
  }

  /**
   * Removes the element at the specified index of the KeyedCollection object.
   * 
   * @param index
   *          The zero-based index of the element to remove.
   */
  @Override
  public void removeAt(int index) {
    if (dictionary != null) {
      TKey key = getKeyForItem(super.get_Item(index));
      dictionary.removeItemByKey(key);
    }

    super.removeAt(index);
  }

  /**
   * Replaces the element at the specified index.
   * 
   * @param index
   *          The zero-based index of the element to replace.
   * @param value
   *          The new value for the element at the specified index.
   */
  @Override
  public void setItem(int index, TItem value) {
    if (dictionary != null) {
      TKey key = getKeyForItem(super.get_Item(index));
      TKey newKey = getKeyForItem(value);
      if (!comparer.equals(key, newKey) && dictionary.containsKey(newKey)) {
        throw new ArgumentException("An element with the same key already exists in the dictionary.");
      }
      dictionary.removeItemByKey(key);
      dictionary.addItem(newKey, value);
    } else if (!comparer.equals(getKeyForItem(super.get_Item(index)), getKeyForItem(value))
        && containsKey(getKeyForItem(value))) {
      throw new ArgumentException("An element with the same key already exists in the dictionary.");
    }

    super.setItem(index, value);
  }

  /**
   * Provides access to the backing dictionary.
   * 
   * @return The dictionary.
   */
  protected IGenericDictionary<TKey, TItem> getDictionary() {
    return dictionary;
  }
}
