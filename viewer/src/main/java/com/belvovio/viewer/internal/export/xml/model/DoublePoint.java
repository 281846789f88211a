package com.belvovio.viewer.internal.export.xml.model;

/**
 * Describes a point with double coordinates
 */
public class DoublePoint {
    /**
     * Point x-coordinate
     */
    private double x;

    /**
     * Point y-coordinate
     */
    private double y;

    /**
     * Constructs a point located at the origin
     */
    DoublePoint() {
        // Defaults to the origin, (0, 0).
        this(0.0, 0.0);
    }

    /**
     * Copies a point
     *
     * @param other Source point
     */
    DoublePoint(DoublePoint other) {
        // The copy is independent because the coordinates are primitives.
        this(other.getX(),
                other.getY());
    }

    /**
     * Constructs a location for a point
     */
    public DoublePoint(double x, double y) {
        // The setters are private, so a point never changes after construction.
        this.setX(x);
        this.setY(y);
    }

    /**
     * Gets point x-coordinate
     */
    public final double getX() {
        return x;
    }

    /**
     * Sets point x-coordinate
     */
    private void setX(double value) {
        x = value;
    }

    /**
     * Gets point y-coordinate
     */
    public final double getY() {
        return y;
    }

    /**
     * Sets point y-coordinate
     */
    private void setY(double value) {
        y = value;
    }
}
