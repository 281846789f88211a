/*
 * Single-argument function whose result is the absolute value of its argument, formatted with the
 * argument's decimal count when it is a NumericValue3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class DrawingExtentCalculator extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(LayoutContext3 context) {
        NumericValue3 numericResult;
        // castTo gives null for any other argument type, so such an argument is formatted with 0
        // decimals.
        int decimalPlaces = (numericResult = ObjectUtil
                .castTo(context.getArgument(0), NumericValue3.class)) != null ?
                numericResult.getDecimals() : 0;
        return NumericValue3.format(context.getArgument(0),
                Math.abs(context.getArgument(0).getValue()), decimalPlaces);
    }

    @Override
    protected final int minCount() {
        return 1;
    }

    @Override
    protected final int maxCount() {
        return 1;
    }

    @Override
    protected final boolean acceptsType(int argumentIndex) {
        return false;
    }
}
