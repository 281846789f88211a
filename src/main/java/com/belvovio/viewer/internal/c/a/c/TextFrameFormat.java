/*
 * Rewrites reference tokens into a fixed range given by rangeStart and rangeEnd. Area references
 * get reference class 1 and cell references get class 3. Absolute forms push the pair as numbers,
 * while relative forms push it as a cell pair.
 */
package com.belvovio.viewer.internal.c.a.c;

class TextFrameFormat extends FlagDelegate {
	private final int rangeStart;
	private final int rangeEnd;

	TextFrameFormat(FormulaTokenReader tokenReader, int start, int end) {
		super(tokenReader);
		this.rangeStart = start;
		this.rangeEnd = end;
	}

	@Override
	public boolean visitAreaRef() {
		this.delegate.setRefClass(1);
		this.delegate.pushNumberPair(this.rangeStart, this.rangeEnd);
		return false;
	}

	@Override
	public boolean visitAreaRefRel() {
		this.delegate.setRefClass(1);
		this.delegate.pushCellPair(this.rangeStart, this.rangeEnd);
		return false;
	}

	@Override
	public boolean visitCellRef() {
		this.delegate.setRefClass(3);
		this.delegate.pushNumberPair(this.rangeStart, this.rangeEnd);
		return false;
	}

	@Override
	public boolean visitCellRefRel() {
		this.delegate.setRefClass(3);
		this.delegate.pushCellPair(this.rangeStart, this.rangeEnd);
		return false;
	}
}
