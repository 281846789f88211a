/*
 * Formula function that floors its single argument: a Double is used directly, other values are
 * coerced to Double first, and MathHelper.floor produces the result.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class RoundFunction4 extends ValueToken
{
    @Override
    public FormulaValue copyValue() {
        return new RoundFunction4();
    }
    
    @Override
    public Object resolveValue(final Object context) {
        final Object evaluate = new FormulaEvaluator(this.getChildren().getChild(0).getToken()).evaluate(context);
        Double n;
        if (evaluate instanceof Double) {
            n = (Double)evaluate;
        }
        else {
            n = TypeHelper.coerce(evaluate, Double.class);
        }
        final Double n2 = n;
        if (n2 != null) {
            return Double.valueOf(MathHelper.floor(n2.doubleValue()));
        }
        // A value that yields no Double is returned exactly as evaluated, not replaced by null or
        // an error.
        return evaluate;
    }
    
    @Override
    protected int count() {
        return 1;
    }
    
    public RoundFunction4() {
        super(StringDecoder.decode(new byte[0]));
    }
}
