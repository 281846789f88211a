/*
 * Keeps a numerator and denominator in longs but reads only their low 32 bits, treating them as
 * unsigned values. floatValue and doubleValue divide the masked fields, and the fromDouble and
 * fromFloat searches keep a running quotient that they recompute after each step. The stepping
 * rule matches the integer fraction type: raise the numerator while below the target, and
 * otherwise raise the denominator and reset the numerator to round(value × denominator). Equality
 * and hashing both go through TypeHelper.castToUInt32 on each field, so the two stay consistent
 * with each other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fractions;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.LongFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

// Fraction whose numerator and denominator are unsigned 32-bit values kept in longs.
public class LongFraction {

    private long denominator;
    private long numerator;

    public LongFraction(long numerator) {
        this.numerator = numerator;
        denominator = 1;
    }

    public LongFraction(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public LongFraction() {

    }

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    public float floatValue() {
        // The mask drops the upper 32 bits, so a stored -1 reads as 4294967295 rather than as a
        // negative number.
        return (float) (numerator & 0xffffffffL) / (denominator & 0xffffffffL);
    }

    public double doubleValue() {
        return (double) (numerator & 0xffffffffL) / (float) (denominator & 0xffffffffL);
    }

    // Steps numerator and denominator until the fraction is within the tolerance of the value.
    public static LongFraction fromDouble(double value, double tolerance) {
        long numer = 1;
        long denom = 1;
        // Both operands are 1, so the integer division gives 1 and the search begins at the
        // quotient 1.0, as for 1/1.
        double current = (numer & 0xffffffffL) / (denom & 0xffffffffL) & 0xffffffffL;
        while (MathUtils.abs(current - value) > tolerance) {
            if (current < value) {
                numer++;
            } else {
                denom++;
                // The new numerator is the nearest whole count for the larger denominator; for
                // value 0.75 with denom 4 it becomes round(3.0) = 3.
                numer = TypeHelper.castToUInt32(Double.valueOf(MathUtils.round(value * (denom & 0xffffffffL))), 14);
            }
            // The quotient is kept in a variable and must be refreshed after either branch, or the
            // loop condition would test a stale value and never end.
            current = (double) (numer & 0xffffffffL) / (denom & 0xffffffffL);
        }
        return new LongFraction(numer, denom);
    }

    public static final double DEFAULT_TOLERANCE = 1E-06;

    public static LongFraction fromDouble(double value) {
        return LongFraction.fromDouble(value, LongFraction.DEFAULT_TOLERANCE);
    }

    /**
     * Same search as fromDouble, with the float target widened to double in every comparison.
     */
    public static LongFraction fromFloat(float value, double tolerance) {
        long numer = 1;
        long denom = 1;
        double current = (numer & 0xffffffffL) / (denom & 0xffffffffL) & 0xffffffffL;
        while (MathUtils.abs(current - value) > tolerance) {
            if (current < value) {
                numer++;
            } else {
                denom++;
                numer = TypeHelper.castToUInt32(Double.valueOf(MathUtils.round(value * (denom & 0xffffffffL))), 14);
            }
            current = (double) (numer & 0xffffffffL) / (denom & 0xffffffffL);
        }
        return new LongFraction(numer, denom);
    }

    public static LongFraction fromFloat(float value) {
        return LongFraction.fromFloat(value, LongFraction.DEFAULT_TOLERANCE);
    }

    @Override
    public String toString() {
        return StringFormatter.concat(new Object[]{DoubleFormatter.format(doubleValue(), "F2"), " (", LongFormatter.format(numerator), "/", LongFormatter.format(denominator), ')'});
    }

    public static boolean areEqual(LongFraction fraction1, LongFraction fraction2) {
        // Null handling matches the integer type: true only if both are null. Otherwise each field
        // is compared after the unsigned 32-bit cast, with no reduction of the fraction.
        return ObjectUtil.referenceEquals(fraction1, null) || ObjectUtil.referenceEquals(fraction2, null) ? ObjectUtil.referenceEquals(fraction1, null) && ObjectUtil.referenceEquals(fraction2, null) : TypeHelper.castToUInt32(Long.valueOf(fraction1.numerator), 10) == TypeHelper.castToUInt32(Long.valueOf(fraction2.numerator), 10) && TypeHelper.castToUInt32(Long.valueOf(fraction1.denominator), 10) == TypeHelper.castToUInt32(Long.valueOf(fraction2.denominator), 10);
    }

    public static boolean areNotEqual(LongFraction fraction1, LongFraction fraction2) {
        return !areEqual(fraction1, fraction2);
    }

    @Override
    public boolean equals(Object obj) {
        return LongFraction.areEqual(this, TypeHelper.<LongFraction>cast(obj, LongFraction.class));
    }

    @Override
    public int hashCode() {
        // XOR of the two unsigned views is converted to a signed int, so fractions that areEqual
        // accepts always get the same hash.
        return TypeHelper.castToInt32(Long.valueOf(TypeHelper.castToUInt32(Long.valueOf(numerator), 10) ^ TypeHelper.castToUInt32(Long.valueOf(denominator), 10)), 10);
    }
}
