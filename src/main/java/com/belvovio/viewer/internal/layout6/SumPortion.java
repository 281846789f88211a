/*
 * Keeps a running Decimal total of evaluated cells and formats it as a one-byte decoded prefix
 * followed by the total's text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class SumPortion extends PortionFormatter {
    /**
     * Static, so every SumPortion shares one evaluator.
     */
    private static final FormulaEvaluator2 evaluator = new FormulaEvaluator2();

    private Decimal total = new Decimal();

    public SumPortion() {
        TypeHelper.toVariant(0, 9).copyFrom(total);
    }

    public final void add(Cell5 cell, TextElement2 textElement2) {
        // Each call evaluates the cell with false and the text element's source, then folds the
        // result into total through Decimal.add.
        Decimal.add(total, evaluator.evaluate(cell, false, textElement2.toValue().getSource())).copyFrom(total);
    }

    @Override
    public String format() {
        return StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{-41}), total.toString()});
    }
}
