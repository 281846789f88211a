/*
 * Three caption positions with codes 0 to 2; copyValues returns a new array each call.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum TextPosition
{
	BELOW(0),
	ABOVE(1),
	NONE(2);
	public static TextPosition[] copyValues()
	{
		return (TextPosition[]) values().clone();
	}

	private final int value;

	TextPosition(int value) {
		this.value = value;
	}
}
