/*
 * Binary operator of kind 6 that compares two numeric operands and yields a boolean that is true
 * when the left value is at least the right value.
 */
package com.belvovio.viewer.internal.layout7;

final class GreaterOrEqualOperator extends BinaryOperandEvaluator
{
    @Override
    final int getKind()
    {
        return 6;
    }

    @Override
    protected final LayoutResult combine(NumericValue3 left, NumericValue3 right)
    {
        return new BoolValue(left.getValue() >= right.getValue());
    }
}
