/*
 * Parses delimited text into int or double arrays, and maps an integer mode to an ItemKind. Both
 * parsers follow the same path: null or empty input gives null, and with no split characters the
 * whole string is parsed as one value. Otherwise the string is split with Regex2 and each part is
 * parsed in order into the matching slot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.enumerations.ItemKind;
import com.belvovio.viewer.internal.html.rendering.FormatSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class ValueParser
{

	// Constructor

	private ValueParser()
	{

	}

	// Value Parsing

	public static int[] parseInts(String s, String splitChars)
	{
		if (StringHelper.isNullOrEmpty(s))
		{
			return null;
		}

		// With no split characters, "12" gives a one-element array holding 12.
		if (StringHelper.isNullOrEmpty(splitChars))
		{
			return new int[] { IntParser.parse(s) };
		}

		String[] parts = Regex2.split(s, splitChars);

		// An empty split result also gives null, not an empty array.
		if (parts.length == 0)
		{
			return null;
		}
		else
		{
			int[] values = new int[parts.length];

			for (int i = 0; i < values.length; i++)
			{
				values[i] = IntParser.parse(parts[i]);
			}

			return values;
		}
	}

	public static double[] parseDoubles(String s, String splitChars)
	{
		if (StringHelper.isNullOrEmpty(s))
		{
			return null;
		}

		if (StringHelper.isNullOrEmpty(splitChars))
		{
			// The single value uses the same style flags and the shared FormatSettings format
			// provider as the split branch, so every double is read under one format.
			return new double[] { DoubleHelper.parse(s, 511,
					FormatSettings.getInstance().getFormatProvider()) };
		}

		String[] parts = Regex2.split(s, splitChars);

		int count = parts.length;
		if (count == 0)
		{
			return null;
		}
		else
		{
			double[] values = new double[count];

			for (int i = 0; i < count; i++)
			{
				values[i] = DoubleHelper.parse(parts[i], 511, FormatSettings.getInstance()
						.getFormatProvider());
			}

			return values;
		}
	}

	public static ItemKind toDirection(int mode)
	{
		// Only mode 0 maps to PRIMARY; every other value, negative ones included, gives SECONDARY.
		return mode == 0 ? ItemKind.PRIMARY : ItemKind.SECONDARY;
	}
}
