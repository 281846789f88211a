/*
 * Registers background-color under its grammar code and leaves all parsing to CssColorParser,
 * adding no keywords or checks of its own.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;
import com.belvovio.viewer.internal.markup.Code;

public class BackgroundColor extends CssColorParser
{
	@Override
	public String getName()
	{
		return "background-color";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BACKGROUND_COLOR;
	}
}
