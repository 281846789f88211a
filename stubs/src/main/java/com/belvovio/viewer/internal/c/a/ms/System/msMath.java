// Stand-in for an absent class of the bundled engine: the runtime's Math, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Mathematical functions with the runtime's overloads.
 */
public final class msMath {
    private msMath() {
    }

    /** The absolute value. */
    public static double abs(final double value) {
        return Math.abs(value);
    }

    /** The absolute value; the minimum value overflows. */
    public static int abs(final int value) {
        if (value == Integer.MIN_VALUE) {
            throw new OverflowException("Negating the minimum value of a twos complement number is invalid.");
        }
        return Math.abs(value);
    }

    /** The absolute value; the minimum value overflows. */
    public static short abs(final short value) {
        if (value == Short.MIN_VALUE) {
            throw new OverflowException("Negating the minimum value of a twos complement number is invalid.");
        }
        return (short) Math.abs(value);
    }

    /** The smaller value. */
    public static int min(final int a, final int b) {
        return Math.min(a, b);
    }

    /** The angle whose cosine is the value, in radians. */
    public static double acos(final double value) {
        return Math.acos(value);
    }

    /** The sine of the angle in radians. */
    public static double sin(final double angle) {
        return Math.sin(angle);
    }

    /** The tangent of the angle in radians. */
    public static double tan(final double angle) {
        return Math.tan(angle);
    }
}
