/*
 * A binary evaluator for operator code 7. It returns a BoolValue that is true when the two numeric
 * operands' values differ and false when they are equal.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementComparator2 extends BinaryOperandEvaluator {
    @Override // com.belvovio.viewer.internal.layout7.BinaryOperandEvaluator
    protected final LayoutResult combine(NumericValue3 operand1, NumericValue3 operand2) {
        return new BoolValue(operand1.getValue() != operand2.getValue());
    }

    @Override // com.belvovio.viewer.internal.layout7.BinaryOperandEvaluator
    final int getOperatorCode() {
        return 7;
    }
}
