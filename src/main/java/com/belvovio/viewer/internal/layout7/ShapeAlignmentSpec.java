/*
 * Scales a single numeric operand down by 100 and adds two decimals: 42 with 0 decimals becomes
 * 0.42 with 2.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeAlignmentSpec extends AlignmentSpecBase
{
    @Override
    protected final NumberValue aggregate(NumericValue3 v)
    {
        return NumericValue3.scale(v, v.getValue() * 0.01, v.getDecimals() + 2);
    }

    @Override
    final int getMinOperands()
    {
        return 1;
    }
}
