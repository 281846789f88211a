/*
 * Line styles for frames, with codes 0 to 4 in declaration order that are exposed through
 * getValue.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum LineStyle
{
	SOLID(0),
	DASH(1),
	DOT(2),
	DASH_DOT(3),
	DASH_DOT_DOT(4);

	private final int value;

	LineStyle(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
