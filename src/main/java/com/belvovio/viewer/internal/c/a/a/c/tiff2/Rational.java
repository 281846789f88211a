package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.engine.core.lib.misc.UIntConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents a rational number.
 */
public class Rational {
    /**
     * An unsigned integer value that specifies the bottom part of the rational number.
     */
    private long denominator;
    /**
     * An unsigned integer value that specifies the top part of the rational number.
     */
    private long numerator;

    /**
     * Initializes a new instance of the Rational class using a specified numerator and a denominator of 1.
     *
     * @param numerator The numerator of the rational number.
     */
    public Rational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the Rational class using a specified numerator and denominator.
     *
     * @param numerator   The numerator of the rational number.
     * @param denominator The denominator of the rational number.
     */
    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        // The denominator is not checked, so zero is accepted here.
        this.denominator = denominator;
    }

    /**
     * Initializes a new instance of the Rational class.
     */
    public Rational() {
    }

    /**
     * Gets an unsigned integer value that specifies the bottom part of the rational number.
     *
     * @return An unsigned integer value that specifies the bottom part of the rational number.
     */
    public final long getDenominator() {
        return denominator;
    }

    /**
     * Gets an unsigned integer value that specifies the top part of the rational number.
     *
     * @return An unsigned integer value that specifies the top part of the rational number.
     */
    public final long getNumerator() {
        return numerator;
    }

    /**
     * Returns the single-precision floating-point value of the current rational number.
     *
     * @return A single-precision floating-point value of the current rational number.
     */
    public final float floatValue() {
        // Both fields are read as unsigned 32-bit values; higher bits are dropped. A zero
        // denominator gives Infinity or NaN, not an exception.
        return (float) (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
    }

    /**
     * Returns the double-precision floating-point value of the current rational number.
     *
     * @return A double-precision floating-point value of the current rational number.
     */
    public final double doubleValue() {
        // Same unsigned 32-bit reading as floatValue. For example, 1/3 gives 0.333..., and 0/0
        // gives NaN.
        return (double) (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
    }

    /**
     * Returns the string representative of rational.
     *
     * @return The string representative of rational.
     */
    @Override
    public String toString() {
        // The decimal value comes first, then the raw numerator and denominator in parentheses.
        return StringUtils.concat(new Object[]{DoubleHelper.format(doubleValue(), "F2"), " (", UIntConverter.convertToString(numerator), "/", UIntConverter.convertToString(denominator), ')'});
    }

    /**
     * Returns a value indicating whether the values of two specified Rational objects are equal.
     *
     * @param a1 A Rational object.
     * @param a2 A Rational object.
     * @return true if a1 and a2 are numerically equal; otherwise, false.
     */
    public static boolean areEqual(Rational a1, Rational a2) {
        boolean result;
        // Two nulls are equal; one null and one non-null are not. Otherwise both fields must match
        // exactly, without reducing the fraction, so 1/2 and 2/4 compare unequal.
        if (ObjectUtils.areIdentical(a1, null) || ObjectUtils.areIdentical(a2, null))
            result = ObjectUtils.areIdentical(a1, null) && ObjectUtils.areIdentical(a2, null);
        else
            result = a1.numerator == a2.numerator && a1.denominator == a2.denominator;
        return result;
    }

    /**
     * Returns a value indicating whether this object represents the same rational value as the specified object of type Rational.
     *
     * @param obj An object to compare, or null.
     * @return true if the obj parameter is of type Rational and the rational value of the obj parameter equals the value of the current Object instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality follows areEqual, so it is field-wise.
        return areEqual(this, CharFactory.safeCast(obj, Rational.class));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // This is consistent with areEqual because equal fields give equal XOR. Distinct values
        // can collide: 3/3 and 5/5 both hash to 0.
        return (int) (numerator ^ denominator);
    }
}
