package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.imaging.engine.core.framework.arrays.StringUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents the tag signed rational type.
 */
public class SignedRational {
    /**
     * The denominator.
     */
    private int denominator;
    /**
     * The numerator.
     */
    private int numerator;

    /**
     * Initializes a new instance of the class.
     */
    public SignedRational() {
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public SignedRational(int numerator, int denominator) {
        // No check on the denominator; zero is stored as given.
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     *
     * @return The denominator.
     */
    public final int getDenominator() {
        return denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return The numerator.
     */
    public final int getNumerator() {
        return numerator;
    }

    /**
     * Converts to double.
     *
     * @return Double value of signed rational.
     */
    public final double doubleValue() {
        // Cast before dividing to avoid integer division, so 1/2 gives 0.5. A zero denominator
        // gives NaN or infinity; no exception is thrown.
        return (double) numerator / denominator;
    }

    /**
     * Converts the numeric value of the current object to its equivalent string representation.
     *
     * @return The string representation of the value of the numerator and denominator.
     */
    @Override
    public String toString() {
        return StringUtils.concatObjects(new Object[]{DoubleUtils.formatPattern(doubleValue(), "F2"),
                " (", IntFormatter.toDecimalString(numerator), "/", IntFormatter.toDecimalString(denominator), ')'});
    }

    /**
     * Compares two object references to determine if they are equal.
     *
     * @param obj1 The object to compare with obj2.
     * @param obj2 The object to compare with obj1.
     * @return <c>true</c> if the objects are equal; otherwise, <c>false</c>.
     */
    public static boolean areEqual(SignedRational obj1, SignedRational obj2) {
        boolean result;
        if ((ObjectUtils.referenceEquals(obj1, null) || ObjectUtils.referenceEquals(obj2, null))) {
            // Two nulls are equal; a null and a non-null are not.
            result = ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null);
        } else {
            // Compares raw fields, so 1/2 and 2/4 are unequal.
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
        return SignedRational.areEqual(this, TypeHelper.coerce(obj, SignedRational.class));
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return Hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals because it uses the same fields.
        return numerator ^ denominator;
    }
}
