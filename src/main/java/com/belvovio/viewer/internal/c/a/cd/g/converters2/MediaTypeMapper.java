/*
 * Converts ten media type keywords, "all" through "tv", to EnumSet39 constants and back. Token
 * indices are shifted by one against the constants: parse maps index 0 to Value1 up to index 9 to
 * Value10, and toKeyword starts its cases at 1. parse does not throw on unknown text; it writes
 * Value0 and returns false, so callers must check the return value to tell a match from the
 * fallback.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet39;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class MediaTypeMapper extends KeywordConverter
{
	private final static StringIndexMap tokens = new StringIndexMap(
		"all",
		"braille",
		"embossed",
		"handheld",
		"print",
		"projection",
		"screen",
		"speech",
		"tty",
		"tv");

	public String toKeyword(EnumSet39 value)
	{
		// Only values 1 to 10 have keywords; any other value, 0 included, throws
		// ArgumentException2.
		switch (value.getValue())
		{
			case 1:
				return "all";
			case 2:
				return "braille";
			case 3:
				return "embossed";
			case 4:
				return "handheld";
			case 5:
				return "print";
			case 6:
				return "projection";
			case 7:
				return "screen";
			case 8:
				return "speech";
			case 9:
				return "tty";
			case 10:
				return "tv";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * "print" is index 4 in tokens and becomes Value5, and value 5 formats back to "print".
	 */
	public boolean parse(String text, EnumSet39[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet39.Value1;
				return true;
			case 1:
				result[0] = EnumSet39.Value2;
				return true;
			case 2:
				result[0] = EnumSet39.Value3;
				return true;
			case 3:
				result[0] = EnumSet39.Value4;
				return true;
			case 4:
				result[0] = EnumSet39.Value5;
				return true;
			case 5:
				result[0] = EnumSet39.Value6;
				return true;
			case 6:
				result[0] = EnumSet39.Value7;
				return true;
			case 7:
				result[0] = EnumSet39.Value8;
				return true;
			case 8:
				result[0] = EnumSet39.Value9;
				return true;
			case 9:
				result[0] = EnumSet39.Value10;
				return true;
			default:
				// Unknown media types fall back to Value0 instead of failing.
				result[0] = EnumSet39.Value0;
				return false;
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet39[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet39) value);
	}
}
