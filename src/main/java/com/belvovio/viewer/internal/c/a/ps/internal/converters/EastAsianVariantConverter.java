/*
 * Maps ten East Asian variant keywords to and from EastAsianVariant constants. tryParse looks up
 * StringFormatter.toLower(source) in a keyword table and writes the matching constant into the
 * caller's one-element array. format picks the text from the constant's getValue() number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.EastAsianVariant;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class EastAsianVariantConverter extends AbstractKeywordConverter<EastAsianVariant>
{
	/**
	 * Order matters here: tryParse's case labels rely on each keyword's index, so inserting a word
	 * shifts every later mapping. For example, "ruby" sits at index 9 and maps to RUBY.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"normal",
			"jis78",
			"jis83",
			"jis90",
			"jis04",
			"simplified",
			"traditional",
			"full-width",
			"proportional-width",
			"ruby"
	);

	@Override
	public boolean tryParse(String source, EastAsianVariant[] result)
	{
		// result must have at least one slot. It is written only on a match, so after a false
		// return result[0] still holds whatever the caller put there.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = EastAsianVariant.NORMAL;
				return true;

			case 1:
				result[0] = EastAsianVariant.JIS78;
				return true;

			case 2:
				result[0] = EastAsianVariant.JIS83;
				return true;

			case 3:
				result[0] = EastAsianVariant.JIS90;
				return true;

			case 4:
				result[0] = EastAsianVariant.JIS04;
				return true;

			case 5:
				result[0] = EastAsianVariant.SIMPLIFIED;
				return true;

			case 6:
				result[0] = EastAsianVariant.TRADITIONAL;
				return true;

			case 7:
				result[0] = EastAsianVariant.FULL_WIDTH;
				return true;

			case 8:
				result[0] = EastAsianVariant.PROPORTIONAL_WIDTH;
				return true;

			case 9:
				result[0] = EastAsianVariant.RUBY;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(EastAsianVariant value)
	{
		// A null value fails here with NullPointerException before the switch. A number outside 0
		// to 9 reaches the default case and throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
			{
				return "normal";
			}

			case 1:
			{
				return "jis78";
			}

			case 2:
			{
				return "jis83";
			}

			case 3:
			{
				return "jis90";
			}

			case 4:
			{
				return "jis04";
			}

			case 5:
			{
				return "simplified";
			}

			case 6:
			{
				return "traditional";
			}

			case 7:
			{
				return "full-width";
			}

			case 8:
			{
				return "proportional-width";
			}

			case 9:
			{
				return "ruby";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
