/*
 * Converts the two background-mix keywords to CssKeywordValue.KeywordOption values and back.
 * fromCss passes the keyword through Strings.normalize, finds its index in the keyword table and
 * writes FIRST or SECOND into result[0]. toCss picks a string from the option's getValue(). The
 * BitFlags overrides cast and forward to these typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class BackgroundMix extends KeywordConverter
{
	/**
	 * fromCss switches on these positions, so "mix" at index 0 gives FIRST and "repeat" at index 1
	 * gives SECOND; reordering the entries changes that mapping.
	 */
	private static final StringIndexMap backgroundMixKeywords = new StringIndexMap("mix", "repeat");

	public String toCss(com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption value)
	{
		switch (value.getValue())
		{
			case 0:
				return "mix";
			case 1:
				return "repeat";
			default:
				// Any getValue() other than 0 or 1 throws, naming the "value" argument.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * result must have at least one slot, because a match writes to result[0].
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption[] result)
	{
		switch (backgroundMixKeywords.indexOf(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.normalize(keyword)))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption.FIRST;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption.SECOND;
				return true;
			default:
				// A keyword not in the table throws instead of returning false, so callers see
				// either true or an exception.
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("token");
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The array cast works only when the runtime array is a KeywordOption[]; any other
		// BitFlags[] throws ClassCastException before the lookup runs.
		return fromCss(keyword, (com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.css.value.CssKeywordValue.KeywordOption)value);
	}
}
