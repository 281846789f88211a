/*
 * Collects ListItems keyed by getKey, keeping the first item for each key and the insertion order;
 * later duplicates are ignored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class UniqueItemSet
{
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	private HashMap<BaseSpan, ListItem> indexById = new HashMap<BaseSpan, ListItem>();

	public final void addIfAbsent(ListItem item)
	{
		if (!indexById.containsKey(item.getKey()))
		{
			ArchiveUtil.put(indexById, item.getKey(), item);
			ListUtil.add(items, item);
		}
	}

	public final void addAll(ArrayList<ListItem> items)
	{
		for (ListItem item : items)
		{
			addIfAbsent(item);
		}
	}

	/**
	 * Returns the live list, so changes made to it bypass the key index.
	 */
	public final ArrayList<ListItem> getItems()
	{
		return items;
	}
}
