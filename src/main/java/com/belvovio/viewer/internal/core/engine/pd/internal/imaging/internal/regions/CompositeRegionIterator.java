/*
 * Walks the points of a sequence of rectangles, building one RectangleRegionIterator per rectangle
 * and skipping rectangles that yield no points. hasNext moves the cursor and next only reports it,
 * so every next must follow exactly one hasNext. A second hasNext would skip a point.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.core.engine.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class CompositeRegionIterator implements RegionIterator {
    private final Enumerator<Rectangle2> source;

    /**
     * Null before the first hasNext and after reset; while null, getWidth and getHeight report -1.
     */
    private RectangleRegionIterator current;

    public CompositeRegionIterator(Enumerator<Rectangle2> source) {
        this.source = source;
    }

    /**
     * Pairs getWidth and getHeight, which here are the inner cursor's x and y.
     */
    public final Point2 currentPoint() {
        return new Point2(getWidth(), getHeight());
    }

    @Override
    public final int getWidth() {
        return (current != null) ? current.getWidth() : -1;
    }

    @Override
    public final int getHeight() {
        return (current != null) ? current.getHeight() : -1;
    }

    @Override
    public final void dispose() {
        source.dispose();
    }

    @Override
    public final boolean hasNext() {
        if ((current != null) && current.hasNext()) {
            return true;
        } else {
            // Once the current rectangle runs out, later rectangles are tried in order until one
            // yields a point. If none does, the result is false and current keeps the last one
            // built.
            while (source.hasNext()) {
                current = new RectangleRegionIterator(source.next());
                if (current.hasNext()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final void reset() {
        // Rewinds the rectangle source and drops the inner iterator, so the next hasNext starts at
        // the first rectangle again.
        source.reset();
        current = null;
    }

    @Override
    public Object next() {
        return currentPoint();
    }
}
