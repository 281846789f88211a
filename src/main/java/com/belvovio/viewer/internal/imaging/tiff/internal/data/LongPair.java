/*
 * Holds a fraction in two long fields but uses only their low 32 bits, read as unsigned, as the
 * value: every conversion masks with 4294967295 before dividing. fromDouble and fromFloat run the
 * same step-up search as the int version and store the numerator through castToUInt32. Equality
 * and hashing pass both fields through TypeHelper.castToUInt32 before comparing or combining them.
 * No reduction is applied, so 1/2 and 2/4 differ.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;

public class LongPair {
    public static final double DEFAULT_TOLERANCE = 1.0E-6;
    private long denominator;
    private long numerator;

    /**
     * Both fields stay 0, so both conversions divide zero by zero and give NaN.
     */
    public LongPair() {
    }

    public LongPair(long numerator) {
        this.numerator = numerator;
        this.denominator = 1L;
    }

    public LongPair(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNumerator() {
        return this.numerator;
    }

    public float floatValue() {
        // Masking reads each field as unsigned 32 bits, so a numerator of -1L counts as 4294967295
        // here.
        return ((float) (this.numerator & 4294967295L)) / ((float) (this.denominator & 4294967295L));
    }

    public double doubleValue() {
        return ((double) (this.numerator & 4294967295L)) / ((float) (this.denominator & 4294967295L));
    }

    /**
     * While the quotient is below the target, the numerator goes up by one. While it is above, the
     * denominator goes up and the numerator is reset to the rounded value times the denominator.
     * For 0.75: 1/1 is high, then 2/2 is high, 2/3 is low, 3/3 is high, and denominator 4 gives
     * 3/4, which matches.
     */
    public static LongPair fromDouble(double value, double tolerance) {
        long numerator = 1L;
        long denominator = 1L;
        // This is long division of 1 by 1, masked, so the search starts from 1.0.
        double current = (numerator & 4294967295L) / (denominator & 4294967295L) & 4294967295L;
        while (MathHelper.Abs(current - value) > tolerance) {
            if (current < value) {
                numerator++;
            } else {
                denominator++;
                numerator = TypeHelper.castToUInt32(Double.valueOf(MathHelper.RoundToEven(value * ((double) (denominator & 4294967295L)))), 14);
            }
            current = ((double) (numerator & 4294967295L)) / ((double) (denominator & 4294967295L));
        }
        return new LongPair(numerator, denominator);
    }

    public static LongPair fromDouble(double value) {
        return fromDouble(value, DEFAULT_TOLERANCE);
    }

    public static LongPair fromFloat(float value, double tolerance) {
        long numerator = 1L;
        long denominator = 1L;
        double current = (numerator & 4294967295L) / (denominator & 4294967295L) & 4294967295L;
        while (MathHelper.Abs(current - ((double) value)) > tolerance) {
            if (current < ((double) value)) {
                numerator++;
            } else {
                denominator++;
                numerator = TypeHelper.castToUInt32(Double.valueOf(MathHelper.RoundToEven(value * (denominator & 4294967295L))), 14);
            }
            current = ((double) (numerator & 4294967295L)) / ((double) (denominator & 4294967295L));
        }
        return new LongPair(numerator, denominator);
    }

    public static LongPair fromFloat(float value) {
        return fromFloat(value, DEFAULT_TOLERANCE);
    }

    @Override
    public String toString() {
        // Prints the two-decimal quotient, then both fields formatted by UInt32.Format in
        // parentheses.
        return StringHelper.concat(new Object[]{DoubleUtil.format(doubleValue(), "F2"), " (", UInt32.Format(this.numerator), "/", UInt32.Format(this.denominator), ')'});
    }

    public static boolean areEqual(LongPair left, LongPair right) {
        // Two nulls are equal and exactly one null is not; otherwise numerators and denominators
        // are compared after castToUInt32.
        return (TypeNames.referenceEquals(left, null) || TypeNames.referenceEquals(right, null)) ? TypeNames.referenceEquals(left, null) && TypeNames.referenceEquals(right, null) : TypeHelper.castToUInt32(left.numerator, 10) == TypeHelper.castToUInt32(right.numerator, 10) && TypeHelper.castToUInt32(left.denominator, 10) == TypeHelper.castToUInt32(right.denominator, 10);
    }

    public static boolean notEqual(LongPair left, LongPair right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        return areEqual(this, TypeHelper.asType(obj, LongPair.class));
    }

    @Override
    public int hashCode() {
        return TypeHelper.castToInt32(Long.valueOf(TypeHelper.castToUInt32(this.numerator, 10) ^ TypeHelper.castToUInt32(this.denominator, 10)), 10);
    }
}
