/*
 * Walks the integer points of one rectangle row by row, left to right, stopping short of its right
 * and bottom edges. The cursor starts one step left of the first point, and each hasNext call
 * moves it one step. next and currentPoint only read the position.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.Exceptions.NotImplementedException;

public class RectangleRegionIterator implements RegionIterator {
    private final Rectangle2 rect = new Rectangle2();
    private final boolean empty;
    private int currentX;
    private int currentY;

    /**
     * Normalizes the caller's rectangle itself, then copies it with CloneTo into the field that
     * iteration reads.
     */
    public RectangleRegionIterator(Rectangle2 rect) {
        rect.normalize();
        rect.CloneTo(this.rect);
        reset();
        // A zero width or height means no points at all.
        empty = (this.rect.getWidth() == 0) || (this.rect.getHeight() == 0);
    }

    @Override
    public void remove() {
        throw new NotImplementedException("remove");
    }

    public final Point2 currentPoint() {
        return new Point2(currentX, currentY);
    }

    @Override
    public final int getWidth() {
        return currentX;
    }

    @Override
    public final int getHeight() {
        return currentY;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean hasNext() {
        // Example with left 2, top 3, right 4 and bottom 5: visits (2,3), (3,3), (2,4) and (3,4),
        // then wraps to (2,5) and returns false. Later calls stay false because y is no longer
        // below the bottom.
        if (!empty && (currentY < rect.getBottom())) {
            currentX++;
            if (currentX >= rect.getRight()) {
                currentX = rect.getX();
                currentY++;
                return currentY < rect.getBottom();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void reset() {
        // Starting at x − 1 lets the first hasNext land on the top-left corner.
        currentX = rect.getX() - 1;
        currentY = rect.getY();
    }

    @Override
    public Object next() {
        return currentPoint();
    }
}
