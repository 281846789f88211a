/*
 * For DEFAULT_KEYWORD, derives the value from property 189. When its type is 70, the result is an
 * Encoding2 of type 73 "LEFT" if property 61 has type 80, otherwise type 120 "RIGHT". Any other
 * type of property 189 is returned unchanged. Other declarations go to the KeywordConverter
 * fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.KeywordConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class FloatValueResolver extends KeywordConverter {
    public FloatValueResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue convertFallback(CSSValue declared, StyleNode style) {
        if (CSSValue.op_Equality(declared, CSSKeywords.CssIdentifiers.DEFAULT_KEYWORD)) {
            style.getComputedValue(189);
            ComputedValue origin2 = style.getComputedValue(189);
            if (origin2.getValueType() == 70) {
                if (style.getComputedValue(61).getValueType() == 80) {
                    return Encoding2.of(73, "LEFT");
                }
                return Encoding2.of(120, "RIGHT");
            }

            // This returns the same computed value object of property 189, not a new one.
            return origin2;
        }


        return super.convertFallback(declared, style);
    }


}
