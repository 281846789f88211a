/*
 * Converts page-size keywords to PageSize2 constants and back. fromCss normalizes the keyword,
 * finds its index among the eight table entries and stores the matching constant in result[0].
 * toCss maps getValue() codes 0 to 7 to keywords in the same order as the table. The output
 * spelling differs from the table, because toCss writes the ISO names in upper case ("A4") while
 * the table holds them in lower case ("a4").
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PageSize2Converter extends KeywordConverter
{
	/**
	 * Entries are lower case, so whether an input like "A4" matches depends on what
	 * Strings.normalize does to it before indexOf.
	 */
	private static final StringIndexMap pageSizeKeywords = new StringIndexMap("a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2 value)
	{
		// For example, code 1 gives "A4", and code 5 gives "letter" in lower case.
		switch (value.getValue())
		{
			case 0:
				return "A5";
			case 1:
				return "A4";
			case 2:
				return "A3";
			case 3:
				return "B5";
			case 4:
				return "B4";
			case 5:
				return "letter";
			case 6:
				return "legal";
			case 7:
				return "ledger";
			default:
				// Codes outside 0 to 7 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the caller must supply at least one slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2[] result)
	{
		switch (pageSizeKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.A5;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.A4;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.A3;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.B5;
				return true;
			case 4:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.B4;
				return true;
			case 5:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.LETTER;
				return true;
			case 6:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.LEGAL;
				return true;
			case 7:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2.LEDGER;
				return true;
			default:
				// An unmatched keyword throws with "value" rather than returning false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The array cast works only for a runtime PageSize2[] array; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.PageSize2)value);
	}
}
