/*
 * Holds a dimension, a single value and an optional array of values; the dimension field defaults
 * to 2, but both constructors overwrite it with their argument.
 */
package com.belvovio.viewer.internal.visio;

class Series {
    private int dimension = 2;
    private double value;
    private double[] values;

    /**
     * Leaves value at 0.0 and values null.
     */
    public Series(int dimension) {
        this.setDimension(dimension);
    }

    public Series(int dimension, double value) {
        this.setDimension(dimension);
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    public double[] getValues() {
        return this.values;
    }

    public void setValues(double[] values) {
        // Stores the caller's array itself, so later changes to it show through getValues.
        this.values = values;
    }

    public int getDimension() {
        return this.dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }
}
