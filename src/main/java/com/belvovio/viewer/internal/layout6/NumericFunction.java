/*
 * Rounding function over one required and one optional argument. The first child is evaluated
 * against the object and tried as a number, which is rounded to the number of digits in the
 * optional second argument (default 0). Failing that, it is tried as a date, which returns its
 * date part, and then as a numeric string, which is rounded to even. Any other argument is
 * returned unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class NumericFunction extends ValueToken {

    public NumericFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new NumericFunction();
    }

    @Override
    public Object resolveValue(Object object) {
        FormulaEvaluator argumentEvaluator = new FormulaEvaluator(this.getChildren().getItem(0).getExpression());

        Object argument = argumentEvaluator.evaluate(object);
        Double doubleArgument = TypeHelper.coerce(argument, Double.class);
        int digits = 0;
        // The digits argument is evaluated only when a second child exists, so a call with one
        // argument rounds to 0 digits.
        if (this.getChildren().size() > 1) {
            FormulaEvaluator digitsEvaluator = new FormulaEvaluator(this.getChildren().getItem(1).getExpression());
            digits = TypeHelper.toInt(toDouble2(digitsEvaluator.evaluate(object)), 14);
        }
        if (doubleArgument != null) {
            return MathHelper.roundDigits(doubleArgument.doubleValue(), digits);
        }

        DateValue dt = TypeHelper.coerce(argument, DateValue.class);
        if (dt != null) {
            return dt.getDate();
        }

        String stringArgument = TypeHelper.coerce(argument, String.class);
        // A one-element array serves as the out parameter of tryParse.
        double[] parsed = {0.0};
        boolean ok = stringArgument != null && DoubleUtils.tryParse(stringArgument, parsed);
        if (ok) {
            // This string path ignores the digits argument and always uses roundToEven.
            return MathHelper.roundToEven(parsed[0]);
        }

        return argument;
    }

    @Override
    protected int count() {
        // count() returns 2 and minCount() returns 1, which fits the one-or-two child access in
        // resolveValue.
        return 2;
    }

    @Override
    public int minCount() {
        return 1;
    }

}
