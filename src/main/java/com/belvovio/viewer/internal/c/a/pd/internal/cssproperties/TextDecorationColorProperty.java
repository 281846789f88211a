/*
 * Defines the non-inherited text-decoration-color property, whose default currentcolor is resolved
 * to the element's color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextDecorationColorProperty extends CssColorParser {

    @Override
    public String getName() {
        return "text-decoration-color";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_DECORATION_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.CURRENT_COLOR;
    }

    @Override
    public CSSValue resolveValue(Element owner, StyleResolver metrics, String propertyName, StyleDeclarationBase srcStyle, CSSValue value, int pseudoElementId) {
        // A missing value or currentcolor takes the value looked up at the color property's key
        // index for this property name. Unlike border-left-color, initial is not caught here. It
        // goes to the base color resolution along with every other value, so it does not map to
        // the element's color in this method.
        if (value == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, value)) {
            return metrics.getPropertyValue(owner, propertyName, metrics.getKeyIndex(PropertyId.COLOR));
        }

        return super.resolveValue(owner, metrics, propertyName, srcStyle, value, pseudoElementId);
    }
}
