/*
 * Yields an ellipse outline as six path segments: a move to the right-middle of the bounding box,
 * four cubic Bezier quarter arcs, then a close. Each point is the box corner plus a controlPoints
 * fraction of width and height, optionally transformed in place. Callers alternate currentSegment
 * and next until isDone.
 */
package com.belvovio.viewer.internal.geometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * The EllipsePathIterator class provides access to a path for the Ellipse2D object through path iterator.
 */
class EllipsePathIterator implements PathIterator {
    /**
     * Snapshot of the ellipse's box, so later changes to the ellipse do not reach an iterator that
     * is already built.
     */
    double x, y, width, height;
    AffineTransform transform;
    int index;

    EllipsePathIterator(Ellipse2D e, AffineTransform at) {
        this.x = e.getX();
        this.y = e.getY();
        this.width = e.getWidth();
        this.height = e.getHeight();
        this.transform = at;
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    public boolean isDone() {
        // Indices 0 to 5 are valid; after the sixth next() the iterator is done.
        return index > 5;
    }

    public void next() {
        index++;
    }

    // Bezier control and end points of the four quarter arcs, relative to the bounding box.
    private static double[][] controlPoints = {
            {1.0, 0.7761423749153966, 0.7761423749153966, 1.0, 0.5, 1.0},
            {0.22385762508460333, 1.0, 0.0, 0.7761423749153966, 0.0, 0.5},
            {0.0, 0.22385762508460333, 0.22385762508460333, 0.0, 0.5, 0.0},
            {0.7761423749153966, 0.0, 1.0, 0.22385762508460333, 1.0, 0.5},
    };

    public int currentSegment(float[] coords) {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        if (index == 5) {
            return SEG_CLOSE;
        }
        // The start point is the end of the last arc, so the path closes on itself; for x=10,
        // y=20, width 100, height 40 it is (110, 40).
        if (index == 0) {
            double[] ctrls = controlPoints[3];
            coords[0] = (float) (x + ctrls[4] * width);
            coords[1] = (float) (y + ctrls[5] * height);
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            return SEG_MOVETO;
        }
        // Segment n uses row n-1; with the same box the arcs end at (60, 60), (10, 40), (60, 20)
        // and back at (110, 40).
        double[] ctrls = controlPoints[index - 1];
        coords[0] = (float) (x + ctrls[0] * width);
        coords[1] = (float) (y + ctrls[1] * height);
        coords[2] = (float) (x + ctrls[2] * width);
        coords[3] = (float) (y + ctrls[3] * height);
        coords[4] = (float) (x + ctrls[4] * width);
        coords[5] = (float) (y + ctrls[5] * height);
        if (transform != null) {
            // Three points (six values) are transformed in place, so coords must hold at least six
            // entries here.
            transform.transform(coords, 0, coords, 0, 3);
        }
        return SEG_CUBICTO;
    }

    /**
     * Same steps in double precision, without the float casts.
     */
    public int currentSegment(double[] coords) {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        if (index == 5) {
            return SEG_CLOSE;
        }
        if (index == 0) {
            double[] ctrls = controlPoints[3];
            coords[0] = x + ctrls[4] * width;
            coords[1] = y + ctrls[5] * height;
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            return SEG_MOVETO;
        }
        double[] ctrls = controlPoints[index - 1];
        coords[0] = x + ctrls[0] * width;
        coords[1] = y + ctrls[1] * height;
        coords[2] = x + ctrls[2] * width;
        coords[3] = y + ctrls[3] * height;
        coords[4] = x + ctrls[4] * width;
        coords[5] = y + ctrls[5] * height;
        if (transform != null) {
            transform.transform(coords, 0, coords, 0, 3);
        }
        return SEG_CUBICTO;
    }
}
