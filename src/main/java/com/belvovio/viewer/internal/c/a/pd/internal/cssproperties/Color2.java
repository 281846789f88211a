/*
 * Declares the inherited color property. Parsing is done by the CssColorParser base class, and
 * this class only post-processes the result: the reset keyword is swapped for the default color,
 * so a value parsed here never carries that keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class Color2 extends CssColorParser
{
    @Override
    public String getName()
    {
        return "color";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        // COLOR is also the key that ColumnRuleColor reads when its own value is missing or is
        // current color.
        return PropertyId.COLOR;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }
    
    @Override
    public CSSValue defaultValue()
    {
        return CSSKeywords.CssIdentifiers.DEFAULT_COLOR;
    }
    
    @Override
    public CSSValue parseValue(ComponentValue component, StyleResolver resolver)
    {
        // All syntax work happens in the base parser, so any result other than the reset keyword
        // passes through unchanged, including whatever the base returns for input it rejects.
        CSSValue resolvedColor = super.parseValue(component, resolver);
        if (CSSValue.op_Equality(resolvedColor, CSSKeywords.CssIdentifiers.RESET_COLOR))
        {
            // This keyword is replaced by the property's default value.
            resolvedColor = defaultValue();
        }
        return resolvedColor;
    }
}
