/*
 * Unsigned rational kept as two longs, with a search that approximates a double by a fraction and
 * getters that read the value back as float or double. equals compares the raw fields, and
 * hashCode mixes their low 32 bits.
 */
package com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.array.LongFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.math.Rounding;

public class UnsignedRational {
    private long numerator;
    private long denominator;

    public UnsignedRational() {
    }

    public UnsignedRational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1L;
    }

    public UnsignedRational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Searches upward from 1/1. While the fraction is off by more than tolerance, a low guess gets
     * a larger numerator, and a high guess gets a larger denominator with the numerator reset to
     * value times denominator, rounded. For 0.5, 1/1 is too high, so d becomes 2, n = round(1.0) =
     * 1, and 1/2 is returned. The loop stops only once the tolerance is met.
     */
    public static UnsignedRational fromDoubleWithTolerance(double value, double tolerance) {
        long n = 1L;
        long d = 1L;

        double approx;
        for(approx = (double)(n & 4294967295L) / (double)(d & 4294967295L); MathUtils.abs(approx - value) > tolerance; approx = (double)n / (double)d) {
            if (approx < value) {
                ++n;
            } else {
                ++d;
                n = Rounding.round(value * (double)d);
            }
        }

        return new UnsignedRational(n, d);
    }

    public static UnsignedRational fromDouble(double value) {
        // Uses a fixed tolerance of 1e-6.
        return fromDoubleWithTolerance(value, 1.0E-6D);
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNominator() {
        return this.numerator;
    }

    /**
     * Float division, so large numerators and denominators lose more precision than getValueD.
     */
    public float getValue() {
        return (float)this.numerator / (float)this.denominator;
    }

    public double getValueD() {
        // Double division; the no-argument constructor leaves both fields 0, which gives NaN.
        return (double)this.numerator / (double)this.denominator;
    }

    @Override
    public String toString() {
        return StringFormatter.concatAll(new Object[]{DoubleFormatter.format(this.getValueD(), "F2"), " (", LongFormatter.format(this.numerator), "/", LongFormatter.format(this.denominator), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof UnsignedRational)) {
            return false;
        } else {
            UnsignedRational r = (UnsignedRational)obj;
            // Compares stored fields without reducing, so 2/4 differs from 1/2.
            return r.numerator == this.numerator && r.denominator == this.denominator;
        }
    }

    @Override
    public int hashCode() {
        // XOR of the low 32 bits of each field, so equal objects hash alike.
        return (int)(this.numerator & 4294967295L ^ this.denominator & 4294967295L);
    }
}
