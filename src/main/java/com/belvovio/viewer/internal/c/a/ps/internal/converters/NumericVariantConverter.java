/*
 * Converts nine numeric glyph keywords, such as "lining-nums" and "slashed-zero", to
 * NumericVariant constants and back, one keyword per tryParse call. Matching runs on
 * StringFormatter.toLower(source) against a static table, and the index found selects the
 * constant. format turns getValue() back into text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.NumericVariant;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class NumericVariantConverter extends AbstractKeywordConverter<NumericVariant>
{
	/**
	 * Nine entries, indexes 0 to 8. The cases in tryParse and in format both stop at 8, so adding
	 * a keyword means extending both switches.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"normal",
			"lining-nums",
			"oldstyle-nums",
			"proportional-nums",
			"tabular-nums",
			"diagonal-fractions",
			"stacked-fractions",
			"ordinal",
			"slashed-zero"
	);

	@Override
	public boolean tryParse(String source, NumericVariant[] result)
	{
		// Example: "tabular-nums" is at index 4 and yields TABULAR_NUMS. A keyword not in the
		// table hits the default case and returns false, leaving result[0] as it was.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = NumericVariant.NORMAL;
				return true;

			case 1:
				result[0] = NumericVariant.LINING_NUMS;
				return true;

			case 2:
				result[0] = NumericVariant.OLDSTYLE_NUMS;
				return true;

			case 3:
				result[0] = NumericVariant.PROPORTIONAL_NUMS;
				return true;

			case 4:
				result[0] = NumericVariant.TABULAR_NUMS;
				return true;

			case 5:
				result[0] = NumericVariant.DIAGONAL_FRACTIONS;
				return true;

			case 6:
				result[0] = NumericVariant.STACKED_FRACTIONS;
				return true;

			case 7:
				result[0] = NumericVariant.ORDINAL;
				return true;

			case 8:
				result[0] = NumericVariant.SLASHED_ZERO;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(NumericVariant value)
	{
		// A null value throws NullPointerException at getValue(). A number outside 0 to 8 throws
		// ArgumentException named "value".
		switch (value.getValue())
		{
			case 0:
			{
				return "normal";
			}

			case 1:
			{
				return "lining-nums";
			}

			case 2:
			{
				return "oldstyle-nums";
			}

			case 3:
			{
				return "proportional-nums";
			}

			case 4:
			{
				return "tabular-nums";
			}

			case 5:
			{
				return "diagonal-fractions";
			}

			case 6:
			{
				return "stacked-fractions";
			}

			case 7:
			{
				return "ordinal";
			}

			case 8:
			{
				return "slashed-zero";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
