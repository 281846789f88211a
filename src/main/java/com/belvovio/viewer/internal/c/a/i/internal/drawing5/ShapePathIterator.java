/*
 * Walks the outlines of every rectangle in a ClipRegion as one continuous path, asking each
 * rectangle for its own PathIterator under the shared transform in turn. The index field picks the
 * current rectangle and iterator holds its path; next() advances the inner iterator and swaps in
 * the next rectangle's iterator once it runs out. The currentSegment calls read from whichever
 * inner iterator is current.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class ShapePathIterator implements PathIterator {
    private ClipRegion shapes;
    private AffineTransform transform;
    private int index;
    private PathIterator iterator;

    public ShapePathIterator(ClipRegion shapes, AffineTransform transform) {
        this.shapes = shapes;
        this.transform = transform;
        // The first rectangle's iterator is only created when the array is non-empty; with zero
        // rectangles iterator stays null and isDone() returns true before it is touched.
        if (index < this.shapes.rectangles.length)
            iterator = this.shapes.rectangles[index].getPathIterator(this.transform);
    }

    @Override
    public int getWindingRule() {
        // The winding rule is fixed at non-zero, whatever the inner iterators report.
        return WIND_NON_ZERO;
    }

    @Override
    public boolean isDone() {
        if (index >= shapes.rectangles.length)
            return true;
        // While the current rectangle still has segments the path is not done; an exhausted
        // iterator ends the whole path only when it belongs to the last rectangle.
        if (!iterator.isDone())
            return false;
        if (index + 1 >= shapes.rectangles.length)
            return true;
        return false;
    }

    @Override
    public void next() {
        if (index >= shapes.rectangles.length)
            return;
        iterator.next();
        // move on to the next shape once the current one is exhausted
        if (iterator.isDone()) {
            ++index;
            if (index < shapes.rectangles.length)
                iterator = shapes.rectangles[index].getPathIterator(transform);
        }
    }

    @Override
    public int currentSegment(float[] coords) {
        return iterator.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return iterator.currentSegment(coords);
    }
}
