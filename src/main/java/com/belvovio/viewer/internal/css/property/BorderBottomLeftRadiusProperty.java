/*
 * Converts border-bottom-left-radius values by running every item of the operand chain through the
 * inherited numeric unit parser and collecting the results.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.markup.Code;

public class BorderBottomLeftRadiusProperty extends NumericUnitParser
{

	@Override
	public String getName()
	{
		return "border-bottom-left-radius";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BORDER_BOTTOM_LEFT_RADIUS;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// One item gives a one-element list and two give a two-element list in written order; a
		// null start returns an empty list.
		TokenList list = new TokenList();
		while (value != null)
		{
			list.add(super.convert(value, context));
			value = value.getOperand();
		}
		return list;
	}
}
