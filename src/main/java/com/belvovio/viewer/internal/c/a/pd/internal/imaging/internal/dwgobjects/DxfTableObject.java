/*
 * Holds a table object with type code 74 whose content is a list of DataValue items, and hands
 * itself to a DxfEntityVisitor through accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * The dxf table object.
 */
public class DxfTableObject extends DwgObject2 {
	/**
	 * The items.
	 */
	private ItemList<DataValue> items;

	public DxfTableObject() {
		setTypeCode(74);
		// The list starts empty, so getItems returns a usable list until setItems is called.
		items = new ItemList<DataValue>();
	}

	public final ItemList<DataValue> getItems() {
		return items;
	}

	/**
	 * Replaces the whole list; a list fetched earlier through getItems is no longer the one this
	 * object holds.
	 */
	public final void setItems(ItemList<DataValue> value) {
		items = value;
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
}
