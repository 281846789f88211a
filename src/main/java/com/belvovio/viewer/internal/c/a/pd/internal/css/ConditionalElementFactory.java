/*
 * Builds a value through the base factory, but returns UnitFactory.DEFAULT instead whenever the
 * value at a configurable reference index has type code 95.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormatContext;

public class ConditionalElementFactory extends BaseValue.Factory {
    /**
     * Slot read in create; it stays 0 until setRefIndex is called.
     */
    private int refIndex = 0;

    public ConditionalElementFactory(int sourceIndex) {
        super(sourceIndex);
    }

    public void setRefIndex(int refIndex) {
        this.refIndex = refIndex;
    }

    @Override
    public CssValue create(int idx, FormatContext formatContext, boolean allowInheritedValue, boolean safeStyle) {
        // The base result is always computed first, even when it is then replaced.
        CssValue res = super.create(idx, formatContext, allowInheritedValue, safeStyle);
        return formatContext.getRawValue(this.refIndex).getTypeCode() == 95 ? UnitFactory.DEFAULT : res;
    }
}
