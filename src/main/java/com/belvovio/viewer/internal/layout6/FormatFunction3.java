/*
 * Evaluates the formula of the first child and turns the result into a number. A DateValue goes
 * through dateToDouble, and any other result's text is parsed as a fraction or as a plain decimal.
 * The number is then cut to an int by TypeHelper.toInt with argument 14 and rendered by
 * ValueConverter.toBaseString with argument 8.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class FormatFunction3 extends ValueToken {
    public FormatFunction3() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new FormatFunction3();
    }

    private String formatNumber(double value) {
        return ValueConverter.toBaseString(TypeHelper.toInt(Double.valueOf(value), 14), 8);
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            FormulaEvaluator evaluator = new FormulaEvaluator(this.getChildren().getItem(0).getFormula());
            Object result = evaluator.evaluate(context);

            if (result instanceof DateValue) {
                return this.formatNumber(this.dateToDouble((DateValue) result));
            } else {
                String text = result.toString();
                double number = BoolConverter.isFraction(text) ? BoolConverter.parseFraction(BoolConverter.normalize(text)) : DoubleUtils.parse(text);
                return this.formatNumber(number);
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a missing child, a null result or unparseable text,
            // surfaces as a FormulaException carrying only this function's name.
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        // One, matching the single child read at index 0 in resolveValue.
        return 1;
    }
}
