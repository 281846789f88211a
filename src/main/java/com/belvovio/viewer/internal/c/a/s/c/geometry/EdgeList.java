/*
 * Ordered, growable list of Vertex objects that passes each operation to an internal ItemList.
 * Positions used by getItem, indexOf and insert are that list's positions, and addAll appends
 * another EdgeList's items in index order.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public final class EdgeList
{
	private ItemList<Vertex> items;
	
	public final int getCount()
	{
		return items.size();
	}
	
	public final int getCapacity()
	{
		return items.getCapacity();
	}
	
	public final void setCapacity(int value)
	{
		items.setCapacity(value);
	}
	
	public final Vertex getItem(int index)
	{
		return items.get_Item(index);
	}
	
	public EdgeList()
	{
		items = new ItemList<Vertex>();
	}
	
	public final void add(Vertex vertex)
	{
		items.addItem(vertex);
	}
	
	public final void addAll(EdgeList edges)
	{
		for (int i = 0; i < edges.getCount(); i++)
		{
			items.addItem(edges.getItem(i));
		}
	}
	
	public final void addRange(Enumerable<Vertex> collection)
	{
		items.addRange(collection);
	}
	
	/**
	 * Removes by lookup rather than by position; call indexOf first when the position matters.
	 */
	public final void remove(Vertex vertex)
	{
		items.removeItem(vertex);
	}
	
	public final int indexOf(Vertex vertex)
	{
		return items.indexOf(vertex);
	}
	
	public final void clear()
	{
		items.clear();
	}
	
	public final void insert(int index, Vertex vertex)
	{
		items.insertItem(index, vertex);
	}
}
