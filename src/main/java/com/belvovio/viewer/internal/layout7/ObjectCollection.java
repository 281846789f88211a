/*
 * Lazily cached, indexed view over points from a SheetMetrics source, exposed only while the
 * source reports itself closed. Each access fetches the point again from the source and either
 * stores it in a null slot or assigns it into the cached object, padding the list with nulls as
 * needed. The value type requested from the source comes from the first cached item, falling back
 * to the source width when nothing is cached yet.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ObjectCollection implements Iterable<ValueHolder2>
{
	private SheetMetrics source;
	private ArrayList<ValueHolder2> items;

	@Override
	public Iterator<ValueHolder2> iterator()
	{
		return new ItemIterator(this);
	}
	
	private ValueHolder2 getOrCreateItem(int index)
	{
		getCount();
		// Pads with nulls so that index becomes a valid slot; for example, with 2 cached slots and
		// index 4, three nulls are added.
		while (items.size() <= index)
		{
			ListUtil.add(items, (Object)null);
		}

		if (items.get(index) == null)
		{
			items.set(index, source.getPointM(index, getValueType()));
		}
		else
		{
			ArchiveUtil.assign(items.get(index), source.getPointM(index, getValueType()));
		}

		return items.get(index);
	}

	private ValueHolder2 firstNonNullItem()
	{
		for (ValueHolder2 current : items)
		{
			ValueHolder2 item;
			if ((item = current) != null)
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Reports zero while the source is not closed, so get rejects every index and iteration yields
	 * nothing until then.
	 */
	public int getCount()
	{
		if (source.isClosed())
		{
			return source.getCount();
		}

		return 0;
	}

	public ValueHolder2 get(int index)
	{
		if (index < 0 || index >= getCount())
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
		}

		return getOrCreateItem(index);
	}

	private int getValueType()
	{
		ValueHolder2 item;
		if ((item = firstNonNullItem()) != null)
		{
			return item.getValueType();
		}

		return source.getWidth();
	}
	
	/**
	 * hasNext advances the position itself, so it must be called exactly once before each next;
	 * calling next first asks for index -1 and get rejects it.
	 */
	final static class ItemIterator implements Iterator
	{
		private ObjectCollection owner;
		private int index = -1;

		ItemIterator(ObjectCollection owner)
		{
			this.owner = owner;
		}
	
		@Override
		public final boolean hasNext()
		{
			++index;
			return index >= owner.getCount() ? false : true;
		}

		private ValueHolder2 currentItem()
		{
			return owner.get(index);
		}
	
		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}
	
		@Override
		public final Object next()
		{
			return currentItem();
		}
	}
}
