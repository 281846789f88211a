package com.belvovio.viewer.internal.pdf;

import java.util.HashMap;
import java.util.Map;

public enum TextAlignment
{
	None(0),

	/**
	 * Left text alignment.
	 */
	Left(1),

	/**
	 * Centered text alignment.
	 */
	Center(2),

	/**
	 * Right text alignment.
	 */
	Right(3),

	/**
	 * Justified text alignment.
	 */
	Justify(4),

	/**
	 * Full justified text alignment.
	 */
	FullJustify(5);

	private final int value;

	/**
	 * Maps each numeric value to its constant. It is filled once when the class loads.
	 */
	private static Map<Integer, TextAlignment> valueMap = new HashMap<Integer, TextAlignment>();

	static
	{
		for (TextAlignment enumValue : TextAlignment.getValues())
		{
			valueMap.put(enumValue.value, enumValue);
		}
	}

	public static TextAlignment[] getValues()
	{
		// Returns a copy, so callers cannot change the shared values array.
		return TextAlignment.values().clone();
	}

	TextAlignment(int value)
	{
		this.value = value;
	}
}
