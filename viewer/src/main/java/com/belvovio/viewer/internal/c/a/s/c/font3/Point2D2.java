/*
 * Stores the point given at construction twice, as current coordinates and as origin coordinates,
 * both starting equal.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class Point2D2 implements ShapeMarker {
    private double x;
    private double y;
    private double originX;
    private double originY;

    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
        this.originX = x;
        this.originY = y;
    }
}
