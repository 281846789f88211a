/*
 * Describes the non-inherited border-bottom-color property, parsed by the CssColorParser base and
 * defaulting to currentColor. resolveValue sends an absent value, currentColor or initial to the
 * resolver's value for the color property of the same element, so the border follows the text
 * color. Any other value goes to the base resolution unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;

public class BorderBottomColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "border-bottom-color";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.CURRENT_COLOR;
    }

    /**
     * Only these three cases skip the base class; a named or numeric color, and keywords such as
     * inherit, reach super.resolveValue with the original specificity.
     */
    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String propertyName, StyleDeclarationBase style, CSSValue value, int specificity) {
        // Missing, current or initial values take the element's color property.
        if (value == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, value) || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.INITIAL, value))
            return resolver.getPropertyValue(element, propertyName, resolver.getKeyIndex(PropertyId.COLOR));
        else
            return super.resolveValue(element, resolver, propertyName, style, value, specificity);
    }
}
