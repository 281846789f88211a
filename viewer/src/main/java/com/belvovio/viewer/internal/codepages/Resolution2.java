/*
 * Mutable pair of horizontal and vertical resolution values stored as doubles; the no-argument
 * constructor leaves both at 0.0. It has no validation, equality or copy support, unlike the
 * geometry types beside it.
 */
package com.belvovio.viewer.internal.codepages;

public class Resolution2 {
    private double horizontalResolution;
    private double verticalResolution;

    public Resolution2() {
    }

    public Resolution2(double resolutionX, double resolutionY) {
        horizontalResolution = resolutionX;
        verticalResolution = resolutionY;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double value) {
        horizontalResolution = value;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double value) {
        verticalResolution = value;
    }
}
