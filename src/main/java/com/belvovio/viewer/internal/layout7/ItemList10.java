/*
 * Keeps sortable items that are looked up either by direct index or by a negative index walked
 * through item positions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ItemList10
{
	private ArrayList<SortableItem> items = new ArrayList<>();

	/**
	 * A negative index is raised by each item's position in turn. The item reached at zero is
	 * returned, so -3 with a first position of 3 gives the second item. Null comes back when the
	 * index overshoots or the list runs out.
	 */
	final SortableItem getItem(int index)
	{
		if (index >= 0)
			return this.items.get(index);

		for (int i = 0; i < this.items.size(); i++)
		{
			SortableItem item = this.items.get(i);
			if (index == 0)
				return item;

			index += item.position;
			if (index > 0)
				break;
		}
		return null;
	}

	final void addItem(SortableItem item)
	{
		ListUtil.add(this.items, item);
	}
}
