/*
 * Stores x and y coordinates plus an offset buffer. It is built from a header or from a fixed
 * constant in the no-argument constructor.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class PointOffsetRecord extends AbstractHeaderRecord {
	private int x;
	private int y;
	/**
	 * Null until setOffset runs. The setter keeps the caller's reference rather than a separate
	 * object.
	 */
	private ByteBuffers offset;

	public PointOffsetRecord() {
		super(94);
	}

	public PointOffsetRecord(Element2 header) {
		super(header);
	}

	public int getX() {
		return x;
	}

	public void setX(int value) {
		x = value;
	}

	public int getY() {
		return y;
	}

	public void setY(int value) {
		y = value;
	}

	public ByteBuffers getOffset() {
		return offset;
	}

	public void setOffset(ByteBuffers value) {
		offset = value;
	}
}
