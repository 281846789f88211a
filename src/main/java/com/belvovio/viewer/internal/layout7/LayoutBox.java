/*
 * Base for boxes bounded by a start item and end attributes, with an item iterator built on the
 * same navigator that collectBoxes uses.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

abstract class LayoutBox extends IntSource {
	protected LayoutBox(ModelNavigator context, ListItem start, IteratorAttributes end) {
		this.start = start;
		this.end = end;
		this.context = context;
		this.helper = new ItemIterator(context);
	}

	protected final ArrayList<ListItem> collectBoxes() {
		// The iterator gets end before start, and its list is returned as is.
		return helper.iterate(end, start);
	}

	private ListItem start;
	private IteratorAttributes end;
	protected ModelNavigator context;
	protected ItemIterator helper;
}
