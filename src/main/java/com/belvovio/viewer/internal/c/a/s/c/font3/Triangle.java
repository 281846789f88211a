/*
 * Mutable triangle of three (x, y) vertices that acts as a PathSink. duplicate and deepClone each
 * build a separate Triangle from the six coordinates, so later changes to one do not affect the
 * other. appendPoint moves the whole triangle by an offset instead of adding a point. Package code
 * can set an owning GlyphList, which copies do not carry over.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class Triangle implements PathSink {

    private double x0;
    private double y0;
    private double x1;
    private double y1;
    private double x2;
    private double y2;
    /**
     * Set only through setOwner; copies made by duplicate and deepClone leave it null.
     */
    private GlyphList owner;

    public Triangle(double x0, double y0, double x1, double y1, double x2, double y2) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public final double getX0() {
        return x0;
    }

    public final void setX0(double value) {
        x0 = value;
    }

    public final double getY0() {
        return y0;
    }

    public final void setY0(double value) {
        y0 = value;
    }

    public final double getX1() {
        return x1;
    }

    public final void setX1(double value) {
        x1 = value;
    }

    public final double getY1() {
        return y1;
    }

    public final void setY1(double value) {
        y1 = value;
    }

    public final double getX2() {
        return x2;
    }

    public final void setX2(double value) {
        x2 = value;
    }

    public final double getY2() {
        return y2;
    }

    public final void setY2(double value) {
        y2 = value;
    }

    @Override
    public final PathSink duplicate() {
        // Builds a new object from the six coordinates, so later appendPoint calls on either
        // triangle leave the other unchanged.
        return new Triangle(x0, y0, x1, y1, x2, y2);
    }

    @Override
    public final void appendPoint(double xOffset, double yOffset) {
        // Every vertex moves by the same amount; offsets (2, -1) take (0, 0) to (2, -1) and (3, 4)
        // to (5, 3).
        x0 += xOffset;
        y0 += yOffset;
        x1 += xOffset;
        y1 += yOffset;
        x2 += xOffset;
        y2 += yOffset;
    }

    final void setOwner(GlyphList value) {
        owner = value;
    }

    @Override
    public final Object deepClone() {
        return new Triangle(x0, y0, x1, y1, x2, y2);
    }
}
