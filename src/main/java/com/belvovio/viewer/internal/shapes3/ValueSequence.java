/*
 * Yields exactly one value: the first hasNext evaluates the copied formula value against the
 * sampler and returns true. Later calls return false and set current to NaN until reset is called.
 */
package com.belvovio.viewer.internal.shapes3;

class ValueSequence implements DoubleValueProvider {
    private FormulaValue buffer = new FormulaValue();
    private ContextHolder sampler;
    private boolean done;
    private double current;

    private void setCurrent(double value) {
        current = value;
    }

    public ValueSequence(FormulaValue fe, ContextHolder sampler) {
        // reset runs before the copy, so current starts as NaN and done starts false.
        reset();
        fe.copyTo(buffer);
        this.sampler = sampler;
    }

    @Override
    public final boolean hasNext() {
        if (done) {
            setCurrent(Double.NaN);
            return false;
        }

        setCurrent(buffer.toDouble(sampler));
        done = true;
        return true;
    }

    @Override
    public final void reset() {
        setCurrent(Double.NaN);
        done = false;
    }

    public Double getCurrent() {
        return current;
    }

    @Override
    public final void dispose() {
    }

    /**
     * Returns the current value without advancing, so it gives a number only after a hasNext call
     * that returned true.
     */
    @Override
    public Object next() {
        return getCurrent();
    }
}
