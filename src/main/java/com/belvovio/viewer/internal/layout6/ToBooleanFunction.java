/*
 * Converts the value of its first child expression to a ChartDocument boolean: Boolean values pass
 * straight through, special-value text goes through ChartDocument.specialValueOf, and other text
 * is parsed as a number. Any RuntimeException becomes FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class ToBooleanFunction extends ElementBase2 {
    public ToBooleanFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ToBooleanFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object result;
        try {
            Object value = (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context));
            if (value instanceof Boolean) {
                result = ChartDocument.ofBoolean(((Boolean) value).booleanValue());
            } else {
                String text = value.toString();
                if (ChartDocument.isSpecialValue(text)) {
                    result = ChartDocument.ofBoolean(ChartDocument.specialValueOf(text));
                } else {
                    // Compares MathHelper.abs of the parsed number against Double.MIN_VALUE, the
                    // smallest positive double (about 4.9e-324), so only a result above that
                    // counts as true and 0.0 gives false.
                    result = ChartDocument.ofBoolean(MathHelper.abs(DoubleUtils.parse(text)) > Double.MIN_VALUE);
                }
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
