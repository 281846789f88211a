/*
 * Traces the outline of a RectangleRegion as a single path by walking its rectangles in array
 * order and handing each one's own path iterator, built with the same transform, to the caller.
 * The index field and currentIterator share the position: next advances the inner iterator and
 * moves to the following rectangle once that finishes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator {
    private RectangleRegion region;
    private AffineTransform transform;
    private int index;
    private PathIterator currentIterator;

    public RegionPathIterator(RectangleRegion region, AffineTransform transform) {
        this.region = region;
        this.transform = transform;

        // Index is still zero here; an empty region leaves currentIterator null.
        if (this.index < this.region.rectangles.length) {
            this.currentIterator = this.region.rectangles[this.index].getPathIterator(this.transform);
        }
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    public boolean isDone() {
        // Checked before currentIterator is touched, because it is null for an empty region.
        if (index >= region.rectangles.length) {
            return true;
        }

        if (!currentIterator.isDone()) {
            return false;
        }

        if (this.index + 1 >= this.region.rectangles.length) {
            return true;
        }

        return false;
    }

    public void next() {
        if (this.index >= this.region.rectangles.length) {
            return;
        }

        this.currentIterator.next();

        // Moving on as soon as one rectangle finishes keeps currentIterator on an unfinished path,
        // so isDone reports true only after the last rectangle's segments.
        if (this.currentIterator.isDone()) {
            ++this.index;

            if (this.index < this.region.rectangles.length) {
                this.currentIterator = region.rectangles[index].getPathIterator(transform);
            }
        }
    }

    public int currentSegment(float[] coords) {
        return currentIterator.currentSegment(coords);
    }

    public int currentSegment(double[] coords) {
        return currentIterator.currentSegment(coords);
    }
}
