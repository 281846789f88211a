/*
 * Registers tab-size with NumericUnitParser by supplying only its name and grammar code. All
 * conversion is inherited unchanged.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;

public class TabSize extends NumericUnitParser
{
	@Override
	public String getName()
	{
		return "tab-size";
	}

	@Override
	public Code getGrammar()
	{
		return Code.TAB_SIZE;
	}
}
