/*
 * Tracks the current pen point for a path writer so that each segment callback knows where its
 * segment starts. Every callback records its end point in the currentX and currentY fields
 * inherited from ShapeWalker, and subclasses that override a callback and call super keep this
 * tracking. quadTo relies on it, reading the current point as the curve's start and handing the
 * converted curve to cubicTo, so quadratic segments reach subclasses through cubicTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import java.io.IOException;

public abstract class AbstractPathWriter extends ShapeWalker
{
    protected AbstractPathWriter() {
    }

    @Override
    public void moveTo(final double x, final double y) throws IOException {
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void lineTo(final double x, final double y) throws IOException {
        this.currentX = x;
        this.currentY = y;
    }

    // Converts the quadratic segment into the equivalent cubic segment.
    @Override
    public void quadTo(final double x1, final double y1, final double x2, final double y2) throws IOException {
        // Each cubic control point lies two thirds of the way from an end point toward the
        // quadratic control point; start 0, control 3, end 6 gives control points 2 and 4.
        final double cp1x = x1 + (this.currentX - x1) / 3.0;
        final double cp1y = y1 + (this.currentY - y1) / 3.0;
        final double cp2x = x1 + (x2 - x1) / 3.0;
        final double cp2y = y1 + (y2 - y1) / 3.0;
        this.cubicTo(cp1x, cp1y, cp2x, cp2y, x2, y2);
        this.currentX = x2;
        this.currentY = y2;
    }

    @Override
    public void cubicTo(final double p0, final double p1, final double p2, final double p3, final double x, final double y) throws IOException {
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void closePath() throws IOException {
        // Closing moves the tracked point to the origin, not to the subpath start; when walkPath
        // drives this writer, it then restores the subpath start after this call.
        this.currentX = 0.0;
        this.currentY = 0.0;
    }
}
