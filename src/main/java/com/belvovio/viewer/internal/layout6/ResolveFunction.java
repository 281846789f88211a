/*
 * One-argument formula function that evaluates its only child and returns that result through
 * asReference; any runtime failure is reported as a FormulaException carrying this function's
 * name.
 */
package com.belvovio.viewer.internal.layout6;

class ResolveFunction extends ElementBase2 {
    public ResolveFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public Token copyValue() {
        return new ResolveFunction();
    }

    @Override
    public Object resolveValue(Object rawArg) {
        try {
            return asReference(new FormulaEvaluator(getChildren().childAt(0).getToken()).evaluate(rawArg));
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
