package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Interpolates a type of value.
 */
abstract class Interpolator {
    /**
     * Interpolates between two values.
     */
    public abstract double interpolate(double a, double b);

    /**
     * Applies the interpolation to the specified accumulator member.
     *
     * @param acc   The accumulator.
     * @param index The member index.
     */
    public abstract void apply(Accumulator acc, int index, double value);
}
