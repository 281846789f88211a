package com.belvovio.viewer.internal.core.imaging.cd.engine.resources;

import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents a named, typed set of records.
 */
public class Resource2 {

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public final short getResourceType() {
		return resourceType;
	}

	/**
	 * Sets the type.
	 *
	 * @param value
	 *            the new type
	 */
	public final void setResourceType(short value) {
		resourceType = value;
	}

	private short resourceType;

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param value
	 *            the new name
	 */
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Null until setName is called.
	 */
	private String name;

	/**
	 * Gets the list of the records.
	 *
	 * @return the items
	 */
	public final ItemList<Record> getItems() {
		// Returns the held list itself, not a copy. It is null until setItems is called.
		return items;
	}

	/**
	 * Sets the items in the resource.
	 *
	 * @param value
	 *            the new items
	 */
	public final void setItems(ItemList<Record> value) {
		// Keeps the given list as is, so later changes to it show through. Null is accepted.
		items = value;
	}

	private ItemList<Record> items;

}
