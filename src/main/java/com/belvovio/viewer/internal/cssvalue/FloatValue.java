package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Represents a CSS float value.
 */
public class FloatValue extends AbstractCssValue {
	/**
	 * Holds the underlying float value.
	 */
	private float value;

	/**
	 * Intializes a new instance of the FloatValue class.
	 *
	 * @param type   The type of the property.
	 * @param value  The value of the property.
	 * @param parent The parent term.
	 */
	public FloatValue(short type, float value, CssTerm parent) {
		// The type is stored as given, so one class serves every float term kind; MediaQueryParser
		// reads it to choose the unit.
		super(type, parent);
		this.value = value;
	}

	/**
	 * Gets the float value.
	 */
	@Override
	public float getFloatValue() {
		return this.value;
	}

	/**
	 * Converts the float value to an invariant string.
	 */
	@Override
	public String toString() {
		return FloatUtil.toStringInvariant(getFloatValue());
	}
}
