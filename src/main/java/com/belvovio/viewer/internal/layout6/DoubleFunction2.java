/*
 * A formula element that evaluates its first child's expression against the incoming value, reads
 * the result as a reference and returns that reference's count as a double. Any runtime failure is
 * rethrown as a FormulaException carrying the element's name.
 */
package com.belvovio.viewer.internal.layout6;

class DoubleFunction2 extends ElementBase2 {
    public DoubleFunction2() {
        super(StringDecoder.decode(new byte[]{-73, 38, -29}));
    }

    @Override
    public Token copyValue() {
        DoubleFunction2 copy = new DoubleFunction2();
        return copy;
    }

    @Override
    public Object resolveValue(Object value) {
        try {
            FormulaEvaluator interp = new FormulaEvaluator(getChildren().getChild(0).getExpression());
            double result = asReference(interp.evaluate(value)).count();
            return result;
        } catch (RuntimeException exception) {
            // The original exception is dropped, so callers only learn which named function
            // failed.
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
