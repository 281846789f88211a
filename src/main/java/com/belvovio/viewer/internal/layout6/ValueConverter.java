/*
 * A formula token named by a decoded constant that declares exactly one child through count.
 * resolveValue evaluates the first child's expression with a FormulaEvaluator, passes the result
 * through asReference, and turns any RuntimeException into a FormulaException carrying the token's
 * name. copyValue returns a new instance without copying children.
 */
package com.belvovio.viewer.internal.layout6;

/**
 Value that evaluates its single child expression.
 */
class ValueConverter extends ValueToken {
    public ValueConverter() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue() {
        ValueConverter result = new ValueConverter();
        return result;
    }

    @Override
    public Object resolveValue(Object defaultValue) {
        Object result;
        Object value = null;
        try {
            // The defaultValue is forwarded to the evaluator, and only the first child is read.
            Object ref = asReference(new FormulaEvaluator(getChildren().getItem(0).getExpression()).evaluate(defaultValue));
            value = ref;
            result = value;
        } catch (RuntimeException e) {
            // The original exception is not attached; only the token name reaches the caller.
            throw new FormulaException(getName());
        }

        return result;
    }

    @Override
    protected int count() {
        return 1;
    }
}
