/*
 * Holds one laid-out box: position, size, baseline, descent, line number and character index, set
 * only by the constructors because there are no setters. copy, clone and Clone each return a new
 * box with the same eight fields, and equals and hashCode both use all eight, so a copy compares
 * equal to its source and hashes the same.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

class LayoutBox extends CloneBase {
	private float left;
	private float top;
	private float width;
	private float height;
	private float baseline;
	private int lineNumber;
	private int charIndex;
	private float descent;

	/**
	 * The no-argument form leaves every field at zero.
	 */
	public LayoutBox() {
	}

	public LayoutBox(float left, float top, float width, float height, int charIndex, int lineNumber, float baseline,
			float descent) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.charIndex = charIndex;
		this.lineNumber = lineNumber;
		this.baseline = baseline;
		this.descent = descent;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public int getCharIndex() {
		return charIndex;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public float getBaseline() {
		return baseline;
	}

	public LayoutBox copy() {
		return new LayoutBox(left, top, width, height, charIndex, lineNumber, baseline, descent);
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean sameValues(LayoutBox other) {
		// Floats are compared with ==, so 0.0f and -0.0f count as the same value.
		return other.getLeft() == left && other.getTop() == top && other.width == width && other.height == height
				&& other.baseline == baseline && other.lineNumber == lineNumber && other.charIndex == charIndex
				&& other.descent == descent;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof LayoutBox)) {
			return false;
		}
		return sameValues((LayoutBox) obj);
	}

	@Override
	public int hashCode() {
		int h = floatHash(left);
		h = 31 * h + floatHash(top);
		h = 31 * h + floatHash(width);
		h = 31 * h + floatHash(height);
		h = 31 * h + floatHash(baseline);
		h = 31 * h + lineNumber;
		h = 31 * h + charIndex;
		h = 31 * h + floatHash(descent);
		return h;
	}

	private static int floatHash(float value) {
		// Zero is mapped to 0 explicitly because -0.0f and 0.0f have different bit patterns but
		// compare equal in sameValues; without this, two equal boxes could get different hash
		// codes.
		return value == 0.0f ? 0 : Float.floatToIntBits(value);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
