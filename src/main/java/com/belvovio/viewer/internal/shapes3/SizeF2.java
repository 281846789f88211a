/*
 * Mutable pair of width and height doubles with value equality. copy, clone and Clone all return a
 * new instance filled by copyTo, so callers can take independent snapshots before mutating one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SizeF2 extends AbstractValueProvider {
	private double height;

	private double width;

	public SizeF2() {
	}

	public final double getHeight() {
		return height;
	}

	public final void setHeight(double value) {
		height = value;
	}

	public final double getWidth() {
		return width;
	}

	public final void setWidth(double value) {
		width = value;
	}

	public SizeF2(double width, double height) {
		this.height = height;
		this.width = width;
	}

	@Override
	public String toString() {
		// Prints each value with one decimal place, for example "Width = 3.0 Height = 1.5".
		return StringUtil.format("Width = {0:0.0} Height = {1:0.0}", Double.valueOf(width),
				Double.valueOf(height));
	}

	public void copyTo(SizeF2 value) {
		value.height = height;
		value.width = width;
	}

	public SizeF2 copy() {
		SizeF2 value = new SizeF2();
		copyTo(value);
		return value;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean isEqualTo(SizeF2 other) {
		// Uses ==, so a NaN size is never equal through this path, although equals still returns
		// true for the same reference.
		return other.height == height && other.width == width;
	}

	@Override
	public int hashCode() {
		return HashUtil.combine(height, width);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof SizeF2)) {
			return false;
		}
		return isEqualTo((SizeF2) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
