/*
 * Random function of one argument. The first child is evaluated, and if it coerces to a Double,
 * its int conversion seeds a new Random2 whose first nextDouble is returned. A non-numeric
 * argument is returned unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Random2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ScalarFunction extends ValueToken {
    public ScalarFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new ScalarFunction();
    }

    @Override
    public Object resolveValue(Object object) {
        FormulaEvaluator argumentEvaluator = new FormulaEvaluator(this.getChildren().getItem(0).getExpression());

        Object argument = argumentEvaluator.evaluate(object);
        Double doubleArgument = TypeHelper.coerce(argument, Double.class);
        if (doubleArgument != null) {
            // The numeric argument seeds the generator.
            Random2 random = new Random2(TypeHelper.toInt(doubleArgument, 14));
            return Double.valueOf(random.nextDouble());
        }

        return argument;
    }

    @Override
    protected int count() {
        return 1;
    }
}
