/*
 * Ordered collection of package parts that can be iterated and copied.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemList5 implements Iterable<PackagePart>
{
	private ArrayList<PackagePart> items = new ArrayList<PackagePart>();
	
	@Override
	public Iterator<PackagePart> iterator()
	{
		return items.iterator();
	}

	public void add(PackagePart part)
	{
		ListUtil.add(items, part);
	}

	/**
	 * Builds a new list from part.copy() of each entry, keeping the same order.
	 */
	public ItemList5 copy()
	{
		ItemList5 result = new ItemList5();
		for (PackagePart part : items)
		{
			result.add(part.copy());
		}
		return result;
	}
}
