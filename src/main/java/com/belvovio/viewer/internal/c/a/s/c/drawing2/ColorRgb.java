/*
 * Mutable three-byte colour whose copy, clone and Clone all return a fresh instance filled by
 * copyTo, and whose equals compares the three channels.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * RGB structure
 */
public class ColorRgb extends com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider {
	public byte red;
	public byte green;
	public byte blue;

	/**
	 * Overwrites all three channels of dest, so a null dest throws NullPointerException.
	 */
	public void copyTo(ColorRgb dest) {
		dest.red = red;
		dest.green = green;
		dest.blue = blue;
	}

	public ColorRgb copy() {
		ColorRgb dest = new ColorRgb();
		copyTo(dest);
		return dest;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsRgb(ColorRgb obj) {
		// Java bytes are signed, but == still matches them exactly, so a stored 0xFF (read as -1)
		// equals another 0xFF.
		return obj.red == this.red && obj.green == this.green && obj.blue == this.blue;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof ColorRgb)) {
			return false;
		}
		return equalsRgb((ColorRgb) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}

}
