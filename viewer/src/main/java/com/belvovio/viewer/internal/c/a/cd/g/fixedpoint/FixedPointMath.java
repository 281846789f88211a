/*
 * Multiplies two signed bytes, shifts the product right five bits, keeps the low byte.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fixedpoint;

public class FixedPointMath {

    public static byte fixedMultiply(byte A, byte B) {
        return (byte) ((A * B) >> 5);
    }
}
