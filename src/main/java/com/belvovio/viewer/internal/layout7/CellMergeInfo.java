/*
 * Node of type 5 whose ChannelPair elements come from its context: the range at the column and row
 * held in property slots 1 and 0, and the cell at that column.
 */
package com.belvovio.viewer.internal.layout7;

class CellMergeInfo extends MathNode2 implements ChannelPair {
	@Override
	final int nodeType() {
		return 5;
	}

	private int getStartRow() {
		return (int) getProperties().getValue(0);
	}

	private int getStartColumn() {
		return (int) getProperties().getValue(1);
	}

	@Override
	public final ChartElement getFirst() {
		return getContext().getRange(getStartColumn(), getStartRow());
	}

	@Override
	public final ChartElement getSecond() {
		return getContext().getCell(getStartColumn());
	}

	final int getMergeWidth() {
		return (int) getProperties().getValue(32);
	}
}
