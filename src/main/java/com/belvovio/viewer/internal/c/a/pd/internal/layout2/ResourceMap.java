/*
 * Stores primitive objects under integer keys in a LookupDictionary, alongside a font id;
 * putEntry, hasEntry and getEntry pass straight to the dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PrimitiveObject;

public class ResourceMap implements ResourceIndex
{
	/**
	 * Set once in the constructor and never changed.
	 */
	private int fontId;
	private LookupDictionary<Integer, PrimitiveObject> entries;

	public ResourceMap(int fontId)
	{
		this.fontId = fontId;
		entries = new LookupDictionary<Integer, PrimitiveObject>();
	}

	@Override
	public int getFontId()
	{
		return fontId;
	}

	@Override
	public void putEntry(int key, PrimitiveObject value)
	{
		entries.setValue(key, value);
	}

	@Override
	public boolean hasEntry(int key)
	{
		return entries.containsKey(key);
	}

	@Override
	public PrimitiveObject getEntry(int key)
	{
		return entries.getValue(key);
	}
}
