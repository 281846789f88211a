package com.belvovio.viewer.internal.c.a.s.c.font3;

public class AssignmentOperator extends Interpolator {
    /**
     * Returns the end value.
     */
    @Override
    public double interpolate(double start, double end) {
        return end;
    }

    /**
     * Adds the value at the index and marks the index as assigned.
     * @param vector     The accumulator to update.
     */
    @Override
    public void apply(Accumulator vector, int index, double value) {
        // Adds to the existing value rather than overwriting it, so repeated applies to one index
        // accumulate.
        vector.values[index] += value;
        vector.assigned[index] = true;
    }
}
