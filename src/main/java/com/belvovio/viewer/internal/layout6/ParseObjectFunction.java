/*
 * Evaluates its first child expression and hands the value to tryResolve, returning the DateValue
 * left in the holder or throwing FormulaException when tryResolve returns false; errors from the
 * evaluation itself are not wrapped.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class ParseObjectFunction extends ElementBase2 {
    public ParseObjectFunction() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new ParseObjectFunction();
    }

    @Override
    public Object resolveValue(Object context) {
        Object value = (new FormulaEvaluator(this.getChildren().get(0).getExpression()).evaluate(context));
        DateValue date = new DateValue();
        // The one-element array acts as an out parameter so tryResolve can replace the DateValue,
        // which is read back after the call.
        DateValue[] holder = {date};
        int failed = !tryResolve(value, holder) ? 1 : 0;
        date = holder[0];
        if (failed != 0) {
            throw new FormulaException(this.getName());
        } else {
            return date;
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
