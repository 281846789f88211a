/*
 * Holds an int scale for a record. The no-argument constructor passes a fixed constant to the
 * superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class ScaleRecord extends ValueRecordBase {
	private int scale;

	public ScaleRecord(Element2 header) {
		super(header);
	}

	public ScaleRecord() {
		super(19);
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int value) {
		scale = value;
	}
}
