package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.cells.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;

import java.util.Iterator;

/// <summary>
/// Provides a implementation of the ICollection'1 interface that
/// encapsulates a standard dictionary.
/// </summary>
/// 
/// <typeparam name="TKey">T parameter</typeparam>
/// <typeparam name="TValue">T parameter</typeparam>
final class KeyValueCollectionWrapper<TKey, TValue> implements ICollectionWrapper
{
    //------------------------------------------------------
	//
	//	Private Fields
	//
	//------------------------------------------------------		
	
	/// <summary>
    /// The wrapped dictionary
    /// </summary>
	private final Dictionary2<TKey, TValue> wrapped;

	/**
	 * Every member forwards to the wrapped dictionary; the wrapper holds no state of its own.
	 */
	private ICollectionWrapper<TKey, TValue> getWrapped()
	{
		return this.wrapped;
	}
	
	
	//------------------------------------------------------
	//
	//	Public Constructors
	//
	//------------------------------------------------------
	public KeyValueCollectionWrapper(Dictionary2<TKey, TValue> dictionary)
	{
		// A null dictionary is rejected here, so getWrapped never returns null.
		if (dictionary == null)
		{
			throw new ArgumentNullException3("implementation");
		}
		this.wrapped = dictionary;
	}

	//------------------------------------------------------
	//
	//	Public Methods
	//
	//------------------------------------------------------	
	
    /// <summary>
    /// Gets the list and enumerator for the items of the collection.
    /// </summary>	
	@Override
	public final EntryCollection<KeyValuePair2<TKey, TValue>> getEntries()
	{
		return this.getWrapped().getEntries();
	}
	
    /// <summary>
    /// Adds the specified KeyValuePair'2 to the dictionary.
    /// </summary>
    /// <param name="pair">The KeyValuePair'2.</param>
	public final void addPair(KeyValuePair2<TKey, TValue> pair)
    {
        // A null pair throws NullPointerException here. Only pair.getEntry() reaches the
        // dictionary, as in containsPair and removePair.
        getWrapped().addItem(pair.getEntry());
    }
	
    /// <summary>
    /// Removes all items from the dictionary.
    /// </summary>
    @Override
    public final void clear()
    {
        getWrapped().clear();
    }
	
    /// <summary>
    /// Determines whether the dictionary contains the specified value pair.
    /// </summary>
    /// <param name="pair">The KeyValuePair'2 to locate.</param>
    /// <returns>
    /// true if the dictionary contains the entry; otherwise, false.
    /// </returns>
	public final boolean containsPair(KeyValuePair2<TKey, TValue> pair)
    {
        return getWrapped().containsItem(pair.getEntry());
    }

    /// <summary>
    /// Copies the pairs of the dictionary to the array, starting at the given index.
    /// </summary>
	public final void copyPairsTo(KeyValuePair2<TKey, TValue>[] pairs, int index)
    {
        getWrapped().copyToTArray(pairs, index);
    }	
	
    /// <summary>
    /// Removes the specified key value pair.
    /// </summary>
    /// <param name="pair">The pair.</param>
    /// <returns></returns>	
	public final boolean removePair(KeyValuePair2<TKey, TValue> pair)
    {
        return getWrapped().removeItem(pair.getEntry());
    }
	
    /// <summary>
    /// Gets the number of elements contains in the ICollection'1.
    /// </summary>
    /// <returns>The number of elements contained in the ICollection'1.</returns>
	@Override
	public final int size()
	{
		return getWrapped().size();
	}
	
    //------------------------------------------------------
	//
	//	IDictionary Methods
	//
	//------------------------------------------------------	
	
    /// <summary>
    /// Indicates whether this dictionary contains an entry with the specified key.
    /// </summary>
    /// <param name="key">The key to search for.</param>
    /// <returns>
    /// true, if the dictionary contains an entry with the specified key; otherwise, false.
    /// </returns>
	@Override
	public final boolean containsKey(Object key)
	{
		// A null key answers false without asking the dictionary, while the other key lookups pass
		// null through.
		if (key == null)
		{
			return false;
		}
		return getWrapped().containsKey(key);
	}
	
    /// <summary>
    /// Adds an entry with the specified key and value into the dictionary.
    /// </summary>
    /// <param name="key">The key of the element to add.</param>
    /// <param name="value">The value of the element to add.</param> 
	@Override
	public final void addItem(Object key, Object value)
	{
		getWrapped().addItem(key, value);
	}
	
    /// <summary>
    /// Removes the entry with the specified key from the dictionary.
    /// </summary>
    /// <param name="key">The key of the entry to remove.</param>
    /// <returns>
    /// <c>true</c> if the entry is removed; otherwise, <c>false</c>.
    /// </returns>
	@Override
	public final boolean removeItemByKey(Object key)
	{
		return getWrapped().removeItemByKey(key);
	}
	
    /// <summary>
    /// Gets the value that is associated with the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="value">When this method returns, contains the value that is associated with the 
    ///     specified key, if the key is found; otherwise, null.</param>
    /// <returns>
    /// true if the dictionary contains an entry with the specified key; 
    /// otherwise, false.
    /// </returns>
	@Override
	public final boolean tryGetValue(Object key, Object[] value)
	{
		// A found value is handed back through the value array, and the boolean tells whether the
		// key was present.
		return getWrapped().tryGetValue(key, value);
	}	
	
    /// <summary>
    /// Gets or sets the value associated with the specified key.
    /// </summary>
	@Override
	public final Object get_Item(Object key)
	{
		return getWrapped().get_Item(key);
	}
	@Override
	public final void set_Item(Object key, Object value)
	{
		getWrapped().set_Item(key, value);
	}
	
    /// <summary>
    /// Gets the collection of keys in the dictionary.
    /// </summary>
    /// <returns>
    /// Returns a ISC'2 that contains the keys of the Dictionary'2.
    /// </returns>	
	@Override
	public final KeyCollection<TKey> getKeys()
	{
		return getWrapped().getKeys();
	}
	
    /// <summary>
    /// Gets the collection of values in the dictionary.
    /// </summary>
    /// <returns>
    /// Returns a ISC'2 that contains the values of the Dictionary'2.
    /// </returns>		
	@Override
	public final KeyCollection<TValue> getValues()
	{
		return getWrapped().getValues();
	}	
	
	/**
	 * The untyped overloads cast to KeyValuePair2, so any other item type throws
	 * ClassCastException.
	 */
	@Override
	public boolean removeItem(Object item)
	{
		return removePair((KeyValuePair2) item);
	}
	@Override
	public void copyToTArray(Object[] items, int index)
	{
		// The array itself must be a KeyValuePair2 array; a plain Object array throws
		// ClassCastException.
		copyPairsTo((KeyValuePair2[]) items, index);
	}
	@Override
	public boolean containsItem(Object item)
	{
		return containsPair((KeyValuePair2) item);
	}
	@Override
	public void addItem(Object item)
	{
		addPair((KeyValuePair2) item);
	}
	
	@Override
	public ItemCollection getItems()
	{
		// getItems and iterator both return whatever getEntries returns.
		return getEntries();
	}
	@Override
	public Iterator iterator()
	{
		return getEntries();
	} 
}
