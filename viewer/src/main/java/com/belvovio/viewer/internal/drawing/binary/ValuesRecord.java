/*
 * Stores a kind, start and end values and an int array, each set separately with no checks.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class ValuesRecord extends AbstractBaseRecord {
	private int kind;
	private int start;
	private int end;
	/**
	 * The setter keeps the caller's array. Nothing checks its length against start or end.
	 */
	private int[] values;

	public ValuesRecord(Element2 header) {
		super(header);
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int value) {
		kind = value;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int value) {
		start = value;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int value) {
		end = value;
	}

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] value) {
		values = value;
	}
}
