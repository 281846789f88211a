/*
 * Holds an int opacity with no range check, built from a header or from a fixed constant.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class OpacityRecord extends ValueRecordBase {
	private int opacity;

	public OpacityRecord(Element2 header) {
		super(header);
	}

	public OpacityRecord() {
		super(20);
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int value) {
		opacity = value;
	}
}
