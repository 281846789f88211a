/*
 * Reads a semicolon-separated metrics string once, in the constructor, into four read-only values:
 * a width value, a height value, a name and an array of widths. Each entry is trimmed of spaces
 * and split on single spaces. The first token of every entry is skipped. The remaining tokens are
 * read as invariant-culture numbers or, for the name, kept as text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;

// Parses font metrics from a semicolon-separated text.
public class FontMetricsParser
{
	// Parses the specified text.
	public FontMetricsParser(String cmapText)
	{
		String[] entries = splitEntries(cmapText);

		// Only the first four entries are read and any extra ones are ignored; fewer than four
		// throw before any field is set.
		if (entries.length < 4)
		{
			throw new ArgumentException3("Invalid format");
		}

		widthValue = parseValue(entries[0]);
		heightValue = parseValue(entries[1]);
		widths = parseWidths(entries[3]);
		name = parseName(entries[2]);
	}

	private static double parseValue(String entry)
	{
		return parseNumber(StringHelper.split(entry, ' ')[1]);
	}

	private static double[] parseWidths(String entry)
	{
		String[] numbers = StringHelper.split(entry, ' ');
		// There is one slot per token after the first, so "X 250 300" gives {250, 300}, and an
		// entry with a single token gives an empty array.
		double[] result = new double[numbers.length - 1];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = parseNumber(numbers[i + 1]);
		}
		return result;
	}

	private static double parseNumber(String entry)
	{
		// The invariant culture keeps the parse independent of the machine's locale settings.
		return DoubleHelper.parse(entry, CultureInfo.getInvariantCulture());
	}

	private static String parseName(String entry)
	{
		return StringHelper.split(entry, ' ')[1];
	}

	private static String[] splitEntries(String text)
	{
		String[] entries = StringHelper.split(text, ';');

		for (int i = 0; i < entries.length; i++)
		{
			// Trimming matters because text such as "a; b" would otherwise leave " b", whose split
			// would start with an empty token and shift every index by one.
			entries[i] = StringHelper.trim(entries[i], new char[]{' '});
		}

		return entries;
	}

	// Gets the width value.
	public double getWidthValue()
	{
		return this.widthValue;
	}
	private double widthValue;

	public double[] getWidths()
	{
		return this.widths;
	}
	private double[] widths;

	// Gets the name of the font.
	public String getName()
	{
		return this.name;
	}
	private String name;

	// Gets the height of the font.
	public double getHeightValue()
	{
		return this.heightValue;
	}
	private double heightValue;

}
