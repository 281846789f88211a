package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * A point whose appendPoint shifts it by the given offsets rather than adding a point. duplicate
 * and deepClone copy only the coordinates, not the owner.
 *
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

    public final double getPositionX() {
        return x;
    }

    public final void setPositionX(double value) {
        x = value;
    }

    public final double getPositionY() {
        return y;
    }

    public final void setPositionY(double value) {
        y = value;
    }

    final void setOwner(GlyphList value) {
        owner = value;
    }

    @Override
    public final PathSink duplicate() {
        // Copies only the coordinates, so the new point has no owner; deepClone does the same.
        return new PointD(x, y);
    }

    @Override
    public final void appendPoint(double dx, double dy) {
        x += dx;
        y += dy;
    }

    @Override
    public final Object deepClone() {
        return new PointD(x, y);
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
}
