/*
 * Keeps a list of Keywords items that belong to a parent object, and exposes size, copying and
 * enumeration straight from the backing ItemList. copy() returns the owning parent rather than a
 * duplicate of the list. notifyItems asks each item to drop its reference to this list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import java.util.Iterator;

public class ObservableList implements Copyable, KeywordCollection
{
	private final Copyable parent;

	@Override
	public final Copyable copy()
	{
		return parent;
	}

	private final ItemList<Keywords> items;

	@Override
	public final int size()
	{
		return items.size();
	}

	public final void notifyItems()
	{
		// Loops over an array snapshot, so the loop is not disturbed if removeReference changes
		// items. Each item must be a KeywordItem, or the cast throws.
		for (Keywords item : items.toArray(new Keywords[0]))
		{
			((KeywordItem) item).removeReference(this);
		}
	}

	@Override
	public final void copyTo(SystemArray array, int index)
	{
		items.copyTo(array, index);
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final EntryCollection<Keywords> getTypedEnumerator()
	{
		return items.getListEnumerator();
	}

	ObservableList(Copyable p)
	{
		parent = p;
		items = new ItemList<Keywords>();
	}

	final ItemList<Keywords> getItems()
	{
		return items;
	}

	@Override
	public ItemCollection getEnumerator()
	{
		return this.getTypedEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return this.getTypedEnumerator();
	}
}
