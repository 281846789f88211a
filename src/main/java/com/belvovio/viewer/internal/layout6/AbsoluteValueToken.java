/*
 * Formula token that evaluates its single child expression and returns the absolute value of the
 * result as a boxed number; count() reports one argument and copyValue() gives a fresh token.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class AbsoluteValueToken extends ValueToken {
    public AbsoluteValueToken() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new AbsoluteValueToken();
    }

    @Override
    public Object resolveValue(Object parameters) {
        // Only child 0 is evaluated, for example -2.5 gives 2.5; any result that is not a Double,
        // including an Integer, raises a FormulaException carrying this token's name.
        final FormulaEvaluator formulaWalker = new FormulaEvaluator(getChildren().getChild(0).getExpression());
        final Object value = formulaWalker.evaluate(parameters);
        if (value instanceof Double) {
            return TypeHelper.box(MathHelper.abs(((Double) value).doubleValue()));
        }

        throw new FormulaException(getName());
    }

    @Override
    protected int count() {
        return 1;
    }
}
