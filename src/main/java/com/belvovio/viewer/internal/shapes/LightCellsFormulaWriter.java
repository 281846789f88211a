/*
 * Writes formula results straight into the current cell value instead of buffering them, so the
 * buffer and flush hooks do nothing. Text becomes a type-4 value pointing at one shared
 * placeholder. Typed and array results overwrite type and value, and styles are stored as indexes
 * into the workbook's style store. checkSpan rejects any formula spanning more than one row or
 * column.
 */
package com.belvovio.viewer.internal.shapes;

class LightCellsFormulaWriter extends LayoutContext {
	LightCellsFormulaWriter(Row row, EntryFilter resolver, int col, CellValue value) {
		super(row, col, value, false);
		this.workbook = resolver;
		// The one placeholder is reused for every text result, so each setText changes the name
		// seen through every cell value that points at it.
		this.placeholder = new DrawState2("", 1);
		this.placeholder.style = -1;
	}

	@Override
	void clearBuffer() {
	}

	@Override
	void flush() {
	}

	@Override
	void setText(String text, CellValue cell) {
		this.placeholder.name = text;
		cell.type = 4;
		cell.value = this.placeholder;
	}

	@Override
	void setText(String text) {
		this.placeholder.name = text;
		this.currentValue.type = 4;
		this.currentValue.value = this.placeholder;
	}

	@Override
	void setTyped(int type, Object obj, boolean ifNull) {
		this.currentValue.type = type;
		this.currentValue.value = obj;
	}

	@Override
	void copyValue(CellValue src, int index, boolean flag) {
		if (src != this.currentValue) this.currentValue.copyFields(src, index);
	}

	@Override
	void setIndex(int index) {
		this.currentValue.refIndex = index;
	}

	@Override
	void setStyle(CellStyle style, boolean flag) {
		if (style == null) {
			setStyleIndex(-1);
		} else {
			this.currentValue.refIndex = this.workbook.entries.getStyleStore().indexOf(style);
		}
	}

	@Override
	CellStyle resolveStyle(boolean ifNull) {
		CellStyle obj = new CellStyle(this.workbook.entries);
		int index = this.currentValue.refIndex;
		// A negative index means the cell has no own style. It falls back to the column's style,
		// and when that is 15 it looks up the value's short key in the sheet's style table,
		// keeping 15 if the lookup finds nothing.
		if (index < 0) {
			index = Row.getColumnStyle(this.position.column);
			if (index == 15) {
				index = this.sheetContext.styleTable.lookup(this.currentValue.shortValue);
				if (index < 0) index = 15;
			}
		}
		obj.apply(this.workbook.entries.getStyleStore().getAt(index), null);
		return obj;
	}

	@Override
	void reset() {
		this.currentValue.type = 0;
		this.currentValue.value = null;
	}

	@Override
	void setArray(ArrayValue arr) {
		this.currentValue.type = 5;
		this.currentValue.value = arr;
	}

	@Override
	void checkSpan(int rowSpan, int colSpan) {
		if (rowSpan > 1 || colSpan > 1)
			throw new FormatException2(10, "Array formula, Shared formula and Table formula for multiple cells are not allowed for LightCells mode.");
	}

	private EntryFilter workbook;
	private DrawState2 placeholder;
}
