/*
 * Returns the number from the inherited computeNumber for the context, and reports any
 * RuntimeException raised on the way as a FormulaException named after this function.
 */
package com.belvovio.viewer.internal.layout6;

class PassThroughFunction extends ElementBase2 {
    public PassThroughFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new PassThroughFunction();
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
