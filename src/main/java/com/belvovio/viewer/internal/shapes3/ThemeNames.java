package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Represents a collection of names together with a default name.
*/
public final class ThemeNames implements NamesSource
{
	private SortedDictionary2<Integer, String> names;
	private String defaultName;

	ThemeNames()
	{
		// Names are keyed by integer and kept in key order.
		names = new SortedDictionary2<Integer, String>();
	}

	final ICollectionWrapper<Integer, String> getNames()
	{
		// Returns the live dictionary, so changes made through it affect hasNames.
		return names;
	}
	
	final boolean hasNames()
	{
		// True when there is a non-empty default or at least one entry.
		return !StringUtil.isEmpty(defaultName) || names.size() > 0;
	}
	
	/**
	 Gets default (fallback) name of theme.
	*/
	public final String getDefaultName()
	{
		// Nothing in this class assigns defaultName, so it stays null here.
		return defaultName;
	}
}
