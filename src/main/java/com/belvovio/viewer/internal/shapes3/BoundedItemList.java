/*
 * Keeps FontSpec2 entries in an ItemList with a capacity, 100 unless one is given, and exposes
 * them through a read-only view.
 */
package com.belvovio.viewer.internal.shapes3;

final class BoundedItemList
{
	private final int capacity;
	private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<FontSpec2> items = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<FontSpec2>();


	public BoundedItemList()
	{
		this.capacity = 100;
	}


	public BoundedItemList(int capacity)
	{
		this.capacity = capacity;
	}


	public final void clear()
	{
		this.items.clear();
	}


	public final void add(FontSpec2 spec)
	{
		this.items.addItem(spec);
	}


	public final com.belvovio.viewer.internal.c.a.s.c.css2.ReadOnlyCollection2<FontSpec2> getView()
	{
		return new com.belvovio.viewer.internal.c.a.s.c.css2.ReadOnlyCollection2<FontSpec2>(FontSpec2.class, this.items);
	}


	/**
	 * Adding never trims, and this removes only the entry at index 0 per call, so capacity 100
	 * with 102 entries leaves 101 after one call.
	 */
	public final void trimToCapacity()
	{
		if (this.items.size() > this.capacity)
		{
			this.items.removeAt(0);
		}
	}
}
