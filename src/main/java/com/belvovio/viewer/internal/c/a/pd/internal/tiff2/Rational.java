/*
 * Holds an unsigned fraction as two long fields and builds one from a double or float by a search
 * that starts at 1/1. While the quotient is below the target, the search adds one to the
 * numerator. Otherwise it adds one to the denominator and resets the numerator from target times
 * denominator. The search stops once the quotient lies within the tolerance. The fraction is never
 * reduced, so equality and hashing work on the stored numerator and denominator as they are.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.FixedPointConverter;

/// <summary>
/// Unsigned Rational type
/// </summary>
public class Rational {
    /**
     * Default allowed absolute difference between the found quotient and the target, used by the
     * one-argument factories.
     */
    public static final double TOLERANCE = 1e-6;

    private long numerator;
    private long denominator;

    public Rational() {
    }

    public Rational(long num) {
        this.numerator = num;
        this.denominator = 1;
    }

    public Rational(long num, long den) {
        this.numerator = num;
        this.denominator = den;
    }

    /**
     * Trace for d = 2.5: 1/1 and 2/1 are below the target, so the numerator climbs to 3. Then 3/1
     * is above, so den becomes 2 and num = toLong(5.0) = 5, giving 5/2. For d = 0.5: 1/1 is above,
     * so den becomes 2 and num = 1, giving 1/2.
     */
    public static Rational fromDouble(double d, double tolerance) {
        long num = 1;
        long den = 1;
        // Both starting values are masked to unsigned 32 bits, which with num = den = 1 yields
        // 1.0.
        double multipliedValue = (double)(num & 0xFFFFFFFFL) / (den & 0xFFFFFFFFL);

        while (MathUtils.abs(multipliedValue - d) > tolerance) {
            if (multipliedValue < d){
                num++;
            }
            else {
                den++;
                num = FixedPointConverter.toLong(d * den);
            }
            multipliedValue = (double)num / den;
        }

        return new Rational(num, den);
    }

    public static Rational fromDouble(double d) {
        return fromDouble(d, TOLERANCE);
    }

    /**
     * Same search as fromDouble, but the numerator is recomputed from f * den with roundToInt. The
     * float target is widened to double for the tolerance comparison.
     */
    public static Rational fromFloat(float f, double tolerance) {
        long num = 1;
        long den = 1;
        double multipliedValue = (double)(num & 0xFFFFFFFFL) / (den & 0xFFFFFFFFL);

        while (MathUtils.abs(multipliedValue - f) > tolerance) {
            if (multipliedValue < f){
                num++;
            }
            else {
                den++;
                num =  FixedPointConverter.roundToInt(f *den);
            }
            multipliedValue = (double)num / den;
        }

        return new Rational(num, den);
    }

    public static Rational fromFloat(float f) {
        return fromFloat(f, TOLERANCE);
    }

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    public float toFloat() {
        return (float)numerator / denominator;
    }

    public double toDouble() {
        return (double)numerator / denominator;
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{
                DoubleChecks.format(this.toDouble(), "F2"),
                " (",
                LongFormatter.toString(this.numerator),
                "/",
                LongFormatter.toString(this.denominator),
                ')'});
    }

    /**
     * Compares the raw fields, so 1/2 and 2/4 are not equal even though their values match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) { return true; }
        if (!(obj instanceof Rational)) { return false; }
        final Rational other = (Rational)obj;
        return other.numerator == this.numerator && other.denominator == this.denominator;
    }

    /**
     * Folds the two longs together with XOR and keeps only the low 32 bits of the result.
     */
    @Override
    public int hashCode() {
        return (int)(this.numerator ^ this.denominator);
    }
}
