/*
 * Abstract base that holds a Cell context, four UnitValue factors and two flags, leaving evaluate
 * to subclasses. select either passes the unknown value through or applies a fixed negated sum of
 * the factors to the calculated one, depending on the reversed flag. compute offsets a value by
 * factorA.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ValueFormula {

    private Cell context;
    private UnitValue factorB;
    private boolean rounding;
    private UnitValue factorA;
    private UnitValue factorC;
    private UnitValue factorD;
    private boolean reversed;

    protected ValueFormula(Cell context,
                           UnitValue factorA,
                           UnitValue factorB,
                           UnitValue factorC,
                           UnitValue factorD,
                           boolean reversed,
                           boolean rounding) {
        this.context = context;
        this.factorA = factorA;
        this.factorB = factorB;
        this.factorC = factorC;
        this.factorD = factorD;
        this.reversed = reversed;
        this.rounding = rounding;
    }

    /**
     * When reversed, unknownValue is returned as it is and calculatedValue is not used.
     */
    final UnitValue select(UnitValue calculatedValue, UnitValue unknownValue) {
        return this.reversed
                ? unknownValue
                : this.applyFormula(calculatedValue);
    }

    /**
     * Base behaviour returns x + factorA.
     */
    UnitValue compute(UnitValue x, UnitValue y) {
        return UnitValue.add(x, this.factorA);
    }

    /**
     * Computes -((factorD + factorC) + (calculatedValue - factorB)); with D 1, C 2, value 10 and B
     * 3 this gives -(3 + 7) = -10.
     */
    private UnitValue applyFormula(UnitValue calculatedValue) {
        UnitValue sumAC = UnitValue.add(this.factorD, this.factorC);
        UnitValue sumB = UnitValue.add(
                sumAC,
                UnitValue.subtract(
                        calculatedValue,
                        factorB));
        return UnitValue.negate(sumB);
    }

    final Cell getContext() {
        return context;
    }

    final boolean isRounding() {
        return rounding;
    }

    protected final UnitValue getFactorA() {
        return factorA;
    }

    protected final UnitValue getFactorC() {
        return factorC;
    }

    protected final UnitValue getFactorD() {
        return factorD;
    }

    protected final boolean isReversed() {
        return reversed;
    }

    abstract UnitValue evaluate(UnitValue p0, UnitValue p1, Paragraph3 p2);
}
