/*
 * Handles CSS padding-left for a FieldBegin or a ChartFormat target, setting its left padding from
 * the value that follows; both handlers share the same steps.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.values.Measure;

final class PaddingLeft extends AbstractNumericFunction {

    PaddingLeft() {
        super("padding-left");
    }

    @Override
    final void onBlock(CssValueContainer sender, FieldBegin e) throws Exception {
        sender.advance();
        CssValue cssValue = sender.getCurrentValue();
        Measure value = new Measure(0.0);
        // assignValue fills the measure and reports whether the value is usable; when it returns
        // false the target's padding is left as it was.
        boolean canApply = assignValue(cssValue, value);
        double result = value.getValue();

        if (canApply)
            e.setLeftPadding(result);
    }

    @Override
    final void onUnit(CssValueContainer sender, ChartFormat e) {
        sender.advance();
        CssValue cssValue = sender.getCurrentValue();
        Measure value = new Measure(0.0);
        boolean canApply = assignValue(cssValue, value);
        double result = value.getValue();

        if (canApply)
            e.setLeftPadding(result);
    }
}
