/*
 * Holds the NamedSection entries of one ShapeSheet, added through IndexFinder and read by
 * position; findByName scans them in list order, and hasAnyFormula reports whether any section has
 * a non-null formula.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.support.lang.MessageFormatter;
import com.belvovio.viewer.internal.visio.support.lang.collections.IndexFinder;
import java.util.Iterator;

public class SectionList extends CollectionBase
{
	short currentIndex;
	ShapeSheet sheet;

	SectionList(ShapeSheet sheet)
	{
		this.sheet = sheet;
		// Starts at -1, below every valid list index.
		currentIndex = -1;
	}

	void add(NamedSection section)
	{
		IndexFinder.add(getInnerList(), section);
	}

	public NamedSection getAt(int index)
	{
		return (NamedSection) getInnerList().get(index);
	}

	public NamedSection findByName(String name)
	{
		for (int i = 0; i < getCount(); i++)
		{
			NamedSection section = getAt(i);
			// The first match in list order is returned; null comes back when no section matches
			// or the list is empty.
			if (MessageFormatter.compare(section.name, name, true) == 0)
			{
				return section;
			}
		}
		return null;
	}

	boolean hasAnyFormula()
	{
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			if (((NamedSection) iterator.next()).formula != null)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public Object get(int index)
	{
		return getAt(index);
	}
}
