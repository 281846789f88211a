/*
 * Walks the points of a sequence of rectangles one after another, handing each rectangle to a
 * RectanglePointIterator. As with that iterator, hasNext advances the position and next only
 * reports it, so next must follow a true hasNext.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.regions;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.engine.ps.system.collections.generic.IGenericIterator;

public class MultiRegionPointIterator implements PointIterator {
    private final IGenericIterator<Rectangle2> source;

    private RectanglePointIterator current;

    public MultiRegionPointIterator(IGenericIterator<Rectangle2> source) {
        this.source = source;
    }

    @Override
    public Object next() {
        return currentPoint();
    }

    public final Point2 currentPoint() {
        return new Point2(getX(), getY());
    }

    @Override
    public final int getX() {
        // Before the first successful hasNext, or after reset, no region is active and both
        // coordinates are -1.
        return current != null ? current.getX() : -1;
    }

    @Override
    public final int getY() {
        return current != null ? current.getY() : -1;
    }

    @Override
    public final void dispose() {
        this.source.dispose();
    }

    @Override
    public final boolean hasNext() {
        if ((current != null) && current.hasNext()) {
            // stay at current region
            return true;
        } else {
            // switch to next region
            while (source.hasNext()) {
                // Empty rectangles are skipped by looping until one yields a point.
                current = new RectanglePointIterator(source.next());
                // make sure next region is not empty again, try calling hasNext again
                if (current.hasNext()) {
                    return true;
                }
            }
            // no more regions? do nothing
            return false;
        }
    }

    @Override
    public final void reset() {
        // Clearing current makes the next hasNext start from the first region again.
        this.source.reset();
        this.current = null;
    }
}
