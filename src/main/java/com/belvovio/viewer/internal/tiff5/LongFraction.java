/*
 * Holds a numerator and denominator in long fields, with the denominator set to 1 by the
 * one-argument form, and converts them as unsigned 32-bit values. The conversions keep only the
 * low 32 bits of each field, while equality and hashing use the full 64-bit fields.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class LongFraction {
    private long denominator;
    private long numerator;

    public LongFraction() {
    }

    public LongFraction(long numerator) {
        this.numerator = numerator;
        this.denominator = 1L;
    }

    public LongFraction(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final long getDenominator() {
        return this.denominator;
    }

    public final long getNumerator() {
        return this.numerator;
    }

    public final float toFloat() {
        // Masking with 0xffffffffL reads each field as an unsigned 32-bit number: -1L and
        // 4294967295L both become 4294967295, and 0x100000000L becomes 0. The division is floating
        // point, so a masked zero denominator gives Infinity or NaN.
        return ((float) (this.numerator & 0xffffffffL)) / (this.denominator & 0xffffffffL);
    }

    public final double toDouble() {
        // Same masking as toFloat, with double precision.
        return ((double) (this.numerator & 0xffffffffL)) / (this.denominator & 0xffffffffL);
    }

    @Override
    public String toString() {
        return StringUtil.concatObjects(DoubleHelper.toStringFormat(toDouble(), "F2"), " (", UInt32.formatUnsigned(this.numerator), "/", UInt32.formatUnsigned(this.denominator), (char) 41);
    }

    public static boolean isSameRatio(LongFraction longFraction1, LongFraction longFraction2) {
        boolean isSameRatio = true;
        if (ObjectUtils.referenceEquals(longFraction1, null) || ObjectUtils.referenceEquals(longFraction2, null)) {
            isSameRatio = ObjectUtils.referenceEquals(longFraction1, null) && ObjectUtils.referenceEquals(longFraction2, null);
        } else {
            long j = longFraction1.numerator;
            long j2 = longFraction2.numerator;
            if (j != j2 || longFraction1.denominator != longFraction2.denominator) {
                isSameRatio = false;
            }
        }
        return isSameRatio;
    }

    @Override
    public boolean equals(Object o) {
        return isSameRatio(this, TypeUtil.cast(o, LongFraction.class));
    }

    @Override
    public int hashCode() {
        // The XOR is taken on 64 bits and the cast keeps the low 32; 3/5 hashes to 6.
        return (int) (this.numerator ^ this.denominator);
    }
}
