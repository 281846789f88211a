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
     * The value rounded to the nearest integer, halves to even.
     */
    public static int toInt32(final double value) {
        if (Double.isNaN(value) || value >= 2147483647.5 || value < -2147483648.5) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return (int) Math.rint(value);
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
}
