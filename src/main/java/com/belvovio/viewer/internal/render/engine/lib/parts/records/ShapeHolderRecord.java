/*
 * A record holding a ShapeRecord and an int index; the index has a setter only, so it cannot be
 * read back here.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class ShapeHolderRecord extends BaseRecord {
	private int index;
	private ShapeRecord shape;

	public final ShapeRecord getShape() {
		return this.shape;
	}

	public final void setShape(ShapeRecord value) {
		this.shape = value;
	}

	public final void setIndex(int value) {
		this.index = value;
	}
}
