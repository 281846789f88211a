package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Mutable point that appendPoint moves in place by the given offsets.
 */
public class PointD implements PathSink {
    private double x;
    private double y;
    private GlyphList owner;


    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }


    final void setOwner(GlyphList owner) {
        this.owner = owner;
    }

    @Override
    public final PathSink duplicate() {
        // Copies only the coordinates, so the new point has no owner; deepClone does the same.
        return new PointD(this.x, this.y);
    }

    @Override
    public final void appendPoint(double dx, double dy) {
        x += dx;
        y += dy;
    }

    @Override
    public final Object deepClone() {
        return new PointD(this.x, this.y);
    }
}
