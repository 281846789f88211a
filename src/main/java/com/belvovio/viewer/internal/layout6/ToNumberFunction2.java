/*
 * Evaluates its first child expression and turns its text into a whole number from 0 to 255,
 * returned as a double. Two texts, compared after invariant upper-casing, map straight to 0.
 * Values outside that range throw ArgumentOutOfRangeException2 inside the try, and any
 * RuntimeException is reported as FormulaException.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ToNumberFunction2 extends ElementBase2 {
    public ToNumberFunction2() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ToNumberFunction2();
    }

    @Override
    public Object resolveValue(Object context) {
        double result;
        try {
            Object value = (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context));
            String upper = StringHelper.toUpperInvariant(value.toString());
            // These early returns give an autoboxed Integer 0, while the normal path returns a
            // Double.
            if (StringHelper.areEqual(upper, StringDecoder.decode(new byte[]{}))) {
                return 0;
            }

            if (StringHelper.areEqual(upper, StringDecoder.decode(new byte[]{}))) {
                return 0;
            }
            // Parses the original text, not the upper-cased copy, and converts it through
            // TypeHelper.toInt with argument 14; a result of 200 is returned as 200.0, while -1 or
            // 256 is rejected.
            int number = TypeHelper.toInt(Double.valueOf(DoubleUtils.parse(value.toString())), 14);
            if (number >= 0 && number < 256) {
                result = (double) number;
            } else {
                throw new com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}));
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
