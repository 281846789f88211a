/*
 * Abstract iterable list over a protected ArrayList, offering a count, indexed get, indexed
 * removal and clearing; subclasses add items themselves.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ItemList6<T> implements Iterable<T>
{
	protected ArrayList<T> items = new ArrayList<T>();
	
	@Override
	public Iterator<T> iterator()
	{
		return items.iterator();
	}
	
	public int getCount()
	{
		return items.size();
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public T get(int i)
	{
		return items.get(i);
	}
	
	public void removeAt(int i)
	{
		items.remove(i);
	}
}
