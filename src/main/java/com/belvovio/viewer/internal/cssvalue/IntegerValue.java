package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.IntUtils;

/**
 * Represents a CSS integer value.
 */
public class IntegerValue extends AbstractCssValue {
	/**
	 * Holds the underlying integer value.
	 */
	private int value;

	/**
	 * Intializes a new instance of the IntegerValue class.
	 * @param parent The parent term.
	 * @param value  The value of the property.
	 */
	public IntegerValue(CssTerm parent, int value) {
		// Type 13 is the integer term type; MediaQueryParser maps it to NumberWithUnit with unit
		// 1.
		super((short) 13, parent);
		this.value = value;
	}

	/**
	 * Gets the integer value.
	 */
	@Override
	public int getIntValue() {
		return this.value;
	}

	/**
	 * Gets the float value.
	 */
	@Override
	public float getFloatValue() {
		// Widened to float, so values above 2^24 lose precision: 16777217 reads as 16777216.0.
		return this.value;
	}

	/**
	 * Converts the integer value to an invariant string.
	 */
	@Override
	public String toString() {
		return IntUtils.toStringInvariant(getIntValue());
	}
}
