package com.belvovio.viewer.internal.export.xml.model;

/**
 * Holds a double floating point number pair
 */
public class DoublePair {
    /**
     * First number
     */
    private double first;

    /**
     * Second number
     */
    private double second;

    /**
     * Copies a number pair
     *
     * @param other Source number pair
     */
    DoublePair(DoublePair other) {
        // Both fields are primitives, so the copy is independent of the source.
        this(other.getFirst(),
                other.getSecond());
    }

    /**
     * Constructs an instance with the first number 1 and the second number 0
     */
    DoublePair() {
        // The default pair is (1, 0), unlike DoublePoint and DoubleVector, which default to zeros.
        this(1.0, 0.0);
    }

    /**
     * Constructs the new instance
     */
    public DoublePair(double first, double second) {
        // The setters are private, so a pair never changes after construction.
        this.setFirst(first);
        this.setSecond(second);
    }

    /**
     * Gets a first number
     */
    final double getFirst() {
        return first;
    }

    /**
     * Sets a first number
     */
    private void setFirst(double value) {
        first = value;
    }

    /**
     * Gets a second number
     */
    final double getSecond() {
        return second;
    }

    /**
     * Sets a second number
     */
    private void setSecond(double value) {
        second = value;
    }
}
