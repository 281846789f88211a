/*
 * Holds pen settings (a fill, a miter limit, a style code and an optional dash array) with value
 * equality. DEFAULT has FillSpec.DEFAULT as its fill, a miter limit of 5, style 0 and no dashes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

public final class PenStyle {
	public static final PenStyle DEFAULT;
	private FillSpec fill;
	int miterLimit;
	int style;
	int[] dashArray;

	static {
		DEFAULT = new PenStyle();
		DEFAULT.fill = FillSpec.DEFAULT;
		DEFAULT.miterLimit = 5;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof PenStyle))
			return false;
		PenStyle ps = (PenStyle) obj;
		if (this.miterLimit != ps.miterLimit || this.style != ps.style)
			return false;
		// Dash arrays are equal when they are the same reference or have the same length and
		// elements. Null against non-null is unequal.
		if (this.dashArray != ps.dashArray) {
			if (this.dashArray == null || ps.dashArray == null)
				return false;
			if (this.dashArray.length != ps.dashArray.length)
				return false;
			for (int i = 0; i < this.dashArray.length; i++) {
				if (this.dashArray[i] != ps.dashArray[i])
					return false;
			}
		}
		// Fills follow the same rule: same reference, or both non-null and equal by
		// FillSpec.equals.
		if (this.fill != ps.fill) {
			if (this.fill == null || ps.fill == null)
				return false;
			if (!this.fill.equals(ps.fill))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Folds in the dash values in order and then the fill hash, so arrays with the same values
		// in a different order usually hash differently.
		int hash = this.miterLimit * 11 + this.style * 17;
		if (this.dashArray != null)
			for (int i : this.dashArray) {
				hash = hash * 31 + i;
			}
		if (fill != null) {
			hash = hash * 47 + fill.hashCode();
		}
		return hash;
	}

	public void setMiterLimit(int value) {
		miterLimit = value;
	}

	public int getMiterLimit() {
		return miterLimit;
	}

	public void setStyle(int value) {
		style = value;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * The array is stored as given, so later changes to it also change equality and the hash.
	 */
	public void setDashArray(int[] value) {
		dashArray = value;
	}

	public int[] getDashArray() {
		return dashArray;
	}

	public void setFill(FillSpec value) {
		fill = value;
	}

	public FillSpec getFill() {
		return fill;
	}
}
