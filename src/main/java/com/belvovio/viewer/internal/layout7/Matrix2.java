/*
 * Holds four doubles and uses them to offset a rectangle's edges by fractions of its width and
 * height. Equality compares the four values approximately through DoubleComparer, while copy gives
 * an independent instance with the same values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

class Matrix2 {
	private double m22;

	private double m11;

	private double m21;

	private double m12;

	Matrix2() {
	}

	Matrix2(double p11, double p12, double p21, double p22) {
		m11 = p11;
		m12 = p12;
		m21 = p21;
		m22 = p22;
	}

	public final boolean approxEquals(Matrix2 other) {
		// The other matrix must be non-null, because its fields are read directly.
		return ArchiveUtil.referenceEquals(this, other) ? true
				: (DoubleComparer.areClose(m11, other.m11) && DoubleComparer.areClose(m12, other.m12)
						&& DoubleComparer.areClose(m21, other.m21) && DoubleComparer.areClose(m22, other.m22));
	}

	@Override
	public boolean equals(Object obj) {
		// Only objects whose class is exactly Matrix2 can be equal, so an instance of a subclass
		// never equals one.
		return ArchiveUtil.referenceEquals(null, obj) ? false : (ArchiveUtil.referenceEquals(this, obj) ? true
				: ((obj.getClass() != Matrix2.class) ? false : approxEquals((Matrix2) obj)));

	}

	@Override
	public int hashCode() {
		// The hash folds m22, m11, m21 and m12 in that order, each step multiplying by 397 and
		// xoring in the next value.
		return ((HashUtils.getHashCode(m22) * 397 ^ HashUtils.getHashCode(m11)) * 397 ^ HashUtils.getHashCode(m21)) * 397
				^ HashUtils.getHashCode(m12);

	}

	public final Matrix2 copy() {
		Matrix2 ret = new Matrix2();
		ret.m12 = m12;
		ret.m22 = m22;
		ret.m11 = m11;
		ret.m21 = m21;
		return ret;
	}

	final BoundsRect transform(BoundsRect d) {
		float width = d.getWidth();
		float height = d.getHeight();
		// For left 0, right 100, width 100, m11 0.1 and m21 0.2, p1x is 10 and p2x is 80; the top
		// and bottom edges use m12 and m22 in the same way.
		float p1x = ((float) (d.getLeft() + width * m11));
		float p2x = ((float) (d.getRight() - width * m21));
		float p1y = ((float) (d.getTop() + height * m12));
		float p2y = ((float) (d.getBottom() - height * m22));
		return BoundsRect.fromBounds(p1x, p1y, p2x, p2y);
	}

	final double getM22() {
		return m22;
	}

	final void setM22(double value) {
		m22 = value;
	}

	final double getM12() {
		return m12;
	}

	final void setM12(double value) {
		m12 = value;
	}

	final double getM11() {
		return m11;
	}

	final void setM11(double value) {
		m11 = value;
	}

	final double getM21() {
		return m21;
	}

	final void setM21(double value) {
		m21 = value;
	}

	/**
	 * The matrix is finite only if none of the four values is NaN or infinite.
	 */
	final boolean isFinite() {
		return DoubleComparer.isFinite(m22) && DoubleComparer.isFinite(m12)
				&& DoubleComparer.isFinite(m11) && DoubleComparer.isFinite(m21);
	}
}
