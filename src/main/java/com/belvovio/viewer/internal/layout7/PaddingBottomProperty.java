/*
 * Applies the CSS padding-bottom value as a bottom indent, either to a block's FieldBegin or to a
 * unit's ChartFormat.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Measure;

final class PaddingBottomProperty extends AbstractNumericFunction
{
    PaddingBottomProperty() {
        super("padding-bottom");
    }
    
    /**
     * The measure starts at 0 and is applied only when assignValue reports success. A value it
     * can't convert leaves the existing bottom indent unchanged.
     */
    @Override
    final void onBlock(final CssValueContainer cssValueContainer, final FieldBegin fieldBegin) throws Exception {
        cssValueContainer.prepare();
        final CssValue value = cssValueContainer.getValue();
        final Measure measure = new Measure(0.0);
        final boolean assignValue = this.assignValue(value, measure);
        final double value2 = measure.getValue();
        if (assignValue) {
            fieldBegin.setBottomIndent(value2);
        }
    }
    
    /**
     * Same steps as onBlock, applied to the chart format's bottom indent.
     */
    @Override
    final void onUnit(final CssValueContainer cssValueContainer, final ChartFormat chartFormat) {
        cssValueContainer.prepare();
        final CssValue value = cssValueContainer.getValue();
        final Measure measure = new Measure(0.0);
        final boolean assignValue = this.assignValue(value, measure);
        final double value2 = measure.getValue();
        if (assignValue) {
            chartFormat.setBottomIndent(value2);
        }
    }
}
