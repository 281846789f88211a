/*
 * Holds a fraction as two long fields and converts it to float or double. Equality is field by
 * field without reduction, so 3/6 and 1/2 are unequal, and the hash folds both fields with XOR so
 * equal fractions hash alike.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DoubleUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;

/// <summary>
/// Represents long integer fraction.
/// </summary>
public class LongRational {
    private long denominator;
    private long numerator;

    public long getDenominator() {
        return denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    /**
     * Leaves both fields at zero, giving 0/0.
     */
    public LongRational() {
    }

    public LongRational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    public LongRational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public float toFloat() {
        // Both parts are converted to float before dividing, so the quotient carries only single
        // precision.
        return (TypeCast.toSingle(numerator, 10) / TypeCast.toSingle(denominator, 10));
    }

    public double toDouble() {
        return TypeCast.toDouble(numerator, 10) / TypeCast.toDouble(denominator, 10);
    }

    @Override
    public String toString() {
        // Shows the F2-formatted value, then each field passed through groupTable, inside
        // parentheses.
        return StringUtils.concat(new Object[]{DoubleUtil.formatDouble(toDouble(), "F2"), " (", AllocatorFactory.groupTable(numerator), "/", AllocatorFactory.groupTable(denominator), TypeCast.box(Character.valueOf(')'))});
    }

    public static boolean valuesEqual(LongRational left, LongRational right) {
        // Both null counts as equal and one null as unequal; otherwise numerators and denominators
        // must each match.
        return !ObjectUtils.referenceEquals((Object) left, (Object) null) && !ObjectUtils.referenceEquals((Object) right, (Object) null) ? TypeCast.toInt64(Long.valueOf(left.numerator), 10) == TypeCast.toInt64(Long.valueOf(right.numerator), 10) && TypeCast.toInt64(Long.valueOf(left.denominator), 10) == TypeCast.toInt64(Long.valueOf(right.denominator), 10) : ObjectUtils.referenceEquals((Object) left, (Object) null) && ObjectUtils.referenceEquals((Object) right, (Object) null);
    }

    @Override
    public boolean equals(Object value) {
        return LongRational.valuesEqual(this, TypeCast.asType(value, LongRational.class));
    }

    @Override
    public int hashCode() {
        // The XOR of the two long fields is narrowed to an int by toInt32.
        return TypeCast.toInt32(TypeCast.toInt64(this.numerator, 10) ^ TypeCast.toInt64(this.denominator, 10), 10);
    }
}
