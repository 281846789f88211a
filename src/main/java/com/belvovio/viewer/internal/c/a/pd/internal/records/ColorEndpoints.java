package com.belvovio.viewer.internal.c.a.pd.internal.records;

/**
 * Owns three triplets created once and never replaced. Updates copy values into them rather than
 * swapping references.
 */
public class ColorEndpoints {
    private final ColorTriplet red;
    private final ColorTriplet green;
    private final ColorTriplet blue;

    public ColorEndpoints() {
        this.red = new ColorTriplet();
        this.green = new ColorTriplet();
        this.blue = new ColorTriplet();
    }

    public ColorTriplet getBlue() {
        return this.blue;
    }

    // copies the given triplet's values into the blue endpoint
    public void copyBlueTo(ColorTriplet target) {
        // The argument is the source and the blue endpoint is the destination. The getter's
        // instance keeps its identity.
        target.copyTo(this.blue);
    }

    public ColorTriplet getGreen() {
        return this.green;
    }

    // copies the given triplet's values into the green endpoint
    public void copyGreenTo(ColorTriplet target) {
        target.copyTo(this.green);
    }

    public ColorTriplet getRed() {
        return this.red;
    }

    // copies the given triplet's values into the red endpoint
    public void copyRedTo(ColorTriplet target) {
        target.copyTo(this.red);
    }
}
