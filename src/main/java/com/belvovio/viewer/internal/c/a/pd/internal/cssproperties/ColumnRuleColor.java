/*
 * Declares the non-inherited column-rule-color property, parsed as a color by CssColorParser.
 * While resolving, an explicit color goes through the base resolution. A missing value or current
 * color is replaced by the element's value for the COLOR key, which is also what the current-color
 * default leads to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ColumnRuleColor extends CssColorParser
{

    @Override
    public String getName()
    {
        return "column-rule-color";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLUMN_RULE_COLOR;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue defaultValue()
    {
        // Because the default is current color, an element with no column-rule-color declaration
        // ends up with its color value in resolveValue.
        return CSSKeywords.CssIdentifiers.CURRENT_COLOR;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String name, StyleDeclarationBase declaration, CSSValue result, int priority)
    {
        // Both a null result and an explicit current color take the fallback branch below. Any
        // other value, for example a specific color, is resolved by the base class.
        if (result != null && !CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, result))
        {
            return super.resolveValue(element, styleResolver, name, declaration, result, priority);
        }
        // Without an own color the element's color value is used.
        return styleResolver.getPropertyValue(element, name, styleResolver.getKeyIndex(PropertyId.COLOR));
    }
}
