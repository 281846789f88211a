/*
 * Holds a cell's row and column position, a percent value, a width and two colors.
 * StyleEntry.findMatching treats columnIndex as a style type and copies content, rowIndex and
 * percent into the entry it builds.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

public class CellStyle {
	private int rowIndex;
	private int columnIndex;
	private int percent;

	/**
	 * StyleEntry.fromCellStyle turns this value into a float ratio unscaled, so 25 becomes 25.0
	 * rather than 0.25.
	 */
	public final int getPercent() {
		return this.percent;
	}

	/**
	 * Accepts values from 0 to 99; anything else resets to 0.
	 */
	public final void setPercent(int value) {
		if ((value >= 0) && (value <= 99)) {
			this.percent = value;
		} else {
			this.percent = 0;
		}
	}

	private ArgbColor outline = new ArgbColor();

	void setOutline(ArgbColor value) {
		this.outline = value.duplicate();
	}

	private int width;

	public final void setWidth(int value) {
		this.width = value;
	}

	private ArgbColor content = new ArgbColor();

	/**
	 * Paired with setContent; StyleEntry.fromCellStyle reads this when building an entry.
	 */
	ArgbColor getContent() {
		return content.duplicate();
	}

	void setContent(ArgbColor value) {
		this.content = value.duplicate();
	}

	public final int getRowIndex() {
		return this.rowIndex;
	}

	public final void setRowIndex(int value) {
		this.rowIndex = value;
	}

	public final int getColumnIndex() {
		return this.columnIndex;
	}

	public final void setColumnIndex(int value) {
		this.columnIndex = value;
	}

	public CellStyle() {
	}
}
