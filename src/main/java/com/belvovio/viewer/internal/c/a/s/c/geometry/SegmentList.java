/*
 * Append-only list of PlainTexture items; the capacity constructor presizes it, and
 * TriangleMeshBuilder fills it with one entry per region.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public final class SegmentList
{
	private ItemList<PlainTexture> items;
	
	public final int getCount()
	{
		return items.size();
	}
	
	public final PlainTexture getItem(int index)
	{
		return items.get_Item(index);
	}
	
	public SegmentList()
	{
		items = new ItemList<PlainTexture>();
	}
	
	public SegmentList(int capacity)
	{
		items = new ItemList<PlainTexture>(capacity);
	}
	
	public final void add(PlainTexture item)
	{
		items.addItem(item);
	}
}
