/*
 * Typed view of the inherited items list: addItem appends and returns the new index, and get
 * returns the result of getItem's cast.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.system.base.collections.ListUtils;

class ItemList4 extends ItemList6
{
	public int addItem(Item newItem)
	{
		ListUtils.add(super.items, newItem);
		return super.items.size() - 1;
	}

	public Item getItem(int index)
	{
		return (Item)super.items.get(index);
	}
	
	@Override
	public Object get(int index)
	{
		return this.getItem(index);
	}
}
