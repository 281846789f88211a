/*
 * Declares the non-inherited cx property, parsed by NumericUnitParser, with zero as its default
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class SvgCx extends NumericUnitParser
{
    @Override
    public String getName()
    {
        return "cx";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.CX;
    }

    @Override
    public boolean isInherited() 
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // Shares the zero constant also returned by ColumnRuleWidth and SvgCy.
        return CSSKeywords.CssIdentifiers.ZERO;
    }
    
}
