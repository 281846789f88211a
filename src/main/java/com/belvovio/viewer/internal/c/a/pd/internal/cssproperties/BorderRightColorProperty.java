/*
 * Parses and resolves border-right-color, a non-inherited color property whose default is
 * currentColor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;

public class BorderRightColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "border-right-color";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_RIGHT_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.CURRENT_COLOR;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase style, CSSValue value, int nestingLevel) {
        // A missing value, currentColor or inherit all resolve to the same element's color
        // property, looked up through the resolver. Any other value goes to the color parser's
        // normal resolution. Because the default is currentColor, an unset border-right-color also
        // ends up with the element's color.
        if (value != null) {
            if (!CSSValue.op_Equality(CssIdentifiers.CURRENT_COLOR, value)) {
                if (!CSSValue.op_Equality(CssIdentifiers.INHERIT, value)) {
                    return super.resolveValue(element, resolver, name, style, value, nestingLevel);
                }
            }
        }
        return resolver.getPropertyValue(element, name, resolver.getKeyIndex(PropertyId.COLOR));
    }
}
