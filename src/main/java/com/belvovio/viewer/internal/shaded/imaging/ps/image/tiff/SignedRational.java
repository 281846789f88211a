/*
 * Signed rational held as two 32-bit ints, compared and hashed by the raw numerator and
 * denominator without reducing the fraction.
 */
package com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class SignedRational {
    private int numerator = 0;
    private int denominator = 0;

    public SignedRational() {
    }

    public SignedRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNominator() {
        return this.numerator;
    }

    /**
     * Plain double division, so a zero denominator, as left by the no-argument constructor, gives
     * NaN for 0/0 and an infinity otherwise.
     */
    public double getValueD() {
        return (double)this.numerator / (double)this.denominator;
    }

    @Override
    public String toString() {
        // The value formatted with "F2", followed by the raw fraction in parentheses.
        return StringFormatter.concatAll(new Object[]{DoubleFormatter.format(this.getValueD(), "F2"), " (", IntFormatter.format(this.numerator), "/", IntFormatter.format(this.denominator), Character.valueOf(')')});
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SignedRational)) {
            return false;
        } else {
            SignedRational r = (SignedRational)obj;
            // Fields are compared as stored, so 1/2 and 2/4 are not equal.
            return r.numerator == this.numerator && r.denominator == this.denominator;
        }
    }

    @Override
    public int hashCode() {
        // XOR of both fields, so equal objects hash alike; 1/2 and 2/1 also share a hash.
        return this.numerator ^ this.denominator;
    }
}
