/*
 * Registers text-emphasis-color as an inherited color property whose default is currentColor. It
 * overrides resolveValue so that a null value or currentColor becomes the element's resolved color
 * property value. Every other value goes through the base color resolution unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/**
 * Color for text-emphasis. It is inherited and defaults to currentColor, which resolves to the
 * element's color.
 */
public class TextEmphasisColorProperty extends CssColorParser {
    @Override
    public String getName() {
        return "text-emphasis-color";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_EMPHASIS_COLOR;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.CURRENT_COLOR;
    }

    /**
     * Because the default is itself currentColor, an unset value and an explicit currentColor take
     * the same path. On that path the caller's index is not used; the key index of the color
     * property is passed instead, together with this property's name. The value is resolved with
     * the element's color, so it follows whatever the color property cascades to.
     */
    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String property,
                                 StyleDeclarationBase styles, CSSValue value, int index) {
        // A missing value or currentColor takes the element's color
        if (value == null || CSSValue.op_Equality(CssIdentifiers.CURRENT_COLOR, value)) {
            return styleResolver.getPropertyValue(element, property, styleResolver.getKeyIndex(PropertyId.COLOR));
        }
        return super.resolveValue(element, styleResolver, property, styles, value, index);
    }
}
