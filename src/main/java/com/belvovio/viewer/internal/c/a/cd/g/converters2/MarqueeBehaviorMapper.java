/*
 * Maps "scroll", "slide" and "alternate" to EnumSet38 Value0 to Value2 and back. parse normalizes
 * the text and switches on its index in tokens, while toKeyword switches on the constant's numeric
 * value; the generic EnumValue overrides only cast and forward to these typed methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet38;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class MarqueeBehaviorMapper extends KeywordConverter
{
	/**
	 * Order here fixes the parse result: "slide" is index 1, so it yields Value1.
	 */
	private final static StringIndexMap tokens = new StringIndexMap("scroll", "slide", "alternate");

	public String toKeyword(EnumSet38 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "scroll";
			case 1:
				return "slide";
			case 2:
				return "alternate";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Returns true on each match; unlisted text throws ArgumentException2 rather than returning
	 * false.
	 */
	public boolean parse(String text, EnumSet38[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet38.Value0;
				return true;
			case 1:
				result[0] = EnumSet38.Value1;
				return true;
			case 2:
				result[0] = EnumSet38.Value2;
				return true;
			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet38[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet38) value);
	}
}
