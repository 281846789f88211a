/*
 * Prepares shared state for walking a shape's cell range: the constructor reads the range and the
 * shape's flags, sets the given FormulaEvaluator's row and/or column, decides whether the range
 * has a start and an end, and precomputes a cell key for each end present, or -1 for one that is
 * absent. Subclasses supply apply for each ArrayValue.
 */
package com.belvovio.viewer.internal.shapes;

abstract class CellRangeBase extends BufferState {
	
	protected FormulaEvaluator position;

	protected final boolean hasStart;
	protected final boolean hasEnd;

	protected final boolean reversed;
	
	protected int row = -1;
	protected int column = -1;
	
	protected boolean started = false;
	protected boolean ended = true;

	protected final long startOffset;
	protected final long endOffset;
	
	protected final int firstRow;
	protected final int firstColumn;
	
	protected boolean closed = false;

	CellRangeBase(CellAnchoredShape shape, FormulaEvaluator position) {
		super(shape.getRange());
		this.position = position;

		// Both values are one below the range's start and are taken crosswise: firstRow comes from
		// startColumn, and firstColumn comes from startRow.
		firstRow = shape.getRange().startColumn - 1;
		firstColumn = shape.getRange().startRow - 1;
		
		boolean destinationStarted = false;
		boolean destinationEnded = false;
		// With flag eight set, the evaluator gets both coordinates and either end may be present.
		// Otherwise it gets exactly one coordinate, and exactly one of hasStart and hasEnd is
		// true.
		if (shape.isFlagEight()) {
			reversed = true;
			position.row = firstRow;
			position.column = (short)firstColumn;
			if (!shape.isFlagSixteen()) {
				destinationStarted = true;
			}
			if (!shape.isFlagThirtyTwo()) {
				destinationEnded = true;
			}
		} else {
			reversed = false;
			if (shape.isStartAnchored()) {
				position.column = (short)firstColumn;
				destinationStarted = true;
			} else {
				position.row = firstRow;
				destinationEnded = true;
			}
		}
		hasStart = destinationStarted;
		hasEnd = destinationEnded;
		
		if (hasStart) {
			startOffset = LayoutContext.toCellKey(position.cellIndex,
					shape.startCol, shape.startRow);
		} else {
			startOffset = -1;
		}
		if (hasEnd) {
			endOffset = LayoutContext.toCellKey(position.cellIndex,
					shape.endCol, shape.endRow);
		} else {
			endOffset = -1;
		}
	}

	abstract void apply(ArrayValue value);
}
