/*
 * Holds an unsigned 32-bit fraction in two longs, converting it to floating point and comparing
 * values field by field.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rational {
    private long denominator;
    private long numerator;

    /**
     * Leaves both parts at 0, so floatValue and doubleValue give NaN.
     */
    public Rational() {
    }

    public Rational(long value) {
        this.numerator = value;
        this.denominator = 1;
    }

    public Rational(long numerator, long denominator) {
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
        // Masks both parts to their low 32 bits to read them as unsigned, so a numerator of -1
        // reads as 4294967295. A zero denominator gives Infinity or NaN rather than an exception.
        return (float) (numerator & 0xffff_ffffL) / (denominator & 0xffff_ffffL);
    }

    public double doubleValue() {
        return (double) (numerator & 0xffff_ffffL) / (float) (denominator & 0xffff_ffffL);
    }

    @Override
    public String toString() {
        return Strings.concat(new Object[]{DoubleUtils.toString(doubleValue(), "F2"), " (", UInt32Helper.formatDefault(numerator), "/", UInt32Helper.formatDefault(denominator), ')'});
    }

    @Override
    public boolean equals(Object obj) {
        return valuesEqual(this, TypeHelper.safeCast(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        // XOR of the two parts: equal values hash alike, while 1/1 and 2/2 share a hash.
        return TypeHelper.castToInt(TypeHelper.convertToLong(numerator, 10) ^
                TypeHelper.convertToLong(denominator, 10), 10);
    }

    /**
     * Two nulls are equal, a single null is not, and otherwise both parts must match exactly, so
     * 1/2 and 2/4 differ.
     */
    public static boolean valuesEqual(Rational left, Rational right) {
        boolean result = false;
        if (!DelegateUtils.areSame(left, null) && !DelegateUtils.areSame(right, null)) {
            result = TypeHelper.convertToLong(left.numerator, 10) == TypeHelper.convertToLong(right.numerator, 10) &&
                    TypeHelper.convertToLong(left.denominator, 10) == TypeHelper.convertToLong(right.denominator, 10);
        } else if (DelegateUtils.areSame(left, null) && DelegateUtils.areSame(right, null)) {
            result = true;
        }
        return result;
    }
}
