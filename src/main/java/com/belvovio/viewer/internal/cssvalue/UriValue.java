package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a CSS URI value.
 */
public class UriValue extends AbstractCssValue {
	/**
	 * Holds the underlying string value.
	 */
	private String value;

	/**
	 * Intializes a new instance of the UriValue class.
	 *
	 * @param parent The parent term.
	 * @param value  The value of the property.
	 */
	public UriValue(CssTerm parent, String value) {
		// Type 24 marks URI terms; getStringValue returns the text without the uri( ) wrapper.
		super((short) 24, parent);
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
	 * Returns the value wrapped in uri(...).
	 */
	@Override
	public String toString() {
		// The stored value is wrapped as is, with no quotes or escaping; for example a.png gives
		// uri(a.png).
		return StringUtil.concat("uri(", this.getStringValue(), ")");
	}
}
