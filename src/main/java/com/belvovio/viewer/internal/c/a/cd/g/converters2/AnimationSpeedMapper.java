/*
 * Maps "slow", "normal" and "fast" to EnumSet37 Value0 to Value2 and back. parse normalizes the
 * input, finds its index in tokens and writes the matching constant into result[0], and toKeyword
 * switches on getValue(). The EnumValue overrides only cast and delegate, so callers must pass an
 * array created as EnumSet37[], or the cast throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet37;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class AnimationSpeedMapper extends KeywordConverter
{
	private final static StringIndexMap tokens = new StringIndexMap("slow", "normal", "fast");

	public String toKeyword(EnumSet37 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "slow";
			case 1:
				return "normal";
			case 2:
				return "fast";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Returns true on each match; any other index throws ArgumentException2 instead of returning
	 * false.
	 */
	public boolean parse(String text, EnumSet37[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet37.Value0;
				return true;
			case 1:
				result[0] = EnumSet37.Value1;
				return true;
			case 2:
				result[0] = EnumSet37.Value2;
				return true;
			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet37[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet37) value);
	}
}
