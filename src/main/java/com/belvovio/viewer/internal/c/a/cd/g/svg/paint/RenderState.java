/*
 * Groups a layer number, an item collection and a separate pending collection; with no arguments,
 * the layer stays 19 and items gets a new collection.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.shaded.vendor.drawing.core.dictionaries.ItemCollection;

class RenderState {
	int layer = 19;
	ItemCollection items;
	ItemCollection pending = new ItemCollection();

	public RenderState(int layer, ItemCollection items) {
		this.layer = layer;
		this.items = items;
	}

	public RenderState() {
		items = new ItemCollection();
	}
}
