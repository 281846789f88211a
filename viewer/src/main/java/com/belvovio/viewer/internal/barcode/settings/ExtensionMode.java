/*
 * Extension modes whose codes are exposed through getValue: NONE is 0, and each other mode carries
 * the number in its name.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum ExtensionMode {
	NONE(0),
	CODE_903(903),
	CODE_904(904),
	CODE_905(905);

	private final int value;

	ExtensionMode(int value_) {
		value = value_;
	}

	public int getValue() {
		return value;
	}
}
