/*
 * Binary operator that raises the first numeric operand to the power of the second. The decimal
 * count of the result is the sum of both operands' decimals, so 1 plus 2 gives 3.
 */
package com.belvovio.viewer.internal.layout7;

final class PowerOperator extends BinaryOperandEvaluator {
    @Override
    protected final LayoutResult combine(NumericValue3 first, NumericValue3 second) {
        int decimals = first.getDecimals() + second.getDecimals();

        return NumericValue3.combine(first, second,
                Math.pow(first.getValue(), second.getValue()),
                decimals);
    }

    @Override
    final int getKind() {
        return 2;
    }
}
