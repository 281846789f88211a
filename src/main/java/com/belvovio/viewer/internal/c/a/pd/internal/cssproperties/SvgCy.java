/*
 * Declares the non-inherited cy property, parsed by NumericUnitParser, with zero as its default
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class SvgCy extends NumericUnitParser
{
    @Override
    public String getName()
    {
        return "cy";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.CY;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        // Same zero constant as SvgCx, so both coordinates start from the same value when unset.
        return CSSKeywords.CssIdentifiers.ZERO;
    }
}
