/*
 * Parses stop-color with the shared color parser; it defaults to black and is not inherited.
 * resolveValue diverts three cases to the resolver's stored value for the color property: a
 * missing value, currentColor and inherit. Everything else goes to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// stop-color
/// </summary>
public class StopColorProperty extends CssColorParser
{
    @Override
    public String getName()
    {
        return "stop-color";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.STOP_COLOR;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue defaultValue()
    {
        return CssIdentifiers.BLACK;
    }

    /**
     * A null value is caught by the first test of the short-circuit chain, before any equality
     * call. The lookup passes the index the resolver keeps for COLOR together with the incoming
     * name. The caller's own index is not used on this path, and these three cases never reach
     * super.resolveValue.
     */
    @Override
    public CSSValue resolveValue(Element target, StyleResolver styleResolver, String name, StyleDeclarationBase style, CSSValue value, int index)
    {
        if (value == null || CSSValue.op_Equality(CssIdentifiers.CURRENT_COLOR, value) || CSSValue.op_Equality(CssIdentifiers.INHERIT, value))
        {
            int parentIndex = styleResolver.getKeyIndex(PropertyId.COLOR);
            return styleResolver.getPropertyValue(target, name, parentIndex);
        }

        return super.resolveValue(target, styleResolver, name, style, value, index);
    }
}
