/*
 * Holds a pair of double coordinates, x and y, exposed through getters.
 */
package com.belvovio.viewer.internal.imaging.raster3;

public class PointF2 {
    private double x;

    public final double getX() {
        return this.x;
    }

    private double y;

    public final double getY() {
        return this.y;
    }

}
