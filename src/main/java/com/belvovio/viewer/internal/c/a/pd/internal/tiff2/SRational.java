/*
 * Holds a signed fraction as two int fields and converts it to and from floating point. fromDouble
 * and fromFloat run the same search from 1/1. While the quotient is under the target, the
 * numerator goes up by one. Otherwise the denominator goes up by one and the numerator is
 * recomputed from target times denominator, with roundToInt in fromDouble and toInt in fromFloat.
 * The search stops once the quotient is within the tolerance. No reduction is done, so equals and
 * hashCode see the stored pair as found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.FixedPointConverter;

/**
 * Signed Rational type
 */
public class SRational {
    public static final double TOLERANCE = 1e-6;

    private int numerator = 0;
    private int denominator = 0;

    public SRational() {
    }

    public SRational(int num) {
        this.numerator = num;
        this.denominator = 1;
    }

    public SRational(int num, int den) {
        this.numerator = num;
        this.denominator = den;
    }

    /**
     * Negative targets take the denominator branch at once. For d = -0.5, 1/1 is above the target,
     * so den becomes 2 and num = roundToInt(-1.0) = -1, giving -1/2 on the next check.
     */
    public static SRational fromDouble(double d, double tolerance) {
        int num = 1;
        int den = 1;
        double multipliedValue = (double)(num) / (den);

        while (MathUtils.abs(multipliedValue - d) > tolerance) {
            if (multipliedValue < d){
                num++;
            }
            else {
                den++;
                num = FixedPointConverter.roundToInt(d * den);
            }
            multipliedValue = (double)num / den;
        }

        return new SRational(num, den);
    }

    public static SRational fromDouble(double d) {
        return fromDouble(d, TOLERANCE);
    }

    /**
     * Converts float value to SRational type with specified tolerance
     *
     * @param f convertible float value
     * @param tolerance tolerance
     * @return convertible value
     */
    public static SRational fromFloat(float f, double tolerance) {
        int num = 1;
        int den = 1;
        double multipliedValue = (double)(num) / (den);

        // The float target is widened to double for this comparison, so the tolerance is measured
        // in double precision.
        while (MathUtils.abs(multipliedValue - f) > tolerance) {
            if (multipliedValue < f){
                num++;
            }
            else {
                den++;
                num = FixedPointConverter.toInt(f * den);
            }
            multipliedValue = (double)num / den;
        }

        return new SRational(num, den);
    }

    public static SRational fromFloat(float f) {
        return fromFloat(f, TOLERANCE);
    }

    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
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
                Int32Helper.toString(this.numerator),
                "/",
                Int32Helper.toString(this.denominator),
                ')'});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) { return true; }
        if (!(obj instanceof SRational)) { return false; }
        final SRational other = (SRational)obj;
        return other.numerator == this.numerator && other.denominator == this.denominator;
    }

    /**
     * XOR of the two ints means 1/2 and 2/1 share hash 3 while equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return this.numerator ^ this.denominator;
    }
}
