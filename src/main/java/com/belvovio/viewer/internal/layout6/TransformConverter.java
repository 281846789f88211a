/*
 * Formula token that evaluates three numeric arguments and builds a DateValue from them, with its
 * first three constructor arguments fixed at 1 and the evaluated values as the last three.
 * Out-of-range values and failed evaluations are reported as a FormulaException that carries the
 * token's name.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class TransformConverter extends ValueToken {
    public TransformConverter() {
        super(StringDecoder.decode(new byte[]{-89, 46, -9, -94, -36, 62, 101, -36, 5, -118}));
    }

    @Override
    public FormulaValue copyValue() {
        // Returns a fresh token; this method does not carry over any children.
        return new TransformConverter();
    }

    @Override
    public Object resolveValue(Object context) {
        try {
            // Each child must evaluate to a Double; any other result type fails the cast and ends
            // in the catch block.
            short first = TypeHelper.toShort(Double.valueOf(((Double)new FormulaEvaluator(getChildren().getItem(0).getFormula()).evaluate(context)).doubleValue()), 14);
            // The first value must lie within -9999 to 9999; the second and third are checked only
            // against the upper limit of 32767, so negative values pass.
            if (MathHelper.abs(first) > 9999) {
                throw new ArgumentOutOfRangeException();
            }
            int second = TypeHelper.toInt(Double.valueOf(((Double)new FormulaEvaluator(getChildren().getItem(1).getFormula()).evaluate(context)).doubleValue()), 14);
            if (second > 32767) {
                throw new ArgumentOutOfRangeException();
            }
            int third = TypeHelper.toInt(Double.valueOf(((Double)new FormulaEvaluator(getChildren().getItem(2).getFormula()).evaluate(context)).doubleValue()), 14);
            if (third > 32767) {
                throw new ArgumentOutOfRangeException();
            }
            return new DateValue(1, 1, 1, first, second, third);
        } catch (RuntimeException e) {
            throw new FormulaException(getName());
        }
    }

    @Override
    protected int count() {
        return 3;
    }
}
