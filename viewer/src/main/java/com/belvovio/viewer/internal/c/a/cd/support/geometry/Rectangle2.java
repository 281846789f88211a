/*
 * A mutable rectangle of public double fields x, y, width and height; the no-argument constructor
 * sets all four to zero.
 */
package com.belvovio.viewer.internal.c.a.cd.support.geometry;

public class Rectangle2 {
    public double x;

    public double y;

    public double width;

    public double height;

    public Rectangle2() {
        this.x = 0.0;
        this.y = 0.0;
        this.width = 0.0;
        this.height = 0.0;
    }

    public Rectangle2(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
