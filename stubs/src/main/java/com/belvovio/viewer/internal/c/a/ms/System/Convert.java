// Stand-in for an absent class of the bundled engine: the runtime's Convert, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

import java.util.Base64;

/**
 * Conversions between base types.
 */
public final class Convert {
    private Convert() {
    }

    /**
     * The bytes as a base64 string.
     */
    public static String toBase64String(final byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("inArray");
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The bytes of a base64 string; white space is ignored.
     */
    public static byte[] fromBase64String(final String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        try {
            return Base64.getDecoder().decode(s.replaceAll("\\s+", ""));
        } catch (IllegalArgumentException e) {
            throw new FormatException("The input is not a valid Base-64 string.", e);
        }
    }

    /**
     * The value rounded to the nearest integer, halves to even.
     */
    public static int toInt32(final double value) {
        if (Double.isNaN(value) || value >= 2147483647.5 || value < -2147483648.5) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return (int) Math.rint(value);
    }

    /**
     * The value rounded to the nearest integer, halves to even.
     */
    public static int toInt32(final float value) {
        return toInt32((double) value);
    }

    /**
     * The value as an integer; it must fit.
     */
    public static int toInt32(final long value) {
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return (int) value;
    }

    /**
     * The parsed integer; null gives 0.
     */
    public static int toInt32(final String value) {
        return value == null ? 0 : Int32Extensions.parse(value);
    }
}
