/*
 * Holds two public static byte arrays: primaryEncoded with 11 values and secondaryEncoded with 9,
 * as listed below.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

public final class Constants {

    // Encoded byte values
    public static final byte[] primaryEncoded = {
            0x35, 0x37, 0x35, 0x38, 0x30,
            0x33, 0x3a, 0x3a, 0x61, 0x2c,
            0x17,};

    public static final byte[] secondaryEncoded = {
            0x3c,
            0x28, 0x37, 0x31, 0x2b, 0x21,
            0x2b, 0x37, 0x32,};
}
