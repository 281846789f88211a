/*
 * Holds an int numerator and denominator exactly as given, without reducing them, and converts the
 * pair to a double for display. Equality and hashing use the two raw fields, so two fractions
 * match only when both parts are identical.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Fraction {
    private int denominator;
    private int numerator;

    /**
     * Leaves both fields at 0, so asDouble gives NaN from 0.0 / 0.
     */
    public Fraction() {
    }

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final int getDenominator() {
        return this.denominator;
    }

    public final int getNumerator() {
        return this.numerator;
    }

    /**
     * The numerator is widened to double first, so the division is floating point: 1/4 gives 0.25,
     * and a zero denominator gives Infinity or NaN instead of an exception.
     */
    public final double asDouble() {
        return ((double) this.numerator) / this.denominator;
    }

    @Override
    public String toString() {
        // Shows the asDouble value formatted with "F2", followed by the numerator and denominator
        // joined by "/" inside parentheses.
        return StringUtil.concatObjects(DoubleHelper.toStringFormat(asDouble(), "F2"), " (", IntUtils.format(this.numerator), "/", IntUtils.format(this.denominator), (char) 41);
    }

    /**
     * Two nulls match and a single null does not; otherwise both parts must be equal, so 1/2 and
     * 2/4 do not match even though their values are equal.
     */
    public static boolean isSameRatio(Fraction fraction1, Fraction fraction2) {
        boolean isSameRatio = true;
        if (ObjectUtils.referenceEquals(fraction1, null) || ObjectUtils.referenceEquals(fraction2, null)) {
            isSameRatio = ObjectUtils.referenceEquals(fraction1, null) && ObjectUtils.referenceEquals(fraction2, null);
        } else {
            int i = fraction1.numerator;
            int i2 = fraction2.numerator;
            if (i != i2 || fraction1.denominator != fraction2.denominator) {
                isSameRatio = false;
            }
        }
        return isSameRatio;
    }

    @Override
    public boolean equals(Object o) {
        return isSameRatio(this, TypeUtil.cast(o, Fraction.class));
    }

    @Override
    public int hashCode() {
        // The XOR of the parts agrees with equals, since equal fractions have equal parts; 3/5 and
        // 5/3 both hash to 6.
        return this.numerator ^ this.denominator;
    }
}
