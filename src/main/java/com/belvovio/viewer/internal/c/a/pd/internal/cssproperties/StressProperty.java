/*
 * Parses the non-inherited stress property, which defaults to NORMAL, by reusing the numeric
 * parsing of NumericUnitParser and then narrowing what it accepts. A parsed value of CSS value
 * type 1 must carry primitive type 1, or the declaration fails with an invalid-value error. Values
 * of other CSS value types pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class StressProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "stress";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STRESS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NORMAL;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        // The base parser does the lexical work and this override only checks its result, so any
        // input the base refuses still throws from there.
        CSSValue value = super.resolve(component, styleResolver);
        if (value.getCSSValueType() == 1) {
            PrimitiveValueBase lengthValue = (PrimitiveValueBase) value;
            short primitiveType = lengthValue.getPrimitiveType();
            // Only primitive type 1 is accepted
            if ((65535 & primitiveType) != 1) {
                throw ParseErrors.invalidPropertyValue(lengthValue.getCSSText());
            }
        }
        return value;
    }
}
