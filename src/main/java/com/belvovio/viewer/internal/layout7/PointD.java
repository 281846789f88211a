/*
 * A mutable pair of double coordinates. Both are 0 when built with no arguments.
 */
package com.belvovio.viewer.internal.layout7;

final class PointD {
    public double xCoord;
    public double yCoord;

    // - Constructors

    public PointD() {
    }

    public PointD(double x, double y) {
        xCoord = x;
        yCoord = y;
    }
}
