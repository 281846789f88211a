/*
 * Walks the outlines of every rectangle in a region as one path, chaining each rectangle's own
 * path iterator under the same transform. The outer index picks the rectangle, and current holds
 * that rectangle's iterator, which is replaced each time it finishes.
 */
package com.belvovio.viewer.internal.font.model;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator {
    private RegionShape region;
    private AffineTransform transform;
    private int index;
    private PathIterator current;

    public RegionPathIterator(final RegionShape region, final AffineTransform transform) {
        this.index = 0;
        this.current = null;
        this.region = region;
        this.transform = transform;
        if (this.index < this.region.regions.length) {
            this.current = this.region.regions[this.index].getPathIterator(this.transform);
        }
    }

    @Override
    public int getWindingRule() {
        // 1 is PathIterator.WIND_NON_ZERO.
        return 1;
    }

    @Override
    public boolean isDone() {
        // With no rectangles the iterator is done at once; otherwise it is done only when the last
        // rectangle's iterator is.
        return this.index >= this.region.regions.length || (this.current.isDone() && this.index + 1 >= this.region.regions.length);
    }

    @Override
    public void next() {
        if (this.index >= this.region.regions.length) {
            return;
        }
        this.current.next();
        // Switches rectangles right after the step that finishes one, so the next currentSegment
        // call reads from the following rectangle.
        if (this.current.isDone()) {
            ++this.index;
            if (this.index < this.region.regions.length) {
                this.current = this.region.regions[this.index].getPathIterator(this.transform);
            }
        }
    }

    @Override
    public int currentSegment(final float[] array) {
        return this.current.currentSegment(array);
    }

    @Override
    public int currentSegment(final double[] array) {
        return this.current.currentSegment(array);
    }
}
