/*
 * Returns the toString of its first child expression's evaluated value; a RuntimeException from
 * evaluation, including the NullPointerException from a null result, becomes a FormulaException
 * named after this function.
 */
package com.belvovio.viewer.internal.layout6;

class ToStringFunction extends ElementBase2 {
    public ToStringFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ToStringFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            return (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context)).toString();
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
