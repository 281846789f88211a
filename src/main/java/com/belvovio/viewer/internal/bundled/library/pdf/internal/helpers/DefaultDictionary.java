package com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers;

/**
 * Dictionary whose get returns a default value instead of failing when a key is absent.
 */
public class DefaultDictionary<TKey, T>
{
	private com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.Collections.Generic.Dictionary3<TKey, T> dictionary;
	/// The default value.
	private T defaultValue;

	/// Constructor.
	public DefaultDictionary(Class<T> tClass)
	{
		this.dictionary = new com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.Collections.Generic.Dictionary3<TKey, T>();
		// The default is created once per dictionary, so every missing-key lookup returns this
		// same instance.
		this.defaultValue = (T) com.belvovio.viewer.internal.bundled.library.pdf.internal.lang.TypeHelper.createInstance(tClass);
	}

	/// <param name="value">
	/// The default value. </param>
	public DefaultDictionary(T value)
	{
		this.dictionary = new com.belvovio.viewer.internal.bundled.library.pdf.internal.ms.System.Collections.Generic.Dictionary3<TKey, T>();
		this.defaultValue = value;
	}

	/// Sets the value by the specified key.
	/// @param tKey The key.
	/// @param value The value.
	public void set(TKey tKey, T value)
	{
		// An existing key has its value replaced; a new key is added.
		if (dictionary.containsKey(tKey))
		{
			dictionary.set_Item(tKey, value);
		}
		else
		{
			dictionary.addItem(tKey, value);
		}
	}

	/// Gets the value by the specified key.
	/// @param tKey The key.
	/// @return The value.
	public T get(TKey tKey)
	{
		// A missing key yields the default without adding the key, so size and containsKey are
		// unchanged.
		return dictionary.containsKey(tKey) ? dictionary.get_Item(tKey) : defaultValue;
	}

	/// Removes key and value.
	/// @param tKey The key.
	public void remove(TKey tKey)
	{
		dictionary.removeItemByKey(tKey);
	}

	/// Removes all keys and values.
	public void clear()
	{
		dictionary.clear();
	}

	/// Determines whether the specified key contains key.
	/// @param tKey The key.
	/// @return <see langword="true"/> if key exists; otherwise, <see langword="false"/>.
	public boolean containsKey(TKey tKey)
	{
		return dictionary.containsKey(tKey);
	}

	/// Gets the number of items.
	/// @return The number of items.
	public int size()
	{
		return dictionary.size();
	}
}
