/*
 * Holds a fraction's two operands. The numerator is stored as given, while the denominator is
 * wrapped in an ArgumentDescriptor and unwrapped through getType() on each read; getOperands
 * returns both, numerator first. A flag and a NullableValue created empty in the constructor
 * together decide isEligible.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a fraction.
 */
public final class MathFraction extends TextBase implements ShapeHolder2, ShapeBranchJ {

    private final ShapeNode5 firstOperand;

    public final ShapeNode5 getFirstOperand() {
        return firstOperand;
    }

    /**
     * Wraps the denominator with a size argument of -2, unlike the numerator, so read it only
     * through getSecondOperand.
     */
    private com.belvovio.viewer.internal.shapes3.ArgumentDescriptor secondOperand;

    public final ShapeNode5 getSecondOperand() {
        return secondOperand.getType();
    }

    private boolean flagged;

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean value) {
        flagged = value;
    }

    /**
     * getPartStyle returns this same layoutInfo instance, so changes made through it can change
     * this result.
     */
    final boolean isEligible() {
        return !isFlagged() && layoutInfo.isValueNull();
    }

    @Override
    public final NullableValue getPartStyle() {
        return layoutInfo;
    }

    final NullableValue layoutInfo;


    /**
     * Initializes a new instance of MathFraction class.
     *
     * @param numerator       Numerator.
     * @param denominator     Denominator.
     */
    public MathFraction(ShapeNode5 numerator, ShapeNode5 denominator) {
        this.firstOperand = numerator;
        this.secondOperand = com.belvovio.viewer.internal.shapes3.ArgumentDescriptor.createSized(denominator, (byte) -2);
        this.layoutInfo = new NullableValue();
    }

    /**
     * Gets operands of math element
     *
     * @return array contains operands of math element
     */
    @Override
    public final ShapeNode5[] getOperands() {
        return super.toOperandArray(getFirstOperand(), getSecondOperand());
    }

}
