/*
 * Holds an int flags value for a record, 0 until setFlags runs.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class FlagRecord2 extends ValueRecordBase {
	private int flags;

	public FlagRecord2(Element2 header) {
		super(header);
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int value) {
		flags = value;
	}
}
