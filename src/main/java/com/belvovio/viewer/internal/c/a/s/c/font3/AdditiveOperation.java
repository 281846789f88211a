/*
 * Interpolator that ignores the second operand when interpolating and applies changes additively
 * to an accumulator slot.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class AdditiveOperation extends Interpolator {
    @Override
    public double interpolate(double value, double other) {
        return value;
    }

    @Override
    public void apply(Accumulator accumulator, int index, double delta) {
        accumulator.values[index] += delta;
        accumulator.flags[index] = true;
    }
}
