/*
 * Shape element that holds an ordered array of Link entries.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class ItemList extends ShapeElement {
	private Link[] items;

	public Link[] getItems() {      return items;   }

	public void setItems( Link[] value) {      items = value;   }
}
