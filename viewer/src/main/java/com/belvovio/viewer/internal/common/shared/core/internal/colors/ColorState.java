package com.belvovio.viewer.internal.common.shared.core.internal.colors;

/**
 * Holds the current color settings. Nothing here checks that count matches colorSpace.
 */
public class ColorState {
	private Object colorSpace;
	private Object pattern;
	private int count;
	private int level;

	/**
	 Gets or sets the current color space.
	 */
	public final Object getColorSpace() {
		return this.colorSpace;
	}

	public final void setColorSpace(Object value) {
		this.colorSpace = value;
	}

	/**
	 Gets or sets the current pattern object.
	 */
	public final Object getPattern() {
		return this.pattern;
	}

	public final void setPattern(Object value) {
		this.pattern = value;
	}

	/**
	 Gets or sets the number of color components that the current color space accepts.
	 <value>The component count.</value>
	 */
	public final int getCount() {
		return this.count;
	}

	public final void setCount(int value) {
		this.count = value;
	}

	/**
	 Gets or sets the level of the current color space.
	 <value>The level.</value>
	 */
	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	/**
	 Creates a copy of current instance.
	 */
	public final ColorState copy() {
		// Shallow copy: the copy and the original share the same colorSpace and pattern objects.
		ColorState result = new ColorState();
		result.colorSpace = this.colorSpace;
		result.pattern = this.pattern;
		result.count = this.count;
		result.level = this.level;

		return result;
	}
}
