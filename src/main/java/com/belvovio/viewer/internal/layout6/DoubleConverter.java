/*
 * Formula token that evaluates its first child's expression against the listener and returns the
 * reference's number as a double. Any runtime failure in evaluation becomes a FormulaException
 * carrying this token's name.
 */
package com.belvovio.viewer.internal.layout6;

class DoubleConverter extends ValueToken {

    public DoubleConverter() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        return new DoubleConverter();
    }

    @Override
    public Object resolveValue(Object listener) {
        try {
            FormulaEvaluator evaluator = new FormulaEvaluator(getChildren().getChild(0).getExpression());
            return (double) asReference(evaluator.evaluate(listener)).getNumber();
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
