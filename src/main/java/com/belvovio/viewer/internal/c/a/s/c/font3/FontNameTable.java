/*
 * Holds the set of names a font is known by and, per numeric id, the first name registered for it.
 * addName records into both dictionaries and ignores a name or id already present, so the first
 * registration wins. getPrimaryName treats the ids as locale ids and prefers an English one.
 * equals lets a bare String match any registered name.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class FontNameTable
{
	private Dictionary2<Integer, String> lcidToName;
	private Dictionary2<String, String> nameToValue;

	public FontNameTable()
	{
		this.lcidToName = new Dictionary2<Integer, String>();
		this.nameToValue = new Dictionary2<String, String>();
	}

	public FontNameTable(String name)
	{
		this.lcidToName = new Dictionary2<Integer, String>();
		this.nameToValue = new Dictionary2<String, String>();
		// 1033 is among the ids getPrimaryName favours, so a table built this way reports this
		// name as primary.
		this.addName(name, 1033);
	}

	public final void addName(String name, int platformId)
	{
		if (!this.nameToValue.containsKey(name))
		{
			this.nameToValue.addItem(name, name);
		}

		if (!this.lcidToName.containsKey(platformId))
		{
			this.lcidToName.addItem(platformId, name);
		}
	}

	public final boolean containsName(String name)
	{
		return this.nameToValue.containsKey(name);
	}

	public final String[] getNames()
	{
		String[] names = new String[this.nameToValue.getKeys().size()];
		int i = 0;

		Iterator<String> iterator = this.nameToValue.getKeys().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				String name = iterator.next();
				names[i++] = name;
			}
		}
		finally
		{
			// The iterator is released in finally whenever it is Disposable, also when iteration
			// throws.
			if (TypeUtil.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return names;
	}

	public final String getPrimaryName()
	{
		String result = StringUtil.DEFAULT_FONT;
		Iterator iterator = this.lcidToName.getKeys().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				int lcid = TypeUtil.unbox(iterator.next(), int.class);
				// This is the non-English fallback: result takes a visited id's name only while
				// result is still null or empty, so the earliest such id wins.
				if (StringUtil.isNullOrEmpty(result))
				{
					result = this.lcidToName.get_Item(lcid);
				}

				// English locales take precedence
				if ((lcid == 1033) || (lcid == 3081) || (lcid == 2057) || (lcid == 4105) || (lcid == 5129))
				{
					// The first of these ids met in key order is returned at once, even when an
					// earlier non-English name already sits in result.
					return this.lcidToName.get_Item(lcid);
				}
			}

			return result;
		}
		finally
		{
			if (TypeUtil.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public boolean equals(Object objToCompare)
	{
		// A String argument compares by membership, so a table holding "Foo" equals "Foo";
		// anything else falls back to identity.
		String name = TypeUtil.cast(objToCompare, String.class);
		if (name != null)
		{
			return this.containsName(name);
		}

		return ObjectUtils.referenceEquals(this, objToCompare);
	}
}
