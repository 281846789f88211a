/*
 * Subtracts the right number from the left and keeps the larger decimal count of the two, so 1.5
 * minus 0.25 gives 1.25 with 2 decimals; the operator reports kind 4.
 */
package com.belvovio.viewer.internal.layout7;

final class CellComparator extends BinaryOperandEvaluator {
   @Override
   final protected NumberValue combine(NumberFactory left, NumberFactory right) {
      int decimals = Math.max(left.getDecimals(), right.getDecimals());
      return NumberFactory.create(left, right, left.getValue() - right.getValue(), decimals);
   }

   @Override
   final int getKind() {
      return 4;
   }
}
