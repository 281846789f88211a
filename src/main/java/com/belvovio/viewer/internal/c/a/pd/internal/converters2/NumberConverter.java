/*
 * Converts a plain number primitive into a positive integer and turns already-computed values into
 * integers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters2;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.AbstractConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ValueUtils;

public class NumberConverter extends AbstractConverter {
    
    public NumberConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue value, StyleNode style) {
        if (value.getCSSValueType() == 1) {
            CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue)value;
            if (primitiveValue.getPrimitiveType() == 1) {
                // The float is cast to int through TypeHelper.castNumber; a result of 0 or -3
                // becomes 1 while 4 stays 4, so the converted value is never below 1.
                int result = TypeHelper.castNumber(primitiveValue.getFloatValue(1), 13);
                // non-positive numbers fall back to 1
                if (result <= 0) {
                    return FontDescriptor.fromInt(1);
                } else {
                    return FontDescriptor.fromInt(result);
                }
            }
        }
        // Any value that is not a primitive of type 1 yields null.
        return null;
    }

    @Override
    protected ComputedValue convertComputed(ComputedValue value, StyleNode style) {
        // Computed input skips the positivity check and is only converted by ValueUtils.toInteger.
        return ValueUtils.toInteger(value);
    }
    
}
