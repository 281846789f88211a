/*
 * Converts ten ligature keywords, including paired on and off forms such as "common-ligatures" and
 * "no-common-ligatures", to LigaturesVariant constants and back. Each tryParse call handles one
 * keyword: a space-separated list is passed whole to the lookup, whose table holds only single
 * keywords. format turns the constant's getValue() number back into text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.LigaturesVariant;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class LigaturesConverter extends AbstractKeywordConverter<LigaturesVariant>
{
	/**
	 * Each "no-" form sits right after its positive form. Indexes 2, 4, 6 and 8 are the enabling
	 * keywords, and the next odd index turns the same feature off. "normal" and "none" take 0 and
	 * 1.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"normal",
			"none",
			"common-ligatures",
			"no-common-ligatures",
			"discretionary-ligatures",
			"no-discretionary-ligatures",
			"historical-ligatures",
			"no-historical-ligatures",
			"contextual",
			"no-contextual"
	);

	@Override
	public boolean tryParse(String source, LigaturesVariant[] result)
	{
		// Anything not in the table returns false without writing result[0]. The case labels must
		// stay in step with the table order above.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = LigaturesVariant.NORMAL;
				return true;

			case 1:
				result[0] = LigaturesVariant.NONE;
				return true;

			case 2:
				result[0] = LigaturesVariant.COMMON_LIGATURES;
				return true;

			case 3:
				result[0] = LigaturesVariant.NO_COMMON_LIGATURES;
				return true;

			case 4:
				result[0] = LigaturesVariant.DISCRETIONARY_LIGATURES;
				return true;

			case 5:
				result[0] = LigaturesVariant.NO_DISCRETIONARY_LIGATURES;
				return true;

			case 6:
				result[0] = LigaturesVariant.HISTORICAL_LIGATURES;
				return true;

			case 7:
				result[0] = LigaturesVariant.NO_HISTORICAL_LIGATURES;
				return true;

			case 8:
				result[0] = LigaturesVariant.CONTEXTUAL;
				return true;

			case 9:
				result[0] = LigaturesVariant.NO_CONTEXTUAL;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(LigaturesVariant value)
	{
		// Uses the same numbering as the keyword table. Value 5 formats as
		// "no-discretionary-ligatures", the keyword tryParse finds at index 5. Any other number
		// outside 0 to 9 throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
			{
				return "normal";
			}

			case 1:
			{
				return "none";
			}

			case 2:
			{
				return "common-ligatures";
			}

			case 3:
			{
				return "no-common-ligatures";
			}

			case 4:
			{
				return "discretionary-ligatures";
			}

			case 5:
			{
				return "no-discretionary-ligatures";
			}

			case 6:
			{
				return "historical-ligatures";
			}

			case 7:
			{
				return "no-historical-ligatures";
			}

			case 8:
			{
				return "contextual";
			}

			case 9:
			{
				return "no-contextual";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
