/*
 * Converts CSS position keywords to PositionMode constants and back. fromCss normalizes the
 * keyword, finds its index in the alphabetical table and writes the constant into result[0]. toCss
 * uses a separate code order: 0 is static, 1 relative, 2 absolute and 3 fixed. Unknown input in
 * either direction throws, naming "value".
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PositionModeConverter extends KeywordConverter
{
	/**
	 * The alphabetical order serves only fromCss; for example, "fixed" is found at index 1 and
	 * gives FIXED, while toCss code 1 means "relative".
	 */
	private static final StringIndexMap positionModeKeywords = new StringIndexMap("absolute", "fixed", "relative", "static");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode value)
	{
		switch (value.getValue())
		{
			case 0:
				return "static";
			case 1:
				return "relative";
			case 2:
				return "absolute";
			case 3:
				return "fixed";
			default:
				// Codes outside 0 to 3 throw.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so at least one slot is required.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode[] result)
	{
		switch (positionModeKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode.ABSOLUTE;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode.FIXED;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode.RELATIVE;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode.STATIC;
				return true;
			default:
				// An unmatched keyword throws rather than returning false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires the caller's runtime array to be a PositionMode[]; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionMode)value);
	}
}
