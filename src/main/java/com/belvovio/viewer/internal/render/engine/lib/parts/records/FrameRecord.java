/*
 * A record of two ints, a PathRecord, bounds, x and y offsets, a spacing and a count.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public final class FrameRecord extends AbstractRecord {
	private int first;
	private int second;
	private PathRecord path;
	/**
	 * This instance is created here and kept for the record's life; setBounds copies into it
	 * rather than replacing it.
	 */
	private RectangleF2 bounds = new RectangleF2();
	private int offsetX;
	private int offsetY;
	private int spacing;
	private int count;

	public final int getFirst() {
		return this.first;
	}

	public final void setFirst(int value) {
		this.first = value;
	}

	public final int getSecond() {
		return this.second;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final PathRecord getPath() {
		return this.path;
	}

	public final void setPath(PathRecord value) {
		this.path = value;
	}

	/**
	 * Returns the held instance itself, so changes made by the caller show up in this record.
	 */
	public final RectangleF2 getBounds() {
		return this.bounds;
	}

	public final void setBounds(RectangleF2 value) {
		// Copies the fields of value into the held instance; passing null throws a
		// NullPointerException.
		value.copyTo(this.bounds);
	}

	public final void setOffsetX(int value) {
		this.offsetX = value;
	}

	public final void setOffsetY(int value) {
		this.offsetY = value;
	}

	public final int getSpacing() {
		return this.spacing;
	}

	public final void setSpacing(int value) {
		this.spacing = value;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}
}
