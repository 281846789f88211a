/*
 * Maps names to integer indexes in a HashMap; putValue and setValue both insert or overwrite.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NameIndexMap
{
	private Map<String, Integer> values = new HashMap<String, Integer>();

	NameIndexMap()
	{
	}

	public int getValue(String name)
	{
		// Unboxing throws NullPointerException for an absent name, so call hasKey first.
		return this.values.get(name);
	}

	void putValue(String key, int value)
	{
		values.put(key, value);
	}

	public int size()
	{
		return this.values.size();
	}

	public Collection<String> getKeys()
	{
		// Returns a copy; changing it leaves the map unchanged.
		return new ArrayList<String>(values.keySet());
	}

	void setValue(String key, int value)
	{
		values.put(key, value);
	}

	public boolean hasKey(String name)
	{
		return this.values.containsKey(name);
	}
}
