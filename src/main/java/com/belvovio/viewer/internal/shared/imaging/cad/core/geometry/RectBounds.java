/*
 * Holds a rectangle as four public double coordinates, all zero by default. Value copies are made
 * through copyTo, copy, clone and the Clone and CloneTo overrides, and equality compares the four
 * coordinates exactly.
 */
package com.belvovio.viewer.internal.shared.imaging.cad.core.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class RectBounds extends TypedBase {
	public double left = 0;
	public double top = 0;
	public double right = 0;
	public double bottom = 0;

	public double[] toArray() {
		return new double[] { left, top, right, bottom };
	}

	public RectBounds() {

	}

	public RectBounds(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Overwrites all four values of an existing target, which must not be null; copy and CloneTo
	 * both go through this method.
	 */
	public void copyTo(RectBounds copy) {
		copy.left = left;
		copy.top = top;
		copy.right = right;
		copy.bottom = bottom;
	}

	public RectBounds copy() {
		RectBounds newBox = new RectBounds();
		copyTo(newBox);
		return newBox;
	}

	@Override
	public Object clone() {
		try {
			// If the superclass clone throws CloneNotSupportedException, a copy made field by
			// field through copy() is returned instead.
			return (RectBounds) super.clone();
		} catch (CloneNotSupportedException e) {
			return copy();
		}
	}

	private boolean sameValues(RectBounds second) {
		// Coordinates are compared with ==, so values that differ only by rounding are unequal,
		// and a NaN coordinate never matches.
		return (second.left == left) && (second.top == top) && (second.right == right) && (second.bottom == bottom);
	}

	@Override
	public boolean equals(Object obj) {
		if (DelegateUtils.areSame(null, obj)) {
			return false;
		}
		if (DelegateUtils.areSame(this, obj)) {
			return true;
		}
		if (!(obj instanceof RectBounds)) {
			return false;
		}
		return sameValues((RectBounds) obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object value) {
		// The argument is cast to RectBounds, so any other type throws ClassCastException.
		copyTo((RectBounds) value);
	}
}
