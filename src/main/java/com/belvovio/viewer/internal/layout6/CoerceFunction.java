/*
 * Evaluates to the number from the inherited computeNumber for the given context, turning any
 * RuntimeException into a FormulaException that carries this function's name.
 */
package com.belvovio.viewer.internal.layout6;

class CoerceFunction extends ElementBase2 {
    public CoerceFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new CoerceFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            return this.computeNumber(context);
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
