/*
 * Holds a fraction as a separate integer numerator and denominator without reducing it. It
 * compares fractions field by field and formats them as the ratio followed by the raw pair.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class Rational2 {
    private int denominator;
    private int numerator;

    /**
     * The no-argument form leaves both parts zero, so getRatio gives NaN (0.0/0.0).
     */
    public Rational2() {
    }

    public Rational2(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final int getDenominator() {
        return this.denominator;
    }

    public final int getNumerator() {
        return this.numerator;
    }

    public final double getRatio() {
        // Both parts are widened to double first, so a zero denominator yields infinity or NaN
        // instead of an ArithmeticException. For example, 1/4 gives 0.25.
        return ((double) this.numerator) / ((double) this.denominator);
    }

    @Override
    public String toString() {
        return StringUtils.concat(new Object[]{DoubleHelper.formatDoublePattern(getRatio(), "F2"), " (", Int32Utils.toInt32String(this.numerator), "/", Int32Utils.toInt32String(this.denominator), Character.valueOf(')')});
    }

    public static boolean areEqual(Rational2 first, Rational2 second) {
        if (ObjectUtils.areIdentical(first, null) || ObjectUtils.areIdentical(second, null)) {
            // Two nulls count as equal; one null and one non-null do not.
            return ObjectUtils.areIdentical(first, null) && ObjectUtils.areIdentical(second, null);
        } else {
            // Compares parts, not values, so 1/2 and 2/4 are unequal.
            return first.numerator == second.numerator && first.denominator == second.denominator;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return areEqual(this, CharFactory.asType(obj, Rational2.class));
    }

    @Override
    public int hashCode() {
        // Equal parts always give equal hashes, which matches areEqual. Note that 1/2 and 2/1 both
        // hash to 3.
        return this.numerator ^ this.denominator;
    }
}
