/*
 * Mutable 2D point used as a path sink: appendPoint moves it by a relative offset, and duplicate
 * and deepClone each return a new point with the same coordinates.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class GlyphPoint implements PathSink {
    private double xPos;
    private double yPos;
    private GlyphList outline;

    public final double getXPos() {
        return this.xPos;
    }

    public final void setXPos(double xPos) {
        this.xPos = xPos;
    }

    public final double getYPos() {
        return this.yPos;
    }

    public final void setYPos(double yPos) {
        this.yPos = yPos;
    }

    final void setOutline(GlyphList outline) {
        this.outline = outline;
    }

    public GlyphPoint(double xPos, double yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    /**
     * The outline reference is not passed to the copy, which starts without one.
     */
    @Override
    public final PathSink duplicate() {
        return new GlyphPoint(this.xPos, this.yPos);
    }

    /**
     * Offsets add up: starting at (10, 5), appendPoint(2, -1) leaves the point at (12, 4).
     */
    @Override
    public final void appendPoint(double dx, double dy) {
        this.xPos += dx;
        this.yPos += dy;
    }

    @Override
    public final Object deepClone() {
        return new GlyphPoint(this.xPos, this.yPos);
    }
}
