/*
 * Visits each integer point of a rectangle in row-major order, excluding the right and bottom
 * edges; hasNext moves the cursor, and getX, getY and next read it.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.regions;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.NotImplementedException;

public class RectanglePointIterator implements PointIterator {
    private final Rectangle2 bounds = new Rectangle2();
    private final boolean empty;

    private int x;
    private int y;

    public RectanglePointIterator(Rectangle2 rect) {
        // Normalizes the caller's rectangle in place before copying it.
        rect.normalize();
        rect.copyTo(this.bounds);
        reset();
        empty = (this.bounds.getWidth() == 0) || (this.bounds.getHeight() == 0);
    }

    @Override
    public void remove() {
        throw new NotImplementedException("remove");
    }

    @Override
    public Object next() {
        return currentPoint();
    }

    public final Point2 currentPoint() {
        return new Point2(x, y);
    }

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final void dispose() {

    }

    @Override
    public final boolean hasNext() {
        if (empty || (y >= bounds.getBottom())) {
            return false;
        } else {
            x += 1;

            // Wraps to the next row; for a 2x1 rect at 0,0 the calls give (0,0), then (1,0), then
            // false once y reaches 1.
            if (x >= bounds.getRight()) {
                x = bounds.getX();
                y += 1;
                return (y < bounds.getBottom());
            }

            return true;
        }
    }

    @Override
    public final void reset() {
        // x starts one left of the first column, so the first hasNext lands on (X, Y).
        x = bounds.getX() - 1;
        y = bounds.getY();
    }
}
