/*
 * Typed list of ValueNode items that keeps all storage in an inner ItemList. The typed methods
 * forward straight to that list, and each Object-based override from ValueList casts its argument
 * to ValueNode, or ValueNode[], and calls the typed method, so a non-null value of another type
 * fails with ClassCastException. getEnumerator, asList and iterator all return the inner list's
 * enumerator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;

import java.util.Iterator;

public class ItemList2 implements ValueList
{
	/**
	 * The only state, so ordering, duplicates and index checks all follow ItemList's rules.
	 */
	private final ItemList<ValueNode> items = new ItemList<ValueNode>();

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	ItemList2()
	{
	}

	@Override
	public final int size()
	{
		return items.size();
	}

	@Override
	public final void removeAt(int index)
	{
		items.removeAt(index);
	}

	@Override
	public final void clear()
	{
		items.clear();
	}

	public final ValueNode getItem(int index)
	{
		return items.get_Item(index);
	}

	public final void setItem(int index, ValueNode value)
	{
		items.set_Item(index, value);
	}

	@Override
	public final EntryCollection<ValueNode> getEnumerator()
	{
		return items.getEnumerator();
	}

	public int indexOf(ValueNode item)
	{
		return items.indexOfItem(item);
	}

	public void insert(int index, ValueNode item)
	{
		items.insertItem(index, item);
	}

	public void add(ValueNode item)
	{
		items.addItem(item);
	}

	public boolean contains(ValueNode item)
	{
		return items.containsItem(item);
	}

	public void copyTo(ValueNode[] array, int arrayIndex)
	{
		items.copyToTArray(array, arrayIndex);
	}

	public boolean remove(ValueNode item)
	{
		return items.removeItem(item);
	}

	@Override
	public void set_Item(int index, Object value)
	{
		setItem(index, (ValueNode)value);
	}

	@Override
	public Object get_Item(int index)
	{
		return this.getItem(index);
	}

	@Override
	public void insertItem(int index, Object value)
	{
		insert(index, (ValueNode)value);
	}

	@Override
	public int indexOfItem(Object value)
	{
		return indexOf((ValueNode)value);
	}

	@Override
	public boolean removeItem(Object value)
	{
		return remove((ValueNode)value);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex)
	{
		// The array itself is cast, so it must really be a ValueNode[] or subtype; a plain
		// Object[] fails even when every element is a ValueNode.
		copyTo((ValueNode[])array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object value)
	{
		return contains((ValueNode)value);
	}

	@Override
	public void addItem(Object value)
	{
		add((ValueNode)value);
	}

	@Override
	public ItemCollection asList()
	{
		// Returns the same enumerator getEnumerator gives, typed as ItemCollection.
		return getEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return this.getEnumerator();
	}
}
