/*
 * A one-argument formula element. It evaluates its child against the input, converts the result
 * through asReference and returns that reference's value widened to double. Any RuntimeException,
 * including a missing child, is rethrown as a FormulaException carrying the element's name.
 */
package com.belvovio.viewer.internal.layout6;

class ToDoubleFunction extends ElementBase2 {
    public ToDoubleFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new ToDoubleFunction();
    }

    @Override
    public Object resolveValue(Object input) {
        Token argument;
        FormulaEvaluator evaluator;
        try {
            argument = getChildren().getChild(0);
            evaluator = new FormulaEvaluator(argument.getExpression());
            return (double)this.asReference(evaluator.evaluate(input)).getValue();
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
