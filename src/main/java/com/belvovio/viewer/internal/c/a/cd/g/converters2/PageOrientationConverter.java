/*
 * Converts CSS page orientation keywords to PageOrientation constants and back. fromCss normalizes
 * the keyword, finds its index in the three-entry table and writes the constant into result[0].
 * toCss switches on getValue(), and its codes 0, 1 and 2 follow the same order as the table: auto,
 * landscape, portrait.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PageOrientationConverter extends KeywordConverter
{
	/**
	 * For example, "portrait" is found at index 2, and fromCss stores PORTRAIT.
	 */
	private static final StringIndexMap pageOrientationKeywords = new StringIndexMap("auto", "landscape", "portrait");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation value)
	{
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "landscape";
			case 2:
				return "portrait";
			default:
				// Codes other than 0 to 2 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the array must have at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation[] result)
	{
		switch (pageOrientationKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation.AUTO;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation.LANDSCAPE;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation.PORTRAIT;
				return true;
			default:
				// An unknown keyword throws rather than returning false, so true is the only value
				// this method returns.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires the runtime array to be a PageOrientation[]; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.PageOrientation)value);
	}
}
