/*
 * A list of HeaderSource items whose untyped get goes through itemAt.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.runtime.collections.ListUtils;

class ItemList11 extends ItemList6 {
	public int addItem(HeaderSource item)
	{
		ListUtils.add(this.items, item);
		// Returns the index of the item just appended.
		return items.size() - 1;
	}

	public HeaderSource itemAt(int index)
	{
		return items.get(index);
	}

	void insertItem(int index, HeaderSource item)
	{
		items.add(index, item);
	}

	@Override
	public Object get(int index) {
		return itemAt(index);
	}
}
