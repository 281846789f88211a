/*
 * Wraps an array of ItemData set by the caller.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.libs.formats.drawing.core.geometry.ItemData;

public final class ItemsRecord extends ValueRecordBase {
	private ItemData[] items;

	public ItemsRecord(Element2 header) {
		super(header);
	}

	public ItemData[] getItems() {
		return items;
	}

	/**
	 * Keeps the given array itself, so the caller and the record share it.
	 */
	public void setItems(ItemData[] value) {
		items = value;
	}
}
