/*
 * A PlainRecord linking to a ShapeRecord by reference and keeping an int index, both readable and
 * writable without checks.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class ShapeLinkRecord extends PlainRecord {
	private ShapeRecord shape;
	private int index;

	public final ShapeRecord getShape() {
		return this.shape;
	}

	public final void setShape(ShapeRecord value) {
		this.shape = value;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int value) {
		this.index = value;
	}
}
