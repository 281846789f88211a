/*
 * Mutable holder for four corner radii and an integer unit; every field starts at zero, and each
 * setter stores its value without checks or conversion.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public final class RoundedRectRadii {
    private double topLeft;
    private double topRight;
    private double bottomRight;
    private double bottomLeft;
    /**
     * Kept as a raw int; setting it does not rescale the radii, which are stored exactly as given.
     */
    private int unit;

    public final double getTopLeft() {
        return this.topLeft;
    }

    public final void setTopLeft(double value) {
        this.topLeft = value;
    }

    public final double getTopRight() {
        return this.topRight;
    }

    public final void setTopRight(double value) {
        this.topRight = value;
    }

    public final double getBottomRight() {
        return this.bottomRight;
    }

    public final void setBottomRight(double value) {
        this.bottomRight = value;
    }

    public final double getBottomLeft() {
        return this.bottomLeft;
    }

    public final void setBottomLeft(double value) {
        this.bottomLeft = value;
    }

    public final int getUnit() {
        return this.unit;
    }

    public final void setUnit(int value) {
        this.unit = value;
    }
}
