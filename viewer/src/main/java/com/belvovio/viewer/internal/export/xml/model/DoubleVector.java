package com.belvovio.viewer.internal.export.xml.model;

/**
 * Describes a structure consisting of two numbers
 */
public class DoubleVector {
    /**
     * The first number
     */
    private double first;

    /**
     * The second number
     */
    private double second;

    /**
     * Copies a structure
     *
     * @param other Source structure
     */
    DoubleVector(DoubleVector other) {
        this(other.getFirst(), other.getSecond());
    }

    /**
     * Constructs a zero-filled instance
     */
    DoubleVector() {
        // Defaults to (0, 0), whereas DoublePair defaults to (1, 0).
        this(0.0, 0.0);
    }

    /**
     * Constructs the new instance
     */
    public DoubleVector(double first, double second) {
        // The setters touch independent fields, so the order of these two calls does not matter.
        this.setSecond(second);
        this.setFirst(first);
    }

    /**
     * Gets the first number
     */
    final double getFirst() {
        return first;
    }

    /**
     * Sets the first number
     */
    private void setFirst(double value) {
        first = value;
    }

    /**
     * Gets the second number
     */
    final double getSecond() {
        return second;
    }

    /**
     * Sets the second number
     */
    private void setSecond(double value) {
        second = value;
    }
}
