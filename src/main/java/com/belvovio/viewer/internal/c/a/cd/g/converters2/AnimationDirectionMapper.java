/*
 * Converts between the keywords "reverse" and "forward" and the two EnumSet36 constants, and
 * serves KeywordConverter's generic format and parse calls by casting and delegating. parse
 * normalizes the text, finds its position in tokens and stores the matching constant in result[0],
 * while toKeyword switches on the constant's numeric value to get the keyword back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet36;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AnimationDirectionMapper extends KeywordConverter
{
	/**
	 * Position in this list is the case label parse switches on, so "forward" at index 1 yields
	 * Value1; reordering entries changes which constant each keyword parses to.
	 */
	private final static StringIndexMap tokens = new StringIndexMap(
		"reverse",
		"forward");

	public String toKeyword(EnumSet36 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "reverse";
			case 1:
				return "forward";
			default:
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String text, EnumSet36[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet36.Value0;
				return true;
			case 1:
				result[0] = EnumSet36.Value1;
				return true;
			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet36[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet36) value);
	}
}
