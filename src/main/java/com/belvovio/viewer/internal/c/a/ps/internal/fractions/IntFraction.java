/*
 * Holds an integer numerator and denominator, turns them into float or double by dividing, and
 * builds a fraction from a floating value by a search that starts at 1/1. The default tolerance
 * bounds how close that search must get before it stops. Equality compares the two stored fields
 * exactly and never reduces, so 1/2 and 2/4 are not equal, and hashCode is built from the same two
 * fields so equal fractions hash alike.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fractions;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

// Fraction with signed 32-bit numerator and denominator.
public class IntFraction {

    private int denominator;
    private int numerator;

    public IntFraction(int numerator) {
        this.numerator = numerator;
        denominator = 1;
    }

    public IntFraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Leaves both fields at 0, so floatValue and doubleValue return NaN (0/0 in floating point)
     * for an instance built this way.
     */
    public IntFraction() {

    }

    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public float floatValue() {
        // The cast binds to the numerator before the division, so this is floating-point division:
        // 1/2 gives 0.5, not 0, and a zero denominator yields infinity or NaN instead of throwing.
        return (float) numerator / denominator;
    }

    public double doubleValue() {
        return (double) numerator / denominator;
    }

    // Steps numerator and denominator until the fraction is within the tolerance of the value.
    public static IntFraction fromDouble(double value, double tolerance) {
        int numer = 1;
        int denom = 1;
        // Trace for value 2.5: 1/1 is below, so numer becomes 2; 2/1 is below, so numer becomes 3;
        // 3/1 is above, so denom becomes 2 and numer becomes round(5) = 5; 5/2 hits 2.5 and the
        // loop ends.
        while (MathUtils.abs((double) numer / (int) denom - value) > tolerance) {
            if ((double) numer / (int) denom < value) {
                numer++;
            } else {
                denom++;
                // After an overshoot the numerator is reset to the closest whole multiple for the
                // new denominator rather than decremented, so each denominator is visited once, in
                // ascending order.
                numer = TypeHelper.castToInt32(Double.valueOf(MathUtils.round(value * (int) denom)), 14);
            }
        }
        return new IntFraction(numer, denom);
    }

    public static final double DEFAULT_TOLERANCE = 1E-06;

    public static IntFraction fromDouble(double value) {
        return IntFraction.fromDouble(value, IntFraction.DEFAULT_TOLERANCE);
    }

    public static IntFraction fromFloat(float value, double tolerance) {
        int numer = 1;
        int denom = 1;
        while (MathUtils.abs((double) numer / (int) denom - value) > tolerance) {
            if ((double) numer / (int) denom < value) {
                numer++;
            } else {
                denom++;
                numer = TypeHelper.castToInt32(Double.valueOf(MathUtils.round(value * (int) denom)), 14);
            }
        }
        return new IntFraction(numer, denom);
    }

    public static IntFraction fromFloat(float value) {
        return IntFraction.fromFloat(value, IntFraction.DEFAULT_TOLERANCE);
    }

    @Override
    public String toString() {
        return StringFormatter.concat(new Object[]{DoubleFormatter.format(doubleValue(), "F2"), " (", IntFormatter.format((int) numerator), "/", IntFormatter.format((int) denominator), ')'});
    }

    public static boolean areEqual(IntFraction fraction1, IntFraction fraction2) {
        // If either side is null the result is true only when both are null; otherwise numerators
        // and denominators must match field by field.
        return ObjectUtil.referenceEquals(fraction1, null) || ObjectUtil.referenceEquals(fraction2, null) ? ObjectUtil.referenceEquals(fraction1, null) && ObjectUtil.referenceEquals(fraction2, null) : (int) fraction1.numerator == (int) fraction2.numerator && (int) fraction1.denominator == (int) fraction2.denominator;
    }

    public static boolean areNotEqual(IntFraction fraction1, IntFraction fraction2) {
        return !areEqual(fraction1, fraction2);
    }

    @Override
    public boolean equals(Object obj) {
        return IntFraction.areEqual(this, TypeHelper.<IntFraction>cast(obj, IntFraction.class));
    }

    @Override
    public int hashCode() {
        // XOR of the fields agrees with areEqual, because equal fields give equal hashes; swapped
        // pairs such as 1/2 and 2/1 collide.
        return numerator ^ denominator;
    }
}
