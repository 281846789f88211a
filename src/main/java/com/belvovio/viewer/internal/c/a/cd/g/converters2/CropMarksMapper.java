/*
 * Converts the keywords "crop", "cross" and "none" to EnumSet35 constants and back, for use
 * through KeywordConverter's format and parse. Parsing normalizes the text and uses its index in
 * tokens to pick Value0 to Value2, and formatting switches on the constant's numeric value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet35;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class CropMarksMapper extends KeywordConverter
{
	private final static StringIndexMap tokens = new StringIndexMap(
		"crop",
		"cross",
		"none");

	public String toKeyword(EnumSet35 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "crop";
			case 1:
				return "cross";
			case 2:
				return "none";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * result is an out parameter and only element 0 is written, so it needs length one or more;
	 * new EnumSet35[1] given "cross" ends up holding Value1.
	 */
	public boolean parse(String text, EnumSet35[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet35.Value0;
				return true;
			case 1:
				result[0] = EnumSet35.Value1;
				return true;
			case 2:
				result[0] = EnumSet35.Value2;
				return true;
			default:
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet35[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet35) value);
	}
}
