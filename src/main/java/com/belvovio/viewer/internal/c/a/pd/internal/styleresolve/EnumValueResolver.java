/*
 * Substitutes the node's computed value of property 51 when the declaration equals
 * CssIdentifiers.REFERENCED_VALUE. Every other declaration goes to the ColorConverter2 fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;

public class EnumValueResolver extends ColorConverter2 {

    public EnumValueResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue convertFallback(CSSValue declared, StyleNode style) {
        if (CSSValue.op_Equality(declared, CSSKeywords.CssIdentifiers.REFERENCED_VALUE)) {
            // The computed value of property 51 is returned directly, with no conversion for this
            // converter's own property.
            return style.getComputedValue(51);
        }
        return super.convertFallback(declared, style);
    }
}
