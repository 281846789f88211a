/*
 * Binary operand evaluator that yields a BoolValue telling whether the left number exceeds the
 * right, reporting kind 6.
 */
package com.belvovio.viewer.internal.layout7;

final class GreaterThanComparer extends BinaryOperandEvaluator {
    GreaterThanComparer() {
    }

    @Override
    protected final LayoutResult combine(NumericValue3 left, NumericValue3 right) {
        return new BoolValue(left.getValue() > right.getValue());
    }

    @Override
    final int getKind() {
        return 6;
    }
}
