/*
 * A formula function that evaluates its single child expression against the item and returns e
 * raised to the result when that result is a Double; any other result, including null, is returned
 * unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class RoundedValueFunction2 extends ValueToken
{
    public RoundedValueFunction2()
    {
        super(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public FormulaValue copyValue()
    {
        return new RoundedValueFunction2();
    }

    @Override
    public Object resolveValue(Object item)
    {
        FormulaEvaluator t = new FormulaEvaluator(getChildren().getChild(0).getExpression());
        Object value = t.evaluate(item);
        if (value instanceof Double)
            return TypeHelper.boxDouble(MathHelper.exp(((Double)value).doubleValue()));

        return value;
    }

    @Override
    protected int count()
    {
        // Returns 1, matching the single child that resolveValue reads.
        return 1;
    }
}
