/*
 * Converts the position-anchor keywords start, first and last to PositionAnchor constants and
 * back. fromCss normalizes the keyword, finds its index in the table and stores the constant in
 * result[0]. toCss maps getValue() codes 0, 1 and 2 in that same order. The BitFlags overrides
 * cast their arguments and forward to these typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PositionAnchorConverter extends KeywordConverter
{
	/**
	 * The table order matches the toCss codes, so "last" is index 2 in both directions.
	 */
	private static final StringIndexMap positionAnchorKeywords = new StringIndexMap("start", "first", "last");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor value)
	{
		switch (value.getValue())
		{
			case 0:
				return "start";
			case 1:
				return "first";
			case 2:
				return "last";
			default:
				// Codes other than 0 to 2 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the array needs at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor[] result)
	{
		switch (positionAnchorKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor.START;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor.FIRST;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor.LAST;
				return true;
			default:
				// An unknown keyword throws with "token", so callers never receive false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires a runtime PositionAnchor[] array; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.PositionAnchor)value);
	}
}
