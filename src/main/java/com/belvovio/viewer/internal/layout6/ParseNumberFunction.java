/*
 * Evaluates its first child expression, turns the result into text, and converts that text to a
 * number through ChartDocument's special-value handling or DoubleUtils.parse; failures become
 * FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;

class ParseNumberFunction extends ElementBase2 {
    public ParseNumberFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ParseNumberFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object result;
        try {
            // If evaluation yields null, the toString call throws NullPointerException, which the
            // catch reports as a FormulaException.
            String text = (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context)).toString();
            result = ChartDocument.isSpecialValue(text) ? ChartDocument.toFloatValue(ChartDocument.specialValueOf(text)) : DoubleUtils.parse(text);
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
