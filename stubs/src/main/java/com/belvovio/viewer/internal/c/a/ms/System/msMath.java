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

    /** The absolute value. */
    public static float abs(final float value) {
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
    public static long abs(final long value) {
        if (value == Long.MIN_VALUE) {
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

    /** The smaller value. */
    public static long min(final long a, final long b) {
        return Math.min(a, b);
    }

    /** The smaller value. */
    public static float min(final float a, final float b) {
        return Math.min(a, b);
    }

    /** The smaller value. */
    public static double min(final double a, final double b) {
        return Math.min(a, b);
    }

    /** The larger value. */
    public static int max(final int a, final int b) {
        return Math.max(a, b);
    }

    /** The larger value. */
    public static long max(final long a, final long b) {
        return Math.max(a, b);
    }

    /** The larger value. */
    public static float max(final float a, final float b) {
        return Math.max(a, b);
    }

    /** The larger value. */
    public static double max(final double a, final double b) {
        return Math.max(a, b);
    }

    /** The angle whose cosine is the value, in radians. */
    public static double acos(final double value) {
        return Math.acos(value);
    }

    /** The sine of the angle in radians. */
    public static double sin(final double angle) {
        return Math.sin(angle);
    }

    /** The cosine of the angle in radians. */
    public static double cos(final double angle) {
        return Math.cos(angle);
    }

    /** The tangent of the angle in radians. */
    public static double tan(final double angle) {
        return Math.tan(angle);
    }

    /** The angle whose tangent is y/x, in radians. */
    public static double atan2(final double y, final double x) {
        return Math.atan2(y, x);
    }

    /** The square root. */
    public static double sqrt(final double value) {
        return Math.sqrt(value);
    }

    /** The value rounded to the nearest integer, halves to even. */
    public static double round(final double value) {
        return Math.rint(value);
    }

    /** The largest integer not above the value. */
    public static double floor(final double value) {
        return Math.floor(value);
    }

    /** The smallest integer not below the value. */
    public static double ceiling(final double value) {
        return Math.ceil(value);
    }
}
