/*
 * Holds a scale ratio for each axis as integer numerator and denominator pairs. The class stores
 * the four values and prints, compares and hashes them, but does no division itself.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ScaleRecord2 extends IntFieldsRecord {
	/**
	 * The numerators and denominators are plain ints. Nothing here rejects a zero denominator.
	 */
	private int xNum;
	private int xDenom;
	private int yNum;
	private int yDenom;

	public ScaleRecord2(DocumentObject parent) {
		super(parent);
	}
	public final int getXNum() { return this.xNum;
	}

	public final void setXNum(int value) { this.xNum = value;
	}

	public final int getXDenom() { return this.xDenom;
	}

	public final void setXDenom(int value) { this.xDenom = value;
	}

	public final int getYNum() { return this.yNum;
	}

	public final void setYNum(int value) { this.yNum = value;
	}

	public final int getYDenom() { return this.yDenom;
	}

	public final void setYDenom(int value) { this.yDenom = value;
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}",
				super.toString(), Integer.valueOf(this.getXNum()),
				Integer.valueOf(this.getXDenom()),
				Integer.valueOf(this.getYNum()),
				Integer.valueOf(this.getYDenom()));
	}

	protected final boolean fieldsEqual(ScaleRecord2 other) {
		// Compares the base state first, then all four ints with ==. The comparison order differs
		// from the field order, but the result does not depend on it.
		return super.baseEquals(other) && this.xNum == other.xNum
				&& this.yNum == other.yNum && this.xDenom == other.xDenom
				&& this.yDenom == other.yDenom;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
			return false;
		}
		return this.fieldsEqual((ScaleRecord2) obj);
	}

	@Override
	public int hashCode() {
		// Mixes xNum, xDenom, yNum and yDenom in that order, each step being (h * 397) ^ value.
		// For example, with a base hash of 0 and xNum = 1, the first step gives 0 ^ 1 = 1.
		return (((super.hashCode() * 397 ^ this.xNum) * 397 ^ this.xDenom) * 397
				^ this.yNum) * 397 ^ this.yDenom;
	}
}
