/*
 * Holds Disposable items in a list that can be emptied or copied; copies share the same item
 * references.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.linq;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ItemList
{
	final List<Disposable> items = new ArrayList<>();

	public void clear()
	{
		items.clear();
	}

	public ItemList copy()
	{
		ItemList result = new ItemList();
		result.items.addAll(this.items);
		return result;
	}

	public ItemList copyAndClear()
	{
		// Copy first, so the result keeps the items after this list is emptied.
		ItemList result = this.copy();
		this.clear();
		return result;
	}
}
