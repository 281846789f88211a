/*
 * Abstract cursor over positions in an IntMath table, bounded by a lower and an upper key. A
 * negative bound or index stands for an open end and is resolved with table.select(-1, …), where
 * false is used for the start and true for the end. Subclasses receive a shift through
 * applyOffset.
 */
package com.belvovio.viewer.internal.shapes;

abstract class BoundedRange implements IndexCursor {
	protected IntMath table;
	protected final int lowerBound;
	protected final int upperBound;
	protected int startIndex;
	protected int endIndex;

	BoundedRange(IntMath table, int lowerBound, int startIndex, int upperBound, int endIndex) {
		this.table = table;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.startIndex = startIndex < 0 ? table.select(-1, false) : startIndex;
		this.endIndex = endIndex < 0 ? table.select(-1, true) : endIndex;
	}

	/**
	 * The parameters shadow the fields of the same names. The final bounds this.lowerBound and
	 * this.upperBound decide how start and end are re-resolved, while the parameters feed only
	 * table.reduce. A negative pairOp result r becomes -r-1; for example, -4 gives startIndex 3.
	 * For the end, that value is then passed through select.
	 */
	@Override
	public void addRange(int lowerBound, int upperBound) {
		if (this.lowerBound < 0)
			startIndex = table.select(-1, false);
		else {
			startIndex = table.pairOp(this.lowerBound, startIndex);
			if (startIndex < 0)
				startIndex = -startIndex - 1;
		}
		if (this.upperBound < 0)
			endIndex = table.select(-1, true);
		else {
			endIndex = table.pairOp(this.upperBound, endIndex);
			if (endIndex < 0)
				endIndex = table.select(-endIndex - 1, true);
		}
		// Applies the offset only when the lowerBound argument is 0 or more.
		if (lowerBound > -1)
			applyOffset(table.reduce(lowerBound, upperBound));
	}

	protected abstract void applyOffset(int offset);
}
