package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents a fixed-point number with an integer part and a 16-bit fractional part.
 */
public class Fraction {
    private int numerator;
    private int denominator;

    /**
     * Initializes a new instance of the Fraction class.
     *
     * @param numerator The numerator.
     * @param denominator The denominator.
     */
    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Initializes a new instance of the Fraction class.
     *
     * @param value The value.
     */
    public Fraction(long value) {
        this.numerator = (int) (value >> 16);
        this.denominator = (int) (value & 0xFFFF);
    }

    /**
     * Initializes a new instance of the Fraction class.
     *
     * @param value The value.
     */
    public Fraction(double value) {
        // Only values in [0, 65536) are accepted. Anything else throws OverflowException.
        if (value >= (1 << 16)) {
            throw new OverflowException();
        }

        if (value < 0) {
            throw new OverflowException();
        }

        this.numerator = TypeHelper.toInt(value);
        // The fractional part is scaled by 65536, and the added 0.5 rounds it to the nearest step.
        this.denominator = TypeHelper.toInt((value - this.numerator) * (1 << 16) + 0.5d);
    }

    /**
     * Gets the numerator.
     */
    public int getNumerator() {
        return this.numerator;
    }

    /**
     * Sets the numerator.
     */
    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    /**
     * Gets the denominator.
     */
    public int getDenominator() {
        return this.denominator;
    }

    /**
     * Sets the denominator.
     */
    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    /**
     * Converts this fraction to a double value.
     *
     * @return The value.
     */
    public double toDouble() {
        // Inverse of the long constructor: numerator + denominator / 65536.
        return this.numerator + this.denominator / (double) (1 << 16);
    }
}
