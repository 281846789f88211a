/*
 * Turns a CSS value into a computed color; only a single primitive of the RGB color type is
 * handled, and lists, other primitive types and non-primitive values all return null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ColorValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;

public class ColorConverter2 extends AbstractConverter {

    public ColorConverter2(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        if (value.getCSSValueType() == 1) {
            CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)value;
            
            // 27: RGB color primitive type
            if (primitiveValue.getPrimitiveType() == 27) {
                // The RGB value is converted to its native form, packed into one ARGB integer and
                // handed to the color factory.
                return ColorValueFactory.fromArgb(primitiveValue.getRGBColorValue().toNative().toArgb());
            }

        }
        return null;
    }

}
