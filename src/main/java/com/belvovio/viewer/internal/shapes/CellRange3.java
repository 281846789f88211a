/*
 * Reads string values from a worksheet rectangle. A single cell counts as one value; otherwise
 * only the first row is read, starting one column right of startColumn.
 */
package com.belvovio.viewer.internal.shapes;

class CellRange3 {
	private Worksheet2 sheet;
	private CellArea range;

	CellRange3(Worksheet2 sheet, int left, int top, int right, int bottom) {
		this.sheet = sheet;
		range = new CellArea();
		range.startColumn = left;
		range.startRow = top;
		range.endColumn = right;
		range.endRow = bottom;
	}

	int size() {
		// For a range from columns 2 to 5 this gives 3, matching valueAt indexes 0 to 2, which
		// read columns 3 to 4 to 5.
		return isSingleCell() ? 1 : range.endColumn - range.startColumn;
	}

	String valueAt(int index) {
		int column = isSingleCell() ? range.startColumn : range.startColumn + 1 + index;
		Cell2 cell = sheet.getCells().getCell(column, range.startRow, true);
		return hasText(cell) ? cell.getStringValue() : null;
	}

	boolean hasValue() {
		// A multi-cell range always reports true, without looking at any cell.
		return isSingleCell() ? hasText(sheet.getCells().getCell(range.startColumn, range.startRow, true)) : true;
	}

	private boolean isSingleCell() {
		return range.startColumn == range.endColumn && range.startRow == range.endRow;
	}

	/**
	 * A null cell or a null or empty string counts as no text.
	 */
	private static boolean hasText(Cell2 cell) {
		if (cell == null) {
			return false;
		}
		String text = cell.getStringValue();
		return text != null && text.length() != 0;
	}
}
