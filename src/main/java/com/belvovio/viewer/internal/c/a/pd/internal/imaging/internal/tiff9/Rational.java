/*
 * Holds a numerator and denominator, turns them into float or double by masking each to its low 32
 * bits, and builds approximations of a double or float by a stepwise search. Equality and hashing
 * use the raw stored fields, so 1/2 and 2/4 are not equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

// Numerator and denominator are treated as unsigned 32-bit values.
public class Rational {
    /**
     * Largest gap between the found fraction and the target that the no-tolerance factory methods
     * accept.
     */
    public static final double defaultTolerance = 1e-06;
    private long denominator;
    private long numerator;

    /**
     * Leaves both numerator and denominator at zero.
     */
    public Rational() {
    }

    public Rational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;

    }

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }


    /**
     * The mask reads a negative long as its unsigned low 32 bits, so a numerator of -1 counts as
     * 4294967295.
     */
    public float toFloat() {
        return (float) (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
    }

    public double toDouble() {
        return ((double) ((double) (numerator & 0xFFFFFFFFL)) / (double) ((float) (denominator & 0xFFFFFFFFL)));
    }

    public static Rational fromDoubleWithTolerance(double value, double tolerance) {
        long nm = 1;
        long dn = 1;
        // Integer division of 1 by 1, so the search always starts from the fraction 1/1.
        double fraction = (nm & 0xFFFFFFFFL) / (dn & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        // Below the target, the numerator is raised by one. Above it, the denominator is raised by
        // one and the numerator is recomputed from it. For 2.5 the steps are 1/1, 2/1, 3/1, then
        // 5/2, which matches exactly. For 0.5 the steps are 1/1, then 1/2.
        while (MathUtils.abs(fraction - value) > tolerance) {
            if (fraction < value) {
                nm = nm + 1;
            } else {
                dn = dn + 1;
                // Rounds the target scaled by the new denominator, so each denominator is tried
                // with its closest numerator.
                nm = TypeHelper.convertToLong(Double.valueOf(MathUtils.round(value * (dn & 0xFFFFFFFFL))), 14);
            }

            fraction = (double) (nm & 0xFFFFFFFFL) / (dn & 0xFFFFFFFFL);
        }

        return new Rational(nm, dn);
    }

    public static Rational fromDouble(double value) {
        return fromDoubleWithTolerance(value, defaultTolerance);
    }


    /**
     * Works like fromDoubleWithTolerance, but the float target is widened to double in each
     * comparison.
     */
    public static Rational fromFloatWithTolerance(float value, double tolerance) {
        long nm = 1;
        long dn = 1;
        double fraction = (nm & 0xFFFFFFFFL) / (dn & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        while (MathUtils.abs(fraction - value) > tolerance) {
            if (fraction < value) {
                nm = nm + 1;
            } else {
                dn = dn + 1;
                nm = TypeHelper.convertToLong(Double.valueOf(MathUtils.round(value * (dn & 0xFFFFFFFFL))), 14);
            }

            fraction = (double) (nm & 0xFFFFFFFFL) / (dn & 0xFFFFFFFFL);
        }

        return new Rational(nm, dn);
    }

    public static Rational fromFloat(float value) {
        return fromFloatWithTolerance(value, defaultTolerance);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleChecks.format(toDouble(), "F2"), " (", LongFormatter.format(numerator), "/", LongFormatter.format(denominator), Character.valueOf(')')});
    }

    /**
     * Two null references are equal, and a null reference never equals a non-null one. Otherwise
     * numerators and denominators are compared field by field, with no reduction.
     */
    public static boolean areEqual(Rational a, Rational b) {
        boolean result;
        if (ObjectUtils.isEqual(a, null) || ObjectUtils.isEqual(b, null)) {
            result = ObjectUtils.isEqual(a, null) && ObjectUtils.isEqual(b, null);
        } else {
            result = (TypeHelper.convertToLong(Long.valueOf(a.numerator), 10) == TypeHelper.convertToLong(Long.valueOf(b.numerator), 10))
                    && (TypeHelper.convertToLong(Long.valueOf(a.denominator), 10) == TypeHelper.convertToLong(Long.valueOf(b.denominator), 10));
        }

        return result;
    }

    public static boolean areNotEqual(Rational a, Rational b) {
        return !areEqual(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        return areEqual(this, TypeHelper.castTo(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        // XOR of the two fields, so equal pairs always get the same hash.
        return TypeHelper.convertToInt(Long.valueOf(TypeHelper.convertToLong(Long.valueOf(numerator), 10) ^ TypeHelper.convertToLong(Long.valueOf(denominator), 10)), 10);
    }
}
