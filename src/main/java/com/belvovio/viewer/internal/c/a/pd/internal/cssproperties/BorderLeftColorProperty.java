/*
 * Defines the border-left-color longhand, a non-inherited color whose default is currentcolor;
 * that keyword is resolved to the element's own color value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BorderLeftColorProperty extends CssColorParser {

    @Override
    public String getName() {
        return "border-left-color";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_LEFT_COLOR;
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
        // A missing value, currentcolor or initial all take the value looked up for this property
        // name at the color property's key index. So initial lands on the current color rather
        // than a fixed default. Any other value goes to the base color resolution unchanged.
        if (value == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, value) ||
                CSSValue.op_Equality(CSSKeywords.CssIdentifiers.INITIAL, value)) {
            return metrics.getPropertyValue(owner, propertyName, metrics.getKeyIndex(PropertyId.COLOR));
        }

        return super.resolveValue(owner, metrics, propertyName, srcStyle, value, pseudoElementId);
    }
}
