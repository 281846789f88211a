/*
 * Converts a rect declaration by running each of its four edges through a fresh LengthConverter
 * for property 0, with the node's context as policy. The four value objects are wrapped, in top,
 * right, bottom, left order, in a Rect2 inside a ColorValue. Declarations that are not primitive
 * type 26 give null. A computed value of type 9 is replaced by an empty ColorValue, and every
 * other computed value passes through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Rect;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Rect2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class RectValueResolver extends LengthConverter {
    public RectValueResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue declared, StyleNode value) {
        // A new converter is built on each call and shared by the four edge conversions.
        LengthConverter converter = new LengthConverter(0);

        if (declared.getCSSValueType() == 1) {
            CSSPrimitiveValue value2 = (CSSPrimitiveValue) declared;
            if (value2.getPrimitiveType() == 26) {
                Rect rect = value2.getRectValue();
                // The arguments to Rect2 follow the top, right, bottom, left getter order.
                return new ColorValue(new Rect2(converter.convert(value, rect.getTop(), value.getContext()).getValueObject(),
                        converter.convert(value, rect.getRight(), value.getContext()).getValueObject(),
                        converter.convert(value, rect.getBottom(), value.getContext()).getValueObject(),
                        converter.convert(value, rect.getLeft(), value.getContext()).getValueObject()));
            }
        }
        // Non-rect declarations return null instead of reaching the superclass conversion.
        return null;
    }

    @Override
    protected ComputedValue convertComputed(ComputedValue value, StyleNode style) {
        if (value.getValueType() == 9) {
            return new ColorValue();
        }
        return value;
    }
}
