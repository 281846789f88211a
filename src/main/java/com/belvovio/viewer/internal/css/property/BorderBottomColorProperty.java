/*
 * Names border-bottom-color and its grammar code, with all value conversion coming from the
 * inherited color parser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;
import com.belvovio.viewer.internal.markup.Code;

public class BorderBottomColorProperty extends CssColorParser
{

	@Override
	public String getName()
	{
		return "border-bottom-color";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BORDER_BOTTOM_COLOR;
	}

}
