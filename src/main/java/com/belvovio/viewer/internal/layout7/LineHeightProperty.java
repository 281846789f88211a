/*
 * line-height property registered with CssValue.BASE and a value set of BASE or three other sets;
 * applyTransform turns a percentage into a length, then passes the result to foldConstant.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.docs.words.internal.DoubleComparer;

/**
 * line-height property definition with argument transformation.
 */
final class LineHeightProperty extends ChildSelectorBase {

    LineHeightProperty() {
        super("line-height", true, CssValue.BASE,
                CssValueSet.anyOf(
                        CssValueSet.single(CssValue.BASE),
                        CssValueSet.VALUE_A,
                        CssValueSet.VALUE_B,
                        CssValueSet.VALUE_C));
    }

    @Override
    protected final CssValueContainer applyTransform(CssValueContainer value,
                                                     RangeSpec range) {
        // A percentage is resolved against the range's ratio.
        if (value.getKind() == 1
                && value.getValue().getTypeCode() == 5
                && DoubleComparer.isFiniteValue(range.getRatio())) {
            PercentValue percent = (PercentValue) value.getValue();
            // Example: ratio 20 and 150 percent give 20 * 150 / 100 = 30, wrapped as a Length2
            // with code 4; a non-finite ratio leaves the percentage unchanged for foldConstant.
            double amount = range.getRatio() * percent.getDoubleValue() / 100;
            Length2 length = new Length2(
                    amount, 4);
            value = new CssValueContainer(length);
        }
        return foldConstant(value, range);
    }
}
