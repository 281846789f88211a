/*
 * Converts the keywords "fill", "contain", "cover", "none" and "scale-down" to EnumSet40 Value0 to
 * Value4 and back. parse normalizes the text and uses its index in tokens as the constant number,
 * and toKeyword switches on getValue() in the same order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet40;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ObjectFitMapper extends KeywordConverter
{
	/**
	 * Reordering this list without both switches would make parse and toKeyword disagree; "cover"
	 * at index 2 must stay paired with Value2 and value 2.
	 */
	private final static StringIndexMap tokens = new StringIndexMap(
		"fill",
		"contain",
		"cover",
		"none",
		"scale-down");

	public String toKeyword(EnumSet40 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "fill";
			case 1:
				return "contain";
			case 2:
				return "cover";
			case 3:
				return "none";
			case 4:
				return "scale-down";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Any index not listed throws ArgumentException2 before result is written.
	 */
	public boolean parse(String text, EnumSet40[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet40.Value0;
				return true;
			case 1:
				result[0] = EnumSet40.Value1;
				return true;
			case 2:
				result[0] = EnumSet40.Value2;
				return true;
			case 3:
				result[0] = EnumSet40.Value3;
				return true;
			case 4:
				result[0] = EnumSet40.Value4;
				return true;
			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet40[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet40) value);
	}
}
