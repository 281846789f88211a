/*
 * Holds an int index for a record. The no-argument constructor passes a fixed constant to the
 * superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class IndexRecord2 extends ValueRecordBase {
	private int index;

	public IndexRecord2(Element2 header) {
		super(header);
	}

	public IndexRecord2() {
		super(58);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
	}
}
