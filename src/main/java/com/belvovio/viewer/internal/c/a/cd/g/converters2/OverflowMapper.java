/*
 * Converts the keywords "visible", "hidden", "scroll" and "auto" to EnumSet41 constants and back.
 * toKeyword numbers them visible 0, hidden 1, scroll 2 and auto 3, while tokens lists them
 * alphabetically, so parse cannot use the index as the constant number.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet41;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class OverflowMapper extends KeywordConverter
{
	// Token order differs from the value order, so parse maps indices explicitly.
	private final static StringIndexMap tokens = new StringIndexMap("auto", "hidden", "scroll", "visible");

	public String toKeyword(EnumSet41 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "visible";
			case 1:
				return "hidden";
			case 2:
				return "scroll";
			case 3:
				return "auto";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Index 0 ("auto") becomes Value3 and index 3 ("visible") becomes Value0, while "hidden" and
	 * "scroll" keep indices 1 and 2 in both orders; unknown text throws ArgumentException2.
	 */
	public boolean parse(String text, EnumSet41[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet41.Value3;
				return true;
			case 1:
				result[0] = EnumSet41.Value1;
				return true;
			case 2:
				result[0] = EnumSet41.Value2;
				return true;
			case 3:
				result[0] = EnumSet41.Value0;
				return true;
			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet41[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet41) value);
	}
}
