/*
 * Validates the non-inherited richness property on top of NumericUnitParser. resolve lets the
 * parent parse the component, then checks the result only when the cast to PrimitiveValueBase
 * yields a value. The default is the DEFAULT keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class RichnessProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "richness";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.RICHNESS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.DEFAULT;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
        // If the cast yields null, both checks are skipped and null is returned.
        PrimitiveValueBase value = TypeHelper.cast(super.resolve(component, resolver), PrimitiveValueBase.class);
        if (value != null) {
            // only a plain number in the range 0..100 is accepted
            if ((value.getPrimitiveType() & 0xffff) != 1) {
                // Both failures raise the same error, built from the value's CSS text, so a caller
                // cannot tell a wrong type from an out-of-range number.
                throw ParseErrors.invalidPropertyValue(value.getCSSText());
            }
            // The range test is inclusive: 0 and 100 pass, while -0.1 or 100.5 raise
            // invalidPropertyValue.
            float f = value.getFloatValue(1);
            if (f < 0.0f || f > 100.0f) {
                throw ParseErrors.invalidPropertyValue(value.getCSSText());
            }
        }
        return value;
    }

}
