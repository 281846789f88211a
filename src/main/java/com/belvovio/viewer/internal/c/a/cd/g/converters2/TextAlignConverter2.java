/*
 * Converts the four text-alignment keywords to and from TextAlign2 constants. parse normalizes the
 * token, finds its index in the alphabetical keyword map and stores the constant in value[0].
 * toName switches on getValue. The KeywordConverter overrides cast EnumValue arguments to
 * TextAlign2 and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextAlign2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextAlignConverter2 extends KeywordConverter

{

	/**
	 * Because this list is alphabetical, "left" is index 2 here while toName returns "left" for
	 * code 0. Each switch must keep its own numbering.
	 */
	private final static StringIndexMap textAlignTokens = new StringIndexMap("center", "justify", "left", "right");

	public String toName(TextAlign2 value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "left";

			case 1 : 
				return "right";

			case 2 : 
				return "center";

			case 3 : 
				return "justify";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, TextAlign2 value[])
	{
		switch (textAlignTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = TextAlign2.CENTER;
				return true;

			case 1 : 
				value[0] = TextAlign2.JUSTIFY;
				return true;

			case 2 : 
				value[0] = TextAlign2.LEFT;
				return true;

			case 3 : 
				value[0] = TextAlign2.RIGHT;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (TextAlign2[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((TextAlign2) value);
	}

}
