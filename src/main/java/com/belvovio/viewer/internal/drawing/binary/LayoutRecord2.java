/*
 * Holds a record's layout: an owned offset rectangle, four edge coordinates, margins on all four
 * sides and an extent buffer. Each is set and read through plain accessors with no validation.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class LayoutRecord2 extends LayoutRecordBase {

	/**
	 * Allocated once and passed to value.copyTo by setOffset rather than reassigned, so getOffset
	 * returns the same instance before and after any update.
	 */
	private Rectangle2 offset = new Rectangle2();
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	/**
	 * Stays null until setExtent is called. The setter keeps the given object, so the record and
	 * the caller share it.
	 */
	private ByteBuffers extent;

	public LayoutRecord2(Element2 header) {
		super(header);
	}

	public Rectangle2 getOffset() {
		return offset;
	}

	public void setOffset(Rectangle2 value) {
		value.copyTo(this.offset);
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = value;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int value) {
		right = value;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int value) {
		bottom = value;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int value) {
		marginLeft = value;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int value) {
		marginTop = value;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(int value) {
		marginRight = value;
	}

	public int getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(int value) {
		marginBottom = value;
	}

    public ByteBuffers getExtent() {
        return extent;
    }

    public void setExtent(ByteBuffers value) {
        extent = value;
    }
}
