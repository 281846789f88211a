/*
 * Holds an int angle for a record, defaulting to 0 until set.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class AngleRecord extends ValueRecordBase {
	private int angle;

	public AngleRecord(Element2 header) {
		super(header);
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int value) {
		angle = value;
	}
}
