/*
 * Stores a width, a height and an offset buffer for a record, each set and read through plain
 * accessors. The int fields default to 0 and the buffer to null.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class ExtentRecord2 extends AbstractHeaderRecord {
    private int width;
    private int height;
    private ByteBuffers offset;

	public ExtentRecord2(Element2 header) {
		super(header);
	}

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public ByteBuffers getOffset() {
        return offset;
    }

    /**
     * Keeps the reference passed in, so later changes to that buffer object are visible through
     * getOffset.
     */
    public void setOffset(ByteBuffers value) {
        offset = value;
    }
}
