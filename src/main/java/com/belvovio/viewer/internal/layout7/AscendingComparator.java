/*
 * Compares two numeric operands and yields a boolean that is true only when the left value is
 * strictly less than the right.
 */
package com.belvovio.viewer.internal.layout7;

final class AscendingComparator extends BinaryOperandEvaluator
{
    @Override
    protected final LayoutResult combine(final NumericValue3 left, final NumericValue3 right)
    {
        return new BoolValue(left.getValue() < right.getValue());
    }
    
    @Override
    final int getKind()
    {
        return 6;
    }
}
