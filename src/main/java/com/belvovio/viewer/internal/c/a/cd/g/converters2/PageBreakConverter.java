/*
 * Converts CSS page-break keywords to PageBreak constants and back. fromCss normalizes the
 * keyword, finds its index in the alphabetically ordered table and stores the constant in
 * result[0]. toCss turns a getValue() code into a keyword using a separate order, with 0 as "auto"
 * and 1 as "always". Both directions reject unknown input by throwing with the argument name
 * "value".
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PageBreakConverter extends KeywordConverter
{
	/**
	 * The index order here is alphabetical and is used only by fromCss; for example, "avoid" sits
	 * at index 2 and yields AVOID.
	 */
	private static final StringIndexMap pageBreakKeywords = new StringIndexMap("always", "auto", "avoid", "left", "right");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak value)
	{
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "always";
			case 2:
				return "avoid";
			case 3:
				return "left";
			case 4:
				return "right";
			default:
				// Codes outside 0 to 4 throw.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the array needs at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak[] result)
	{
		switch (pageBreakKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak.ALWAYS;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak.AUTO;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak.AVOID;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak.LEFT;
				return true;
			case 4:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak.RIGHT;
				return true;
			default:
				// A keyword not in the table throws, again naming "value", rather than returning
				// false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast requires a runtime PageBreak[] array; any other BitFlags[] throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.PageBreak)value);
	}
}
