/*
 * Holds one chart data point: a cell value, a kind, x and y coordinates that start at 0, and a
 * style. getValue maps the cell value to 0.0, null or the stored value by its type, and compareTo
 * orders points by y alone.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.Casts;
import com.belvovio.viewer.internal.system.StringBuilderUtils;
import com.belvovio.viewer.internal.color.RectangleF2;

class SeriesPoint implements Comparable {
	private float xCoord;
	private float yCoord;
	private CellValue2 cellValue;
	private int kind = 0;
	private RectangleF2 style = RectangleF2.getEmpty();

	private SeriesPoint() {
	}

	public SeriesPoint(int kind, CellValue2 cellValue) {
		this.xCoord = 0.0F;
		this.yCoord = 0.0F;
		this.kind = kind;
		this.cellValue = cellValue;
	}

	public float getXCoord() {
		return this.xCoord;
	}

	public void setXCoord(float xCoord) {
		this.xCoord = xCoord;
	}

	public float getYCoord() {
		return this.yCoord;
	}

	public void setYCoord(float yCoord) {
		this.yCoord = yCoord;
	}

	public CellValue2 getCellValue() {
		return this.cellValue;
	}

	public boolean isNaError() {
		// True only for a type 2 cell whose text is exactly #N/A.
		return this.cellValue != null && this.cellValue.type == 2 && "#N/A".equals(StringBuilderUtils.toText(this.cellValue.value)) ? true : false;
	}

	public Object getValue() {
		// Null cell gives null; type 5 gives 0.0; type 2 gives null for #N/A and 0.0 otherwise;
		// type 3 gives 0.0 when kind is 1 and null otherwise; any other type returns the stored
		// value.
		Object result = null;
		if (this.cellValue != null) {
			if (this.cellValue.type == 5) {
				result = 0.0D;
			} else if (this.cellValue.type == 2) {
				if ("#N/A".equals(StringBuilderUtils.toText(this.cellValue.value))) {
					result = null;
				} else {
					result = 0.0D;
				}
			} else if (this.cellValue.type == 3) {
				if (this.kind == 1) {
					result = 0.0D;
				} else {
					result = null;
				}
			} else {
				result = this.cellValue.value;
			}
		}

		return result;
	}

	public RectangleF2 getStyle() {
		return this.style;
	}

	public void setStyle(RectangleF2 style) {
		this.style = style;
	}

	@Override
	public int compareTo(Object obj) {
		SeriesPoint other = Casts.cast(obj, SeriesPoint.class);
		// Only y is compared, so points with equal y compare 0 whatever their x; a NaN y fails all
		// three tests and compares 0 with anything.
		int result = 0;
		if (this.getYCoord() > other.getYCoord()) {
			result = 1;
		}

		if (this.getYCoord() == other.getYCoord()) {
			result = 0;
		}

		if (this.getYCoord() < other.getYCoord()) {
			result = -1;
		}

		return result;
	}
}
