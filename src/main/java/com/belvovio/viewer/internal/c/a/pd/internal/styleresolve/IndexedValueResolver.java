/*
 * Converts a declared length unless the property at propertyIndex has value type 95. In that case
 * it returns LengthFactory.DEFAULT_VALUE without looking at the declaration. The index starts at
 * 0, can be changed through setPropertyIndex, and is read again on every conversion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;

public class IndexedValueResolver extends LengthConverter {
    private int propertyIndex = 0;

    public IndexedValueResolver(int propertyId) {
        super(propertyId);
    }

    public void setPropertyIndex(int i) {
        propertyIndex = i;
    }

    @Override
    protected ComputedValue convertValue(CSSValue declared, StyleNode style) {
        if (style.getComputedValue(propertyIndex).getValueType() == 95) {
            return LengthFactory.DEFAULT_VALUE;
        }
        return super.convertValue(declared, style);
    }
}
