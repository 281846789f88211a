package com.belvovio.viewer.internal.c.a.pd.internal.text2;

import com.belvovio.viewer.internal.c.a.pd.internal.fox.NamespaceConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Formats the first four values of each row of a two-dimensional array of integers into a text.
 * Values are separated by spaces; a run of zeros is written as Z followed by the number of zeros,
 * a single zero is written as 0.
 */
public class RangeFormatter extends NamespaceConstants
{

	// Constructor

	private RangeFormatter()
	{

	}

	// Range Formatting

	/**
	 * Formats a two-dimensional array of integers in the specified range into a text.
	 *
	 * @param hlines The rows to be formatted.
	 * @param count  The number of rows.
	 * @return The range formatted as a text.
	 */
	public static String format(int[][] hlines, int count)
	{
		TextBuilder builder = new TextBuilder();

		int nz = 0;

		// The row count comes first. For example, rows {1,0,0,0} and {0,0,0,5} give "2 1 Z6 5".
		builder.append(count);

		for (int i = 0; i < count; i++)
		{
			int[] values = hlines[i];

			// Only the first four values of each row are read, so every row must hold at least
			// four.
			for (int j = 0; j < 4; j++)
			{
				int value = values[j];

				if (value != 0)
				{
					appendRun(builder, nz, value);
					nz = 0;
				}
				else
				{
					// Zero runs are not reset per row, so they continue across row boundaries.
					nz++;
				}
			}
		}

		// Writes any trailing zeros. A value of 0 adds no number.
		appendRun(builder, nz, 0);

		return builder.toString();
	}

	private static void appendRun(TextBuilder builder, int nz, int value)
	{
		appendCount(builder, nz);

		appendValue(builder, value);
	}

	private static void appendCount(TextBuilder builder, int nz)
	{
		if (nz > 0)
		{
			builder.append(' ');

			if (nz == 1)
			{
				builder.append('0');
			}
			else
			{
				builder.append('Z');
				builder.append(nz);
			}
		}
	}

	private static void appendValue(TextBuilder builder, int value)
	{
		if (value != 0)
		{
			builder.append(' ');
			builder.append(value);
		}
	}
}
