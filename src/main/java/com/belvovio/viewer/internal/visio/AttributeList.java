/*
 * Keeps the Attribute2 entries of one ShapeSheet in the inner list inherited from CollectionBase;
 * add inserts through IndexFinder, and get and getAt read entries back by position.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.support.lang.collections.IndexFinder;

public class AttributeList extends CollectionBase
{
	private ShapeSheet sheet;

	AttributeList(ShapeSheet sheet)
	{
		this.sheet = sheet;
	}

	public Attribute2 getAt(int index)
	{
		return (Attribute2) getInnerList().get(index);
	}

	void add(Attribute2 attr)
	{
		IndexFinder.add(getInnerList(), attr);
	}

	@Override
	public Object get(int index)
	{
		return getAt(index);
	}
}
