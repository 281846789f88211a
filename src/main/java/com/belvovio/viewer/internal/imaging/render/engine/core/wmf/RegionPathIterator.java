/*
 * Presents the rectangles of a ShapeRegions as one path by chaining each rectangle's own path
 * iterator in array order, with the same transform for every rectangle. The region index and the
 * current rectangle's iterator are the shared state that next and isDone move forward together.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Walks the outlines of the rectangles of a {@link ShapeRegions} one after another.
 */
public final class RegionPathIterator
    implements PathIterator {
    private ShapeRegions shape;
    private AffineTransform transform;
    private int regionIndex;
    private PathIterator currentIterator;

    public RegionPathIterator(ShapeRegions shape, AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
        // With no regions the current iterator stays null, and isDone returns true before it is
        // ever touched.
        if (this.regionIndex < this.shape.regions.length) {
            this.currentIterator = this.shape.regions[this.regionIndex].getPathIterator(transform);
        }

    }

    public int getWindingRule() {
        // 1 is PathIterator.WIND_NON_ZERO, so overlapping rectangles fill as their union.
        return 1;
    }

    public boolean isDone() {
        if (this.regionIndex >= this.shape.regions.length) {
            return true;
        } else if (!this.currentIterator.isDone()) {
            return false;
        } else {
            // Once the current rectangle is finished, the whole path is done only if that
            // rectangle was the last one.
            return this.regionIndex + 1 >= this.shape.regions.length ? true : false;
        }
    }

    public void next() {
        if (this.regionIndex < this.shape.regions.length) {
            this.currentIterator.next();
            if (this.currentIterator.isDone()) {
                // Moving to the next rectangle as soon as the current one ends means
                // currentSegment reads a finished iterator only after the last rectangle.
                ++this.regionIndex;
                if (this.regionIndex < this.shape.regions.length) {
                    this.currentIterator = this.shape.regions[this.regionIndex].getPathIterator(this.transform);
                }
            }

        }
    }

    @Override
    public int currentSegment(float[] coords) {
        return this.currentIterator.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return this.currentIterator.currentSegment(coords);
    }
}
