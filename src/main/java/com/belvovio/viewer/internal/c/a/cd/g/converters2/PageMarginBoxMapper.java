/*
 * Converts the sixteen page margin box names, each written with a leading "@", to EnumSet34
 * constants and back. parse normalizes the text, looks up its index in tokens and stores the
 * constant with that number, and toKeyword switches on getValue() to return the same string. Boxes
 * run along the top edge left to right, the bottom edge left to right, then the left and right
 * edges top to bottom, and the token list and both switches keep that one order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet34;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.html.css.engine.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PageMarginBoxMapper extends KeywordConverter
{
	private final static StringIndexMap tokens = new StringIndexMap(
		"@top-left-corner",
		"@top-left",
		"@top-center",
		"@top-right",
		"@top-right-corner",
		"@bottom-left-corner",
		"@bottom-left",
		"@bottom-center",
		"@bottom-right",
		"@bottom-right-corner",
		"@left-top",
		"@left-middle",
		"@left-bottom",
		"@right-top",
		"@right-middle",
		"@right-bottom");

	public String toKeyword(EnumSet34 value)
	{
		switch (value.getValue())
		{
			case 0:
				return "@top-left-corner";
			case 1:
				return "@top-left";
			case 2:
				return "@top-center";
			case 3:
				return "@top-right";
			case 4:
				return "@top-right-corner";
			case 5:
				return "@bottom-left-corner";
			case 6:
				return "@bottom-left";
			case 7:
				return "@bottom-center";
			case 8:
				return "@bottom-right";
			case 9:
				return "@bottom-right-corner";
			case 10:
				return "@left-top";
			case 11:
				return "@left-middle";
			case 12:
				return "@left-bottom";
			case 13:
				return "@right-top";
			case 14:
				return "@right-middle";
			case 15:
				return "@right-bottom";
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * Indices 0 to 15 each map to the constant of the same number; anything else, a name missing
	 * from tokens included, throws ArgumentException2 and leaves result unchanged.
	 */
	public boolean parse(String text, EnumSet34[] result)
	{
		switch (tokens.indexOf(Strings.normalize(text)))
		{
			case 0:
				result[0] = EnumSet34.Value0;
				return true;
			case 1:
				result[0] = EnumSet34.Value1;
				return true;
			case 2:
				result[0] = EnumSet34.Value2;
				return true;
			case 3:
				result[0] = EnumSet34.Value3;
				return true;
			case 4:
				result[0] = EnumSet34.Value4;
				return true;
			case 5:
				result[0] = EnumSet34.Value5;
				return true;
			case 6:
				result[0] = EnumSet34.Value6;
				return true;
			case 7:
				result[0] = EnumSet34.Value7;
				return true;
			case 8:
				result[0] = EnumSet34.Value8;
				return true;
			case 9:
				result[0] = EnumSet34.Value9;
				return true;
			case 10:
				result[0] = EnumSet34.Value10;
				return true;
			case 11:
				result[0] = EnumSet34.Value11;
				return true;
			case 12:
				result[0] = EnumSet34.Value12;
				return true;
			case 13:
				result[0] = EnumSet34.Value13;
				return true;
			case 14:
				result[0] = EnumSet34.Value14;
				return true;
			case 15:
				result[0] = EnumSet34.Value15;
				return true;
			default:
				throw new ArgumentException2("value");
		}
	}

	/**
	 * result must have been created as EnumSet34[] at runtime, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public boolean parse(String text, EnumValue[] result)
	{
		return parse(text, (EnumSet34[]) result);
	}

	@Override
	public String format(EnumValue value)
	{
		return toKeyword((EnumSet34) value);
	}
}
