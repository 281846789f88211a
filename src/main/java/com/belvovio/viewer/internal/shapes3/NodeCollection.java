/*
 * Keeps an ordered list of FontFamily2 nodes together with a source node whose font name is the
 * collection's name. With move set, addOrMove first removes an earlier copy of the same reference,
 * compared by identity, so the node ends up last. Without move, the same node may appear twice. A
 * null node is ignored. dispose clears the list and sets it to null, so it must be the last call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 @hide
*/
class NodeCollection implements Disposable
{
	private FontFamily2 source = null;
	private ItemList<FontFamily2> items = null;

	NodeCollection(FontFamily2 source, FontFamily2 node)
	{
		this.source = source;
		items = new ItemList<FontFamily2>();
		add(node);
	}

	final void add(FontFamily2 node)
	{
		addOrMove(node, true);
	}

	final void addOrMove(FontFamily2 node, boolean move)
	{
		if (node == null)
			return;

		if (move)
			for (int i = items.size(); i-- > 0; )
			{
				if (node == items.get_Item(i))
				{
					items.removeAt(i);
					break;
				}
			}

		items.addItem(node);
	}

	final void addAll(NodeCollection targetCollection, boolean move)
	{
		if (targetCollection == null)
			return;

		Iterator enumerator = targetCollection.items.getIterator();
		try
		{
			while (enumerator.hasNext())
				addOrMove((FontFamily2)enumerator.next(), move);
		}
		finally
		{
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
	}

	@Override
	public final void dispose()
	{
		items.clear();
		items = null;
	}

	public final String getName()
	{
		return source.getFontName();
	}

	final ItemList<FontFamily2> getItems()
	{
		return items;
	}
}
