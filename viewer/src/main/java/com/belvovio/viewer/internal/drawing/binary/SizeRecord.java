/*
 * Holds an int size for a record, defaulting to 0 until set.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class SizeRecord extends ValueRecordBase {
	private int size;

	public SizeRecord(Element2 header) {
		super(header);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = value;
	}
}
