package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The fixed point number with an integer part and a 16 bit fractional part.
 */
public class FixedPoint {
    private int integer;
    private int fraction;

    /**
     * Initializes a new instance of the {@link FixedPoint} class.
     *
     * @param value
     *            The fixed point number in packed form.
     */
    public FixedPoint(long value) {
        this.integer = (int) (value >> 16);
        this.fraction = (int) (value & 0xFFFF);
    }

    /**
     * Initializes a new instance of the {@link FixedPoint} class.
     *
     * @param value
     *            The double.
     */
    public FixedPoint(double value) {
        // The integer part must fit in 16 bits and be non-negative.
        if (value >= 65536.0)
            throw new OverflowException2();
        if (value < 0.0f)
            throw new OverflowException2();

        this.integer = TypeHelper.toInt(value);
        // The fraction is scaled to 1/65536 units, with 0.5 added before conversion. For 1.1, 0.1
        // * 65536 + 0.5 = 6554.1, giving 6554.
        this.fraction = TypeHelper.toInt((value - this.integer) * 65536.0 + 0.5);
    }

    /**
     * Gets the integer.
     *
     * @return The integer part of the fixed point number.
     */
    public int getInteger() {
        return this.integer;
    }

    /**
     * Gets the fraction.
     *
     * @return The fractional part of the fixed point number.
     */
    public int getFraction() {
        return this.fraction;
    }

    /**
     * Converts this instance to the double floating point number.
     *
     * @return The double representation of this fixed point number.
     */
    public double toDouble() {
        // Inverse of the packed form. Integer 1 and fraction 6554 give about 1.10001.
        return this.integer + this.fraction / 65536.0;
    }
}
