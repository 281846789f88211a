package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.imaging.engine.core.framework.arrays.LongHash;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.imaging.engine.core.framework.arrays.StringUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents the tag rational type.
 */
public class Rational {
    /**
     * The denominator.
     */
    private long denominator;
    /**
     * The numerator.
     */
    private long numerator;

    /**
     * Initializes a new instance of the class.
     */
    public Rational() {
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param numerator The numerator.
     */
    public Rational(long numerator) {
        // The denominator is 1, so the value equals the numerator.
        this.numerator = numerator;
        denominator = 1;
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     *
     * @return The denominator.
     */
    public final long getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return The numerator.
     */
    public final long getNumerator() {
        return numerator;
    }

    /**
     * Converts to single.
     *
     * @return Single value of rational.
     */
    public final float floatValue() {
        // Both parts are read as unsigned 32-bit values. For example, numerator -1 becomes
        // 4294967295. A zero denominator yields NaN or infinity, not an exception.
        return (float) (numerator & 0xffffffffL) / (denominator & 0xffffffffL);
    }

    /**
     * Converts to double.
     *
     * @return Double value of rational.
     */
    public final double doubleValue() {
        return (double) (numerator & 0xffffffffL) / (denominator & 0xffffffffL);
    }

    /**
     * Converts the numeric value of the current object to its equivalent string representation.
     *
     * @return The string representation of the value of the numerator and denominator.
     */
    @Override
    public String toString() {
        // Prints the value to two decimals followed by the raw parts. For example, 1/3 prints as
        // "0.33 (1/3)".
        return StringUtils.concatObjects(new Object[]{DoubleUtils.formatPattern(doubleValue(), "F2"),
                " (", LongHash.toDecimalString(numerator), "/", LongHash.toDecimalString(denominator), ')'});
    }

    /**
     * Compares two object references to determine if they are equal.
     *
     * @param obj1 The object to compare with obj2.
     * @param obj2 The object to compare with obj1.
     * @return <c>true</c> if the objects are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(Rational obj1, Rational obj2) {
        boolean result;
        // Two nulls are equal; a null and a non-null are not.
        if ((ObjectUtils.referenceEquals(obj1, null) || ObjectUtils.referenceEquals(obj2, null))) {
            result = ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null);
        } else {
            // Compares raw fields, not values: 1/2 and 2/4 are unequal, and so are longs that
            // differ above bit 31 even though their double values agree.
            result = (obj1.numerator == obj2.numerator) && (obj1.denominator == obj2.denominator);
        }
        return result;
    }

    /**
     * Determine whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return <c>true</c> if the specified object is equal to the current object; otherwise, <c>false</c>.
     */
    @Override
    public boolean equals(Object obj) {
        return Rational.areEqual(this, TypeHelper.coerce(obj, Rational.class));
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return Hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances hash the same.
        return (int) (numerator ^ denominator);
    }
}
