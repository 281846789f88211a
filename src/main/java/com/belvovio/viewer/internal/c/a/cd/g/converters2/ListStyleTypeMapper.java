/*
 * Translates the fifteen list marker keywords, from "disc" to "none", between text and EnumSet33
 * constants. parse normalizes the text, takes its index in tokens and stores the constant with
 * that number in result[0], and toKeyword reverses this by switching on getValue(). The token list
 * and both switches share one order, so an edit to one must be mirrored in the other two.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet33;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class ListStyleTypeMapper extends KeywordConverter
{
	/**
	 * Index here equals the constant number used below; "lower-roman" sits at index 5, parses to
	 * Value5, and value 5 formats back to "lower-roman".
	 */
	private final static StringIndexMap tokens = new StringIndexMap(
		"disc",
		"circle",
		"square",
		"decimal",
		"decimal-leading-zero",
		"lower-roman",
		"upper-roman",
		"lower-greek",
		"lower-latin",
		"upper-latin",
		"armenian",
		"georgian",
		"lower-alpha",
		"upper-alpha",
		"none");

	public String toKeyword(EnumSet33 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "disc";
			case 1:
				return "circle";
			case 2:
				return "square";
			case 3:
				return "decimal";
			case 4:
				return "decimal-leading-zero";
			case 5:
				return "lower-roman";
			case 6:
				return "upper-roman";
			case 7:
				return "lower-greek";
			case 8:
				return "lower-latin";
			case 9:
				return "upper-latin";
			case 10:
				return "armenian";
			case 11:
				return "georgian";
			case 12:
				return "lower-alpha";
			case 13:
				return "upper-alpha";
			case 14:
				return "none";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Any index outside 0 to 14, text missing from tokens included, reaches the default branch and
	 * throws ArgumentException2, leaving result untouched.
	 */
	public boolean parse(String text, EnumSet33[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet33.Value0;
				return true;
			case 1:
				result[0] = EnumSet33.Value1;
				return true;
			case 2:
				result[0] = EnumSet33.Value2;
				return true;
			case 3:
				result[0] = EnumSet33.Value3;
				return true;
			case 4:
				result[0] = EnumSet33.Value4;
				return true;
			case 5:
				result[0] = EnumSet33.Value5;
				return true;
			case 6:
				result[0] = EnumSet33.Value6;
				return true;
			case 7:
				result[0] = EnumSet33.Value7;
				return true;
			case 8:
				result[0] = EnumSet33.Value8;
				return true;
			case 9:
				result[0] = EnumSet33.Value9;
				return true;
			case 10:
				result[0] = EnumSet33.Value10;
				return true;
			case 11:
				result[0] = EnumSet33.Value11;
				return true;
			case 12:
				result[0] = EnumSet33.Value12;
				return true;
			case 13:
				result[0] = EnumSet33.Value13;
				return true;
			case 14:
				result[0] = EnumSet33.Value14;
				return true;
			default:
				throw new ArgumentException2("token");
		}
	}

	/**
	 * The cast needs the runtime array type to be EnumSet33[]; an array created as plain
	 * EnumValue[] throws ClassCastException before any parsing.
	 */
	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet33[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet33) value);
	}
}
