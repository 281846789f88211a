/*
 * Evaluates its first child expression to text and returns either ChartDocument's float value for
 * a special value or the parsed number rounded to float precision; any RuntimeException becomes
 * FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

class ToFloatFunction extends ElementBase2 {
    public ToFloatFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ToFloatFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object result;
        try {
            String text = (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context)).toString();
            if (ChartDocument.isSpecialValue(text)) {
                result = ChartDocument.toFloatValue(ChartDocument.specialValueOf(text));
            } else {
                // The float cast drops precision before widening back: if parse yields 0.1, the
                // result is 0.10000000149011612.
                double number = (double) (float) DoubleUtils.parse(text);
                result = number;
            }
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
        return result;
    }

    @Override
    protected int count() {
        return 1;
    }
}
