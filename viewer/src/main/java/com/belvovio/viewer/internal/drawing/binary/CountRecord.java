/*
 * Holds an int count for a record, 0 until setCount is called.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class CountRecord extends ValueRecordBase {
	private int count;

	public CountRecord(Element2 header) {
		super(header);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		count = value;
	}
}
