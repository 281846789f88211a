/*
 * Converts open-mode keywords to and from OpenMode constants. parse normalizes the token, looks up
 * its index among the three keywords and writes the constant into value[0]. toName switches on
 * getValue to return the text. The overrides cast EnumValue arguments to OpenMode and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.OpenMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class OpenModeConverter extends KeywordConverter

{

	/**
	 * The order window, tab, none matches both parse's cases 0 to 2 and toName's cases.
	 */
	private final static StringIndexMap openModeTokens = new StringIndexMap("window", "tab", "none");

	public String toName(OpenMode value)
	{
		switch (value.getValue())
		{
			case 0 : 
				return "window";

			case 1 : 
				return "tab";

			case 2 : 
				return "none";

			default : 
				throw new ArgumentException2("value");
		}
	}

	public boolean parse(String token, OpenMode value[])
	{
		switch (openModeTokens.indexOf(Strings.normalize(token)))
		{
			case 0 : 
				value[0] = OpenMode.WINDOW;
				return true;

			case 1 : 
				value[0] = OpenMode.TAB;
				return true;

			case 2 : 
				value[0] = OpenMode.NONE;
				return true;

			default : 
				throw new ArgumentException2("value");
		}
	}

	@Override
	public boolean parseKeyword(String token, EnumValue value[])
	{
		// The cast throws ClassCastException if the caller passes an array whose runtime type is
		// not OpenMode[].
		return parse(token, (OpenMode[]) value);
	}

	@Override
	public String getKeyword(EnumValue value)
	{
		return toName((OpenMode) value);
	}

}
