/*
 * Holds a fraction as two int fields and converts it to a double for display. Equality compares
 * numerator and denominator field by field with no reduction, so 1/2 and 2/4 are unequal, and the
 * XOR hash agrees with that equality.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DoubleUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;

/// <summary> 
/// Represents integer fraction.
/// </summary>
public class IntRational {
    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    private int denominator;
    private int numerator;

    /**
     * Leaves both fields at zero, giving 0/0.
     */
    public IntRational() {
    }

    public IntRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public double toDouble() {
        return TypeCast.toDouble(numerator, 9) / denominator;
    }

    @Override
    public String toString() {
        // Shows the value formatted with F2, followed by the raw numerator and denominator in
        // parentheses.
        return StringUtils.concat(new Object[]{DoubleUtil.formatDouble(toDouble(), "F2"), " (", IntUtils.toString(numerator), "/", IntUtils.toString(denominator), TypeCast.box(Character.valueOf(')'))});
    }

    public static boolean valuesEqual(IntRational left, IntRational right) {
        // Two nulls are equal and exactly one null is unequal; otherwise both fields must match.
        return !ObjectUtils.referenceEquals((Object) left, (Object) null) && !ObjectUtils.referenceEquals((Object) right, (Object) null) ? left.numerator == right.numerator && left.denominator == right.denominator : ObjectUtils.referenceEquals((Object) left, (Object) null) && ObjectUtils.referenceEquals((Object) right, (Object) null);
    }

    @Override
    public boolean equals(Object value) {
        // If asType gives null for value, the result is false, since this is never null.
        return IntRational.valuesEqual(this, TypeCast.asType(value, IntRational.class));
    }

    @Override
    public int hashCode() {
        // Equal fractions share a hash: 1/2 gives 1 ^ 2 = 3, while 2/4 gives 2 ^ 4 = 6.
        return this.numerator ^ this.denominator;
    }
}
