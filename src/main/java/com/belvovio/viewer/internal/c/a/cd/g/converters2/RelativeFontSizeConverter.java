/*
 * Converts the relative font-size keywords smaller and larger to RelativeFontSize constants and
 * back. fromCss normalizes the keyword, finds its table index and stores the constant in
 * result[0]. toCss numbers them the other way round: code 0 gives "larger" and code 1 gives
 * "smaller".
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class RelativeFontSizeConverter extends KeywordConverter
{
	/**
	 * Index 0 is "smaller" and index 1 is "larger". This order is used only by fromCss.
	 */
	private static final StringIndexMap relativeFontSizeKeywords = new StringIndexMap("smaller", "larger");

	public String toCss(com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize value)
	{
		switch (value.getValue())
		{
			case 0:
				return "larger";
			case 1:
				return "smaller";
			default:
				// Codes other than 0 or 1 throw, naming "value".
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * A match writes result[0], so the array needs a slot.
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize[] result)
	{
		switch (relativeFontSizeKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize.SMALLER;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize.LARGER;
				return true;
			default:
				// An unmatched keyword throws with "token" rather than returning false.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The cast works only for a runtime RelativeFontSize[] array; otherwise it throws
		// ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.c.a.cd.g.converters2.RelativeFontSize)value);
	}
}
