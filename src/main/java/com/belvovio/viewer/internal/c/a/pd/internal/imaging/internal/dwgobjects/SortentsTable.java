/*
 * Holds a sort-entities table object with type code 73. Its state is an owner handle, kept as a
 * coded value under group code 330, and three lists: sort pairs keyed by an Integer, entity
 * handles and sort handles. The lists start empty and are handed out directly, so callers fill
 * them through the getters or swap them through the setters. accept passes the table to a
 * DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * The sort table object.
 */
public class SortentsTable extends DwgObject2 {
	/**
	 * The sort pairs.
	 */
	private ItemList<AliasEntry<Integer, DataValue>> sortPairs;

	/**
	 * The handle of the object's owner in the drawing database.
	 */
	private final StringValue ownerHandle;

	/**
	 * The sorted entities ID.
	 */
	private ItemList<StringValue> entityHandles;

	/**
	 * The sort indexes.
	 */
	private ItemList<StringValue> sortHandles;

	public SortentsTable() {
		setTypeCode(73);
		sortPairs = new ItemList<AliasEntry<Integer, DataValue>>();
		// Only the owner handle is created through the factory with this object and the
		// AcDbSortentsTable marker; the three lists are plain collections.
		ownerHandle = (StringValue) DataValueFactory.create(330, this, "AcDbSortentsTable");
		entityHandles = new ItemList<StringValue>();
		sortHandles = new ItemList<StringValue>();
	}

	public final ItemList<AliasEntry<Integer, DataValue>> getSortPairs() {
		return sortPairs;
	}

	public final void setSortPairs(ItemList<AliasEntry<Integer, DataValue>> value) {
		sortPairs = value;
	}

	public final ItemList<StringValue> getSortHandles() {
		return sortHandles;
	}

	public final void setSortHandles(ItemList<StringValue> value) {
		sortHandles = value;
	}

	public final ItemList<StringValue> getEntityHandles() {
		return entityHandles;
	}

	public final void setEntityHandles(ItemList<StringValue> value) {
		entityHandles = value;
	}

	public final String getOwnerHandle() {
		return ownerHandle.getValue();
	}

	public final void setOwnerHandle(String value) {
		// The field is final, so this updates the existing value object rather than replacing it.
		ownerHandle.setValueObject(value);
	}

	@Override
	public void accept(DxfEntityVisitor visitor) {
		visitor.visit(this);
	}
}
