/*
 * Combines two NumericValue3 operands by summing their values; getKind reports 4 for this
 * operation.
 */
package com.belvovio.viewer.internal.layout7;

final class ExtentMerger extends BinaryOperandEvaluator {
    ExtentMerger() {
    }

    @Override
    protected final LayoutResult combine(NumericValue3 left, NumericValue3 right) {
        int v;
        // Left decimals 1 and right decimals 3 give 3.
        v = Math.max(left.getDecimals(), right.getDecimals());
        return NumericValue3.of(left, right, left.getValue() + right.getValue(), v);
    }

    @Override
    final int getKind() {
        return 4;
    }
}
