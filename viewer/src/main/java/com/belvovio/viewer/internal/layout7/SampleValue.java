package com.belvovio.viewer.internal.layout7;

/**
 * Pairs an index with a double value; both are set once in the constructor and have no setters.
 */
final class SampleValue {
    private double value;
    private int index;

    /**
     * Initializes a new instance of the SampleValue class.
     * 
     * @param index the index part
     * @param value the double part
     */
    SampleValue(int index, double value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Gets the value part as double.
     * 
     * @return the double value
     */
    final double getValue() {
        return value;
    }

    /**
     * Gets the index part as int.
     * 
     * @return the int value
     */
    final int getIndex() {
        return index;
    }
}
