/*
 * Expands the border shorthand by handing its whole token list to each of the four side
 * shorthands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class BorderProperty extends ShorthandParser {

    @Override
    public String getName() {
        return "border";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver metrics, StyleDeclaration style, ComponentValue propertyValue, boolean important) {
        // The same token list object is passed to all four setPropertyList calls, in top, right,
        // bottom, left order. Each side therefore gets identical tokens and the same important
        // flag. This method does no splitting into width, style or color itself.
        IGenericList<ComponentValue> value = CssValue.toList(propertyValue);
        setPropertyList(style, "border-top", value, important);
        setPropertyList(style, "border-right", value, important);
        setPropertyList(style, "border-bottom", value, important);
        setPropertyList(style, "border-left", value, important);
    }
}
