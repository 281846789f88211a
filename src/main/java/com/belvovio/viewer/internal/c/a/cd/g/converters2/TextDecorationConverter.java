/*
 * Converts text-decoration keywords to and from TextDecoration constants. parse normalizes the
 * token, finds its position in the keyword map and stores the matching constant in value[0].
 * toName switches on the flag value to return a single keyword. The EnumValue overrides cast to
 * TextDecoration and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.TextDecoration;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextDecorationConverter extends KeywordConverter

{

	private final static StringIndexMap textDecorationTokens = new StringIndexMap("none", "underline", "overline", "line-through", "blink");

	public String toName(TextDecoration value)
	{
		// decoration values are bit flags
		switch (value.getValue())
		{
			case 0 : 
				return "none";

			case 1 : 
				return "underline";

			case 2 : 
				return "overline";

			case 4 : 
				return "line-through";

			case 8 : 
				return "blink";

			// Values that are neither zero nor a single flag land here and throw. For example, 3
			// (1 and 2 together) has no case, so only one decoration can be named per call.
			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, TextDecoration value[])
	{
		// The map index is a list position, not a flag: "line-through" is index 3 here but is
		// returned by toName's case 4.
		switch (textDecorationTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = TextDecoration.NONE;
				return true;

			case 1 : 
				value[0] = TextDecoration.UNDERLINE;
				return true;

			case 2 : 
				value[0] = TextDecoration.OVERLINE;
				return true;

			case 3 : 
				value[0] = TextDecoration.LINE_THROUGH;
				return true;

			case 4 : 
				value[0] = TextDecoration.BLINK;
				return true;

			default : 
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		return parse(token, (TextDecoration[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((TextDecoration) value);
	}

}
