package com.belvovio.viewer.internal.cssvalue;

/**
 * Represents a CSS string term of type 35.
 */
public class IdentifierValue extends AbstractCssValue {
	/**
	 * Holds the underlying string value.
	 */
	private String value;

	/**
	 * Intializes a new instance of the IdentifierValue class.
	 *
	 * @param parent The parent term.
	 * @param value  The value of the property.
	 */
	public IdentifierValue(CssTerm parent, String value) {
		// Type 35 is the kind MediaQueryParser turns into StringValue.ofStringTyped. toString
		// returns the stored value unchanged.
		super((short) 35, parent);
		this.value = value;
	}

	/**
	 * Gets the string value.
	 */
	@Override
	public String getStringValue() {
		return this.value;
	}

	/**
	 * Returns the string value.
	 */
	@Override
	public String toString() {
		return this.getStringValue();
	}
}
