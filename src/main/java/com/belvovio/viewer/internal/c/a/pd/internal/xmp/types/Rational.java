package com.belvovio.viewer.internal.c.a.pd.internal.xmp.types;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable;

/**
 * Fraction of two ints. The constructor accepts only values greater than zero.
 */
public class Rational extends XmlSerializable {
    private int numerator;
    private int denominator;

    /**
     * Initializes a new instance of the  {@link Rational} class.
     * @param numerator The numerator.
     * @param denominator The denominator.
     */
    public Rational(final int numerator, final int denominator) {
        // Zero is rejected along with negatives, so a value such as 0/1 cannot be constructed.
        if (numerator <= 0)
            throw new ArgumentOutOfRangeException("numerator", "Numberator should be grater zero.");

        if (denominator <= 0)
            throw new ArgumentOutOfRangeException("denominator", "Denominator should be grater zero.");

        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the numerator.
     * @return The numerator.
     */
    public int getNumerator() {
        return this.numerator;
    }

    /**
     * Gets the denominator.
     * @return The denominator.
     */
    public int getDenominator() {
        return this.denominator;
    }

    /**
     * Sets the denominator.
     * @param denominator The denominator.
     */
    public void setDenominator(final int denominator) {
        this.denominator = denominator;
    }

    public float toFloat() {
        // The numerator is cast before dividing so the result keeps its fraction. 1/3 gives about
        // 0.333, not 0.
        return ((float)this.numerator) / denominator;
    }

    /* (non-Javadoc)
    * @see com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable#toXml()
    */
    @Override
    public String toXml() {
        // Written as "numerator/denominator", for example 72/1 becomes "72/1".
        return StringUtils.format("{0}/{1}", this.numerator, this.denominator);
    }
}
