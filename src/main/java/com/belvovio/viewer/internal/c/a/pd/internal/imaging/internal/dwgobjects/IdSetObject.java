/*
 * Represents an ID-set object as a count value tagged 90 under the "AcDbIdSet" subclass name,
 * together with a list of string values. accept routes visitors to their matching visit overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class IdSetObject extends DwgObject2
{
	private IntegerValue count;
	private ItemList<StringValue> items;
	
	public IdSetObject()
	{
		// Type code 48 is stored through the base setter before the fields are built.
		setTypeCode(48);
		this.count = (IntegerValue)DataValueFactory.create(90, this, "AcDbIdSet");
		this.items = new ItemList<>();
	}
	
	public final ItemList<StringValue> getItems()
	{
	    return this.items;
	}
	
	/**
	 * Neither setter updates the other field, so replacing items leaves count unchanged; callers
	 * must keep the two in step themselves.
	 */
	public final void setItems(ItemList<StringValue> value)
	{
	    this.items = value;
	}
	
	public final IntegerValue getCount()
	{
	    return this.count;
	}
	
	public final void setCount(IntegerValue value)
	{
	    this.count = value;
	}
	
	@Override
	public void accept(DxfEntityVisitor visitor)
	{
		visitor.visit(this);
	}
	
}
