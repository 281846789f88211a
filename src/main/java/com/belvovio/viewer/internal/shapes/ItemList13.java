/*
 * Typed list of NamedChild entries whose untyped get delegates to getItem, while addItem reports
 * size minus one after adding.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

class ItemList13 extends ItemList6
{

	public NamedChild getItem(int index)
	{
		return items.get(index);
	}

	int addItem(NamedChild namedChild)
	{
		ListUtils.add(items, namedChild);
		return items.size() - 1;
	}

	@Override
	public Object get(int index)
	{
		return getItem(index);
	}
}
