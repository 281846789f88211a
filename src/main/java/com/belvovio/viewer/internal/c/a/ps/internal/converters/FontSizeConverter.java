/*
 * Parses and formats the eight absolute font-size keywords, from "xx-small" to "xxx-large", as
 * FontSizeKeyword constants. Parsing goes through a static keyword table that all instances share,
 * and formatting switches on getValue().
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.FontSizeKeyword;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class FontSizeConverter extends AbstractKeywordConverter<FontSizeKeyword>
{
	/**
	 * Kept in size order, smallest first. The switch in tryParse maps index 7, "xxx-large", to
	 * XXX_LARGE, so a new keyword belongs at the end unless every case is renumbered.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"xx-small",
			"x-small",
			"small",
			"medium",
			"large",
			"x-large",
			"xx-large",
			"xxx-large"
	);

	@Override
	public boolean tryParse(String source, FontSizeKeyword[] result)
	{
		// result[0] is assigned only on a match. For a word missing from the table the method
		// returns false, and the caller must check that before reading the array.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = FontSizeKeyword.XX_SMALL;
				return true;

			case 1:
				result[0] = FontSizeKeyword.X_SMALL;
				return true;

			case 2:
				result[0] = FontSizeKeyword.SMALL;
				return true;

			case 3:
				result[0] = FontSizeKeyword.MEDIUM;
				return true;

			case 4:
				result[0] = FontSizeKeyword.LARGE;
				return true;

			case 5:
				result[0] = FontSizeKeyword.X_LARGE;
				return true;

			case 6:
				result[0] = FontSizeKeyword.XX_LARGE;
				return true;

			case 7:
				result[0] = FontSizeKeyword.XXX_LARGE;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(FontSizeKeyword value)
	{
		// The lookup is by getValue() number, not by constant identity, so 3 formats as "medium"
		// whichever constant carries that number. A number outside 0 to 7 throws
		// ArgumentException, and a null value throws NullPointerException.
		switch (value.getValue())
		{
			case 0:
			{
				return "xx-small";
			}

			case 1:
			{
				return "x-small";
			}

			case 2:
			{
				return "small";
			}

			case 3:
			{
				return "medium";
			}

			case 4:
			{
				return "large";
			}

			case 5:
			{
				return "x-large";
			}

			case 6:
			{
				return "xx-large";
			}

			case 7:
			{
				return "xxx-large";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
