/*
 * Keeps an ordered ObjectList of DxfParameter entries on a composite object with object type 74,
 * and hands itself to a ContentVisitor in acceptPrimary.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ItemList extends CompositeObject
{
	private ObjectList<DxfParameter> entries;

	/**
	 * Returns the live list, so callers add entries to it directly.
	 */
	public final ObjectList<DxfParameter> getEntries()
	{
		return entries;
	}

	public final void setEntries(ObjectList<DxfParameter> value)
	{
		entries = value;
	}

	public ItemList()
	{
		setObjectType(74);
		entries = new ObjectList<DxfParameter>();
	}

	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}
}
