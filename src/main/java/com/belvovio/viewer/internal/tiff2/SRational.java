/*
 * Holds a signed 32-bit fraction and provides its double value, its text form and exact
 * field-by-field equality.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SRational {
    private int denominator;
    private int numerator;

    /**
     * Leaves both parts at 0, so doubleValue gives NaN.
     */
    public SRational() {
    }

    public SRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNumerator() {
        return this.numerator;
    }

    public double doubleValue() {
        // Divides in double, so a zero denominator yields Infinity, -Infinity or NaN instead of
        // throwing; 1/4 gives 0.25.
        return numerator / (double) denominator;
    }

    @Override
    public String toString() {
        return Strings.concat(new Object[]{DoubleUtils.toString(doubleValue(), "F2"), " (", IntFormatter.format(numerator), "/", IntFormatter.format(denominator), ')'});
    }

    @Override
    public boolean equals(Object obj) {
        return valuesEqual(this, TypeHelper.safeCast(obj, SRational.class));
    }

    @Override
    public int hashCode() {
        // XOR of numerator and denominator, so some unequal values collide, such as 1/2 and 2/1.
        return numerator ^ denominator;
    }

    /**
     * Two nulls compare equal and a single null does not; otherwise signs count, so 1/2 and -1/-2
     * are unequal.
     */
    public static boolean valuesEqual(SRational left, SRational right) {
        boolean result = false;
        if (!DelegateUtils.areSame(left, null) && !DelegateUtils.areSame(right, null)) {
            result = left.numerator == right.numerator && left.denominator == right.denominator;
        } else if (DelegateUtils.areSame(left, null) && DelegateUtils.areSame(right, null)) {
            result = true;
        }
        return result;
    }
}
