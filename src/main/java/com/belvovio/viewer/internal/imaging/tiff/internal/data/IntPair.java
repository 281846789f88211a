/*
 * Holds a fraction as an int numerator and denominator and converts it to float or double by plain
 * division. fromDouble and fromFloat build one from a floating value by searching: they step the
 * numerator or the denominator up until the quotient is within a tolerance. Equality, hashing and
 * text all use the stored fields exactly as given, with no reduction, so 1/2 and 2/4 are different
 * values.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class IntPair {
    public static final double DEFAULT_TOLERANCE = 1.0E-6d;
    private int denominator;
    private int numerator;

    /**
     * Both fields stay 0, so floatValue and doubleValue divide zero by zero and give NaN.
     */
    public IntPair() {
    }

    public IntPair(int numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    public IntPair(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNumerator() {
        return this.numerator;
    }

    public float floatValue() {
        return ((float) this.numerator) / ((float) this.denominator);
    }

    public double doubleValue() {
        return ((double) this.numerator) / ((double) this.denominator);
    }

    /**
     * Starts at 1/1. While the quotient is below the target, the numerator goes up by one. While
     * it is above, the denominator goes up by one and the numerator becomes the rounded value
     * times the new denominator. For 1.5: 1/1 is low, 2/1 is high, then denominator 2 gives
     * numerator 3, and 3/2 matches. For 0.5: 1/1 is high, then denominator 2 gives 1/2, which
     * matches.
     */
    public static IntPair fromDouble(double value, double tolerance) {
        int numerator = 1;
        int denominator = 1;
        // This is integer division of 1 by 1, so every search starts from 1.0.
        double current = numerator / denominator;
        while (MathHelper.Abs(current - value) > tolerance) {
            if (current < value) {
                numerator++;
            } else {
                denominator++;
                numerator = TypeHelper.castToInt32(Double.valueOf(MathHelper.RoundToEven(value * denominator)), 14);
            }
            current = ((double) numerator) / ((double) denominator);
        }
        return new IntPair(numerator, denominator);
    }

    public static IntPair fromDouble(double value) {
        return fromDouble(value, DEFAULT_TOLERANCE);
    }

    /**
     * Runs the same search as fromDouble, widening the float to double for each comparison and
     * step.
     */
    public static IntPair fromFloat(float value, double tolerance) {
        int numerator = 1;
        int denominator = 1;
        double current = numerator / denominator;
        while (MathHelper.Abs(current - ((double) value)) > tolerance) {
            if (current < ((double) value)) {
                numerator++;
            } else {
                denominator++;
                numerator = TypeHelper.castToInt32(Double.valueOf(MathHelper.RoundToEven(value * denominator)), 14);
            }
            current = ((double) numerator) / ((double) denominator);
        }
        return new IntPair(numerator, denominator);
    }

    public static IntPair fromFloat(float value) {
        return fromFloat(value, DEFAULT_TOLERANCE);
    }

    @Override
    public String toString() {
        // Prints the quotient with the F2 pattern, then the raw numerator and denominator in
        // parentheses.
        return StringHelper.concat(new Object[]{DoubleUtil.format(doubleValue(), "F2"), " (", IntFormatter.format(this.numerator), "/", IntFormatter.format(this.denominator), ')'});
    }

    /**
     * Two nulls are equal and exactly one null is not; otherwise both fields must match exactly,
     * so 1/2 and 2/4 compare unequal.
     */
    public static boolean areEqual(IntPair left, IntPair right) {
        if (TypeNames.referenceEquals(left, null) || TypeNames.referenceEquals(right, null)) {
            return TypeNames.referenceEquals(left, null) && TypeNames.referenceEquals(right, null);
        }
        return left.numerator == right.numerator && left.denominator == right.denominator;
    }

    public static boolean notEqual(IntPair left, IntPair right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        return areEqual(this, TypeHelper.asType(obj, IntPair.class));
    }

    @Override
    public int hashCode() {
        // XOR of the two fields; equal fields always give equal hashes, which keeps it consistent
        // with areEqual.
        return this.numerator ^ this.denominator;
    }
}
