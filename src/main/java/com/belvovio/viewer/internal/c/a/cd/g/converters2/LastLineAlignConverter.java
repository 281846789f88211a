/*
 * Translates last-line alignment keywords to and from LastLineAlign constants. parse normalizes
 * the token, looks up its position in the alphabetical keyword map and stores the constant in
 * value[0]. toName switches on the constant's getValue code. The KeywordConverter overrides cast
 * the EnumValue arguments to LastLineAlign and call these two methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.LastLineAlign;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class LastLineAlignConverter extends KeywordConverter

{

	private final static StringIndexMap lastLineAlignTokens = new StringIndexMap("auto", "center", "end", "justify", "left", "right", "start");

	/**
	 * The code order here (auto, start, end, left, right, center, justify) differs from the map's
	 * alphabetical order. A keyword's code and its map index therefore need not match: center is
	 * case 5 here but index 1 in the map.
	 */
	public String toName(LastLineAlign lastLineAlign)
	{
		switch (lastLineAlign.getValue())
		{
			case 0 : 
				return "auto";

			case 1 : 
				return "start";

			case 2 : 
				return "end";

			case 3 : 
				return "left";

			case 4 : 
				return "right";

			case 5 : 
				return "center";

			case 6 : 
				return "justify";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, LastLineAlign value[])
	{
		switch (lastLineAlignTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = LastLineAlign.AUTO;
				return true;

			case 1 : 
				value[0] = LastLineAlign.CENTER;
				return true;

			case 2 : 
				value[0] = LastLineAlign.END;
				return true;

			case 3 : 
				value[0] = LastLineAlign.JUSTIFY;
				return true;

			case 4 : 
				value[0] = LastLineAlign.LEFT;
				return true;

			case 5 : 
				value[0] = LastLineAlign.RIGHT;
				return true;

			case 6 : 
				value[0] = LastLineAlign.START;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (LastLineAlign[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((LastLineAlign) value);
	}

}
