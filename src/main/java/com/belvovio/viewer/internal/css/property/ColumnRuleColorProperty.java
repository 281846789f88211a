/*
 * Gives the inherited CssColorParser conversion the name "column-rule-color" and grammar
 * Code.COLUMN_RULE_COLOR; the ColumnRuleProperty shorthand passes its color terms under this name.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;

/**
 * Column Rule Color CSS property implementation.
 */
public class ColumnRuleColorProperty extends CssColorParser
{
	@Override
    public String getName()
	{
		return "column-rule-color";
	}


	@Override
    public Code getGrammar()
	{
		return Code.COLUMN_RULE_COLOR;
	}
}
