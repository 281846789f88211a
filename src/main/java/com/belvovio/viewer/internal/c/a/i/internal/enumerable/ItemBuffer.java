/*
 * Holds a list of Disposable items. copy builds a new buffer holding the same item references.
 * drain takes such a copy and then empties this buffer, so the caller receives the items.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enumerable;

import com.belvovio.viewer.internal.c.a.i.internal.disposal.CompositeDisposable;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ItemBuffer
{
	final List<Disposable> items = new ArrayList<Disposable>();

	private final CompositeDisposable view = new CompositeDisposable(items);

	public void clear()
	{
		items.clear();
	}

	public ItemBuffer copy()
	{
		ItemBuffer buffer = new ItemBuffer();
		buffer.items.addAll(items);
		return buffer;
	}

	public ItemBuffer drain()
	{
		ItemBuffer snapshot = copy();
		clear();
		return snapshot;
	}
}
