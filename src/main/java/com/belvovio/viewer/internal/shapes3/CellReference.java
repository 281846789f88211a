package com.belvovio.viewer.internal.shapes3;

/**
 * Reference to a cell that is looked up through its sheet when resolved.
 */
class CellReference {
	/**
	 * Row, column and sheetIndex are meaningful only while hasPosition is true.
	 */
	private SheetRange sheet;
	private int sheetIndex;
	private boolean hasPosition = false;
	private int row, column;

	/**
	 * Creates a reference without a cell position; only the sheet is kept.
	 */
	public CellReference(Copyable sheetRef) {
		super();
		sheet = UriUtils.findOfType(SheetRange.class, sheetRef);
		if (sheetRef != null) {
			sheet = new SheetRange[] {
					sheet
			}[0];
		}
	}

	/**
	 * Creates a reference to the position of the given cell.
	 */
	public CellReference(CellValue cell, Copyable sheetRef) {
		super();
		sheet = UriUtils.findOfType(SheetRange.class, sheetRef);

		if (cell == null) {
			hasPosition = false;
		} else {
			column = cell.getColumn();
			row = cell.getRowIndex();
			sheetIndex = cell.getFormat().getIndex();
			hasPosition = true;
		}
		if (sheetRef != null) {
			sheet = new SheetRange[] {
					sheet
			}[0];
		}
	}

	/**
	 * Refreshes the sheet's owner before the lookup. Returns null when there is no sheet or no
	 * position.
	 */
	public final CellValue resolve() {
		if (sheet != null) {
			sheet.getOwner().refresh();
		}

		if (sheet != null) {
			if (hasPosition) {
				return sheet.getHeader().getCell(sheetIndex, row, column);
			}

		}

		return null;
	}

	/**
	 * A null value only clears hasPosition; the old coordinates stay stored.
	 */
	public final void setPosition(CellValue value) {
		if (value == null) {
			hasPosition = false;
			return;
		}

		column = value.getColumn();
		row = value.getRowIndex();
		sheetIndex = value.getFormat().getIndex();
		hasPosition = true;
	}
}
