/*
 * A ValueFormula whose combine sums factor A, the sign and the value, also adding factor D in the
 * reversed case.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

final class FormulaSequence extends ValueFormula {
    FormulaSequence(Paragraph2 paragraph, UnitValue factorA, UnitValue factorB, UnitValue factorC, UnitValue factorD,
            boolean nonNegative, boolean hasExplicitSign) {
        super(paragraph, factorA, factorB, factorC, factorD, nonNegative, hasExplicitSign);
    }

    @Override
    final UnitValue combine(UnitValue sign, UnitValue value, Paragraph3 service) {
        if (this.isReversed() && service != null) {
            if (service.getLevelKind() == 0) {
                return UnitValue.add(UnitValue.add(UnitValue.add(this.getFactorA(), sign), this.getFactorD()), value);
            }
        } else if (!DoubleComparer.isZero(value.getValue())) {
            return UnitValue.add(UnitValue.add(this.getFactorA(), sign), value);
        }
        return null;
    }
}
