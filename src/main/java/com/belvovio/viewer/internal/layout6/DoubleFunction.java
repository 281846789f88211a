/*
 * Formula element that evaluates the operand of its first child with a FormulaEvaluator and
 * returns the boxed arc tangent of the result when that result is a Double; count reports 1.
 */
package com.belvovio.viewer.internal.layout6;

class DoubleFunction extends com.belvovio.viewer.internal.layout6.ElementBase2 {
    public DoubleFunction() {
        super(com.belvovio.viewer.internal.layout6.StringDecoder.decode(new byte[]{}));
    }

    @Override
    public com.belvovio.viewer.internal.layout6.FormulaValue copyValue() {
        return new DoubleFunction();
    }

    @Override
    protected int count() {
        return 1;
    }

    @Override
    public Object resolveValue(Object context) {
        Object value = new com.belvovio.viewer.internal.layout6.FormulaEvaluator(
                getChildren().get(0).getOperand()).evaluate(context);

        // Any result that is not a Double, including null, falls through to the FormulaException
        // carrying this element's name.
        if (value instanceof Double) {
            return com.belvovio.viewer.internal.reflection4.TypeHelper.boxDouble(
                    com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.atan((Double) value));
        }

        throw new FormulaException(getName());
    }
}
