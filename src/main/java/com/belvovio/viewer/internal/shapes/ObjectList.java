/*
 * A list of Bounds entries kept in the inherited items collection; the untyped get delegates to
 * the typed getEntry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.lang.collections.ListUtils;

class ObjectList extends ItemList6
{

	public Bounds getEntry(int index)
	{
		return this.items.get(index);
	}

	@Override
	public Object get(int index)
	{
		return getEntry(index);
	}

	void add(Bounds actionEntry1)
	{
		ListUtils.add(items, actionEntry1);
	}
}
