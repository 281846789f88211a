/*
 * Ordered list of ProcessContext items, with lookups by name or by label.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ItemList
{
	private GenericList<ProcessContext> items = new GenericList<ProcessContext>();

	/**
	 * Returns the backing list itself, so changes made through it show up here.
	 */
	public GenericList<ProcessContext> getItems()
	{
		return items;
	}

	public int getCount()
	{
		return items.size();
	}

	public void add(ProcessContext ctx)
	{
		items.addItem(ctx);
	}

	public void insertBefore(ProcessContext ctx, ProcessContext child)
	{
		// The new item takes child's current position, so child should already be in the list.
		int index = items.indexOf(child);
		items.insertItem(index, ctx);
	}

	public ProcessContext getItemAt(int index)
	{
		return items.get_Item(index);
	}

	public ProcessContext findByName(String name)
	{
		// Returns the first item with an equal name, or null when none matches; findByLabel works
		// the same way for labels.
		for (ProcessContext ctx : items)
		{
			if (StringHelper.equals(ctx.getName(), name))
				return ctx;
		}
		return null;
	}

	public ProcessContext findByLabel(String label)
	{
		for (ProcessContext ctx : items)
		{
			if (StringHelper.equals(ctx.getLabel(), label))
				return ctx;
		}
		return null;
	}

	public void remove(ProcessContext ctx)
	{
		items.removeItem(ctx);
	}
}
