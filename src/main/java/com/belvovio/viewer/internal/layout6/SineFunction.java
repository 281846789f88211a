/*
 * Formula function applying MathHelper.sin to its single operand.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class SineFunction extends ValueToken {

    public SineFunction() {
        super(EncodedStrings.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new SineFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object argument = new FormulaEvaluator(this.getChildren().get(0).getOperand()).evaluate(context);
        // Non-Double results of evaluating the operand are returned as they are, so other value
        // types pass through rather than failing.
        if (argument instanceof Double) {
            return Double.valueOf(MathHelper.sin(((Double) argument).doubleValue()));
        }
        return argument;
    }

    @Override
    protected int count() {
        return 1;
    }
}
