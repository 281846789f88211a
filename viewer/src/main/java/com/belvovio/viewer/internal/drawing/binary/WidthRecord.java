/*
 * Holds an int width for a record, 0 until setWidth is called, with no range check.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class WidthRecord extends AbstractBaseRecord {
	private int width;

	public WidthRecord(Element2 header) {
		super(header);
	}

	public int getWidth() {
		return width;
	}

    public void setWidth(int value) {
        width = value;
    }
}
