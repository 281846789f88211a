/*
 * Formula function returning the sign of its single numeric operand.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class SignFunction extends ValueToken {

    public SignFunction() {
        super(EncodedStrings.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new SignFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object argument = new FormulaEvaluator(this.getChildren().get(0).getOperand()).evaluate(context);
        // Only a Double argument is converted, -3.2 giving -1.0 and 4.0 giving 1.0; any other
        // evaluated value is passed through unchanged.
        if (argument instanceof Double) {
            return TypeHelper.boxDouble(MathHelper.signum((Double) argument));
        }
        return argument;
    }

    @Override
    protected int count() {
        return 1;
    }
}
