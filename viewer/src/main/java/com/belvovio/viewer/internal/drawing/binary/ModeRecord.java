/*
 * Holds an int mode for a record. The no-argument form passes a fixed constant to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class ModeRecord extends ValueRecordBase {
	private int mode;

	public ModeRecord(Element2 header) {
		super(header);
	}

	public ModeRecord() {
		super(18);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
