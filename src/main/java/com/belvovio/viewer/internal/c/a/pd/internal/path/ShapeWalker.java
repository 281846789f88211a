/*
 * Walks a Java2D shape segment by segment, forwards each segment to a writer's moveTo, lineTo,
 * quadTo, cubicTo and closePath callbacks, and then calls the writer's reset. The walker updates
 * its own current point and last segment type after each callback, so during a callback currentX
 * and currentY still hold the start of that segment. writePath passes the walker itself as the
 * writer, so subclasses receive the segments through their overrides. walkPath and isEvenOdd both
 * report whether the shape uses the even-odd winding rule.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.IOException;

public abstract class ShapeWalker implements SystemArray
{
    protected double currentX;
    protected double currentY;
    protected int segmentType;
    private boolean closed;

    protected ShapeWalker() {
        this.closed = false;
        this.currentX = 0.0;
        this.currentY = 0.0;
    }

    @Override
    public void reset() throws IOException {
        this.currentX = 0.0;
        this.currentY = 0.0;
    }

    @Override
    public boolean writePath(final Shape shape) throws IOException {
        return this.walkPath(this, shape);
    }

    // Feeds every segment of the shape to the writer; returns true for the even-odd winding rule.
    public boolean walkPath(final SystemArray writer, final Shape shape) throws IOException {
        // A null transform yields the shape's untransformed coordinates.
        final PathIterator pathIterator = shape.getPathIterator(null);
        // Six slots hold the largest segment, a cubic with two control points and an end point.
        final double[] coords = new double[6];
        // Remembers where the current subpath began so that a close can put the current point back
        // there.
        double startX = 0.0;
        double startY = 0.0;
        int segment;
        while (!pathIterator.isDone()) {
            segment = pathIterator.currentSegment(coords);
            switch (segment) {
                // Segment codes follow PathIterator: 0 move, 1 line, 2 quad, 3 cubic, 4 close.
                case 0: {
                    writer.moveTo(coords[0], coords[1]);
                    startX = (this.currentX = coords[0]);
                    startY = (this.currentY = coords[1]);
                    this.segmentType = segment;
                    break;
                }
                case 1: {
                    writer.lineTo(coords[0], coords[1]);
                    this.currentX = coords[0];
                    this.currentY = coords[1];
                    this.segmentType = segment;
                    break;
                }
                case 2: {
                    writer.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    this.currentX = coords[2];
                    this.currentY = coords[3];
                    this.segmentType = segment;
                    break;
                }
                case 3: {
                    writer.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    this.currentX = coords[4];
                    this.currentY = coords[5];
                    this.segmentType = segment;
                    break;
                }
                case 4: {
                    // When the writer is this walker, the point its own closePath sets is
                    // overwritten just below by the subpath start.
                    writer.closePath();
                    this.currentX = startX;
                    this.currentY = startY;
                    this.segmentType = segment;
                    this.closed = true;
                    break;
                }
            }
            pathIterator.next();
        }
        // Called once after the last segment, on the writer rather than on this walker unless they
        // are the same object.
        writer.reset();
        // WIND_EVEN_ODD is 0 and WIND_NON_ZERO is 1, so a non-zero shape returns false.
        return pathIterator.getWindingRule() == 0;
    }

    public static boolean isEvenOdd(final Shape shape) {
        return shape.getPathIterator(null).getWindingRule() == 0;
    }
}
