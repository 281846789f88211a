/*
 * Changes where the sum of the base combine, factorC, factorD and second is returned. When
 * reversed, select returns that sum and combine returns the base result alone. When not reversed,
 * combine returns the sum and select returns null. For example, base 10, C 2, D 3 and second 5
 * give 20.
 */
package com.belvovio.viewer.internal.layout7;

final class IndentedRangeOp extends ValueFormula {
  IndentedRangeOp(Paragraph2 paragraph, UnitValue first, UnitValue second, UnitValue factorC, UnitValue factorD, boolean flagA, boolean flagB) {
    super(paragraph, first, second, factorC, factorD, flagA, flagB);
  }

  @Override
  final UnitValue select(UnitValue first, UnitValue second, Paragraph3 props) {
    if (!isReversed())
      return null;
    UnitValue combined = super.combine(first, second);
    return UnitValue.add(UnitValue.add(UnitValue.add(combined, getFactorC()), getFactorD()), second);
  }

  @Override
  final UnitValue combine(UnitValue first, UnitValue second) {
    UnitValue combined = super.combine(first, second);
    if (isReversed())
      return combined;
    return UnitValue.add(UnitValue.add(UnitValue.add(combined, getFactorC()), getFactorD()), second);
  }
}
