/*
 * Holds a paint colour as three float components, with a colour-space code, an optional pattern
 * and an alpha flag. Every constructor first resets the colour space to 0, which is RGB in
 * ColorSpaceType. It then keeps only the components that fall in range. copy rebuilds the brush
 * through the float constructor and deep-copies the pattern. equals and hashCode switch on the
 * colour space: in the Pattern space (5) brushes compare by pattern identity, and in every other
 * space they compare by components and alpha.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.delegates.EnumUtil;

public class Brush2 {

	/**
	 * Components that a constructor rejects stay at the float default 0.
	 */
	private float first, second, third;

	private int colorSpace = 0;
	/**
	 * Compared by reference in equals, but deep-copied in copy, so a copied brush in the Pattern
	 * space is not equal to its source.
	 */
	private GraphicsState2 pattern;
	private boolean alpha = false;

	private void reset() {
		colorSpace = 0;
	}

	public float getFirst() {
		return this.first;
	}

	public float getSecond() {
		return this.second;
	}

	public float getThird() {
		return this.third;
	}

	public int getColorSpace() {
		return this.colorSpace;
	}

	public void setColorSpace(int value) {
		this.colorSpace = value;
	}

	public GraphicsState2 getPattern() {
		return this.pattern;
	}

	public void setPattern(GraphicsState2 value) {
		this.pattern = value;
	}

	public boolean isAlpha() {
		return this.alpha;
	}

	public void setAlpha(boolean value) {
		this.alpha = value;
	}

	public Brush2() {
		reset();
	}

	/**
	 * Each component is kept only if it lies from 0 to 255, and otherwise stays 0. For example,
	 * Brush2(300, 10, -2) gives components 0, 10 and 0.
	 */
	public Brush2(short first, short second, short third) {
		reset();
		if (first > -1 && first < 256) {
			this.first = first;
		}
		if (second > -1 && second < 256) {
			this.second = second;
		}
		if (third > -1 && third < 256) {
			this.third = third;
		}
	}

	public Brush2(int first, int second, int third) {
		reset();
		if (first > -1 && first < 256) {
			this.first = first;
		}
		if (second > -1 && second < 256) {
			this.second = second;
		}
		if (third > -1 && third < 256) {
			this.third = third;
		}
	}

	/**
	 * The float bounds are open, so a value such as -0.5f or 255.5f is kept, while -1f and 256f
	 * are rejected.
	 */
	public Brush2(float first, float second, float third) {
		reset();
		if (first > -1 && first < 256) {
			this.first = first;
		}
		if (second > -1 && second < 256) {
			this.second = second;
		}
		if (third > -1 && third < 256) {
			this.third = third;
		}
	}

	/**
	 * The components pass through the float constructor again. A value it would reject is one that
	 * was never stored in the first place, so they carry over unchanged.
	 */
	public final Object copy() {
		Brush2 copy = new Brush2(this.first, this.second, this.third);

		copy.setColorSpace(this.colorSpace);
		copy.alpha = this.alpha;

		if (this.pattern != null) {
			copy.setPattern(((GraphicsState2) this.pattern.copy()));
		}

		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast assumes obj is a Brush2.
		Brush2 other = (Brush2) obj;
		if (EnumUtil.isSameEnumValue(ColorSpaceType.class, this.colorSpace,
				ColorSpaceType.class, other.getColorSpace())) {
			// colour space 5 is Pattern: patterns compare by reference
			if (EnumUtil.isSameEnumValue(ColorSpaceType.class, this.colorSpace,
					ColorSpaceType.class, 5L)) {
				if (this.pattern == other.getPattern()) {
					return true;
				}
			} else if (this.first == other.getFirst()
					&& this.second == other.getSecond()
					&& this.third == other.getThird()
					&& this.alpha == other.alpha) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (EnumUtil.isSameEnumValue(ColorSpaceType.class, this.colorSpace,
				ColorSpaceType.class, 5L)) {
			return System.identityHashCode(this.pattern);
		}
		// Adding 0.0f turns -0.0f into +0.0f. The == checks in equals treat the two zeros as
		// equal, and after this step they also hash the same.
		int result = Float.hashCode(this.first + 0.0f);
		result = 31 * result + Float.hashCode(this.second + 0.0f);
		result = 31 * result + Float.hashCode(this.third + 0.0f);
		return 31 * result + (this.alpha ? 1 : 0);
	}

}
