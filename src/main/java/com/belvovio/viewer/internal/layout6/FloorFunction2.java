/*
 * Takes the inherited computeNumber result, passes it through MathHelper.roundToEven and then
 * TypeHelper.toLong with argument 14, and returns that long widened to a double; any
 * RuntimeException along the way becomes a FormulaException named after this function.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class FloorFunction2 extends ElementBase2 {
    public FloorFunction2() {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public Token copyValue() {
        return new FloorFunction2();
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            return (double) TypeHelper.toLong(MathHelper.roundToEven(this.computeNumber(context)), 14);
        } catch (RuntimeException e) {
            throw new FormulaException(this.getName());
        }
    }

    @Override
    protected int count() {
        return 1;
    }
}
