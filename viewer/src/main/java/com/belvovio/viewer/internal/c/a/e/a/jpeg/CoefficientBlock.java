/*
 * Wraps one block of short coefficients, blockSize long by default. setCoefficients puts the
 * caller's array in place as is, and the index accessors read and write that array directly.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;

public class CoefficientBlock {
    private short[] coefficients = new short[JpegConstants2.blockSize];

    public short[] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(short[] value) {
        this.coefficients = value;
    }

    public short getCoefficient(int index) {
        return this.coefficients[index];
    }

    public void setCoefficient(int index, short value) {
        this.coefficients[index] = value;
    }
}
