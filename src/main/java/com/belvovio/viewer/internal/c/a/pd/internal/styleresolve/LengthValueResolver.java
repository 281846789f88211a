/*
 * Turns primitive values of primitive type 1 into lengths scaled by the font's base length, and
 * passes every other declaration to LengthConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.model.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class LengthValueResolver extends LengthConverter {

    public LengthValueResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue declared, StyleNode value) {
        // The cast below is reached only for CSS value type 1; primitive type 1 is then checked
        // separately.
        if (declared.getCSSValueType() == 1) {
            CSSPrimitiveValue primary = TypeHelper.cast(declared, CSSPrimitiveValue.class);
            if (primary.getPrimitiveType() == 1) {
                Border length = ((FontInfo) getFontInfo(value)).getBaseLength();
                ComputedValue computed;
                // With a defined base length, the result is the number times its width; for
                // example, 1.5 with width 10000 gives 15000. Otherwise a FloatMarker keeps the raw
                // number and the font info instead of a length.
                if (length != null && length.isDefined()) {
                    computed = LengthFactory.of(primary.getFloatValue(1) * length.getWidth());
                } else {
                    computed = new FloatMarker(primary.getFloatValue(1), this.getFontInfo(value));
                }
                // Both branches record the declared value as the result's source.
                computed.setSource(declared);

                return computed;
            }
        }

        return super.convertValue(declared, value);
    }
}
