/*
 * Converts the five-step level keywords, from x-low to x-high, to SizeLevel constants and back.
 * fromCss normalizes the keyword, finds its index in the table and writes the constant into
 * result[0]. toCss maps getValue() codes 0 to 4 in the same order as the table, so the two
 * directions share one numbering. The BitFlags overrides cast and forward to these typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class SizeLevelConverter extends KeywordConverter
{
	/**
	 * The order runs from lowest to highest; for example, "medium" is index 2 and matches toCss
	 * code 2.
	 */
	private static final StringIndexMap sizeLevelKeywords = new StringIndexMap("x-low", "low", "medium", "high", "x-high");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel value)
	{
		switch (value.getValue())
		{
			case 0:
				return "x-low";
			case 1:
				return "low";
			case 2:
				return "medium";
			case 3:
				return "high";
			case 4:
				return "x-high";
			default:
				// Codes outside 0 to 4 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the array must have at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel[] result)
	{
		switch (sizeLevelKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel.X_LOW;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel.LOW;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel.MEDIUM;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel.HIGH;
				return true;
			case 4:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel.X_HIGH;
				return true;
			default:
				// An unknown keyword throws with "token", so true is the only value this method
				// returns.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires the runtime array to be a SizeLevel[]; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.SizeLevel)value);
	}
}
