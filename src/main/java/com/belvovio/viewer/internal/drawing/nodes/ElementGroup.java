/*
 * Content element with an integer id and an array of Rectangle2 children. The id can be read back,
 * while the children array can only be set.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ElementGroup extends ContentElement {
	private int id;
	private Rectangle2[] children;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		id = value;
	}


	public void setChildren(Rectangle2[] value) {
		children = value;
	}
}
