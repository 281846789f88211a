package com.belvovio.viewer.internal.c.a.i.internal.regions;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;

/// Provides pixel access to rectangle, row by row.
public class RectanglePixelIterator implements PixelIterator {
    private final Rectangle2 bounds = new Rectangle2();
    private final boolean empty;
    private int curX;
    private int curY;

    /// Initializes a new instance of the RectanglePixelIterator class.
    ///
    /// <param name="bounds">Iterated rectangle.</param>
    public RectanglePixelIterator(Rectangle2 bounds) {
        // Normalises the caller's rectangle in place before copying it.
        bounds.normalize();
        bounds.copyTo(this.bounds);
        reset();
        // A zero width or height yields no pixels at all.
        empty = (this.bounds.getWidth() == 0) || (this.bounds.getHeight() == 0);
    }

    @Override
    public void remove() {
        throw new NotImplementedException("remove");
    }

    /// Gets point, corresponding to current pixel.
    public final Point2 getCurrent() {
        return new Point2(curX, curY);
    }

    /// Gets pixel X.
    @Override
    public final int getX() {
        return curX;
    }

    /// Gets pixel Y.
    @Override
    public final int getY() {
        return curY;
    }

    /// Releases iterator.
    @Override
    public final void dispose() {
    }

    /// Moves to next pixel.
    ///
    /// <returns>False in case of collection end.</returns>
    @Override
    public final boolean hasNext() {
        if (empty || (curY >= bounds.getBottom())) {
            return false;
        }

        // Row-major walk. Example: bounds (0,0,2,1) visits (0,0) and (1,0). The third call moves
        // to (0,1) and returns false, and later calls keep returning false.
        ++curX;
        if (curX >= bounds.getRight()) {
            curX = bounds.getX();
            ++curY;
            return curY < bounds.getBottom();
        }
        return true;
    }

    /// Resets iterator.
    @Override
    public final void reset() {
        // Starts one column left of the first pixel, so the first hasNext lands on (X, Y).
        curX = bounds.getX() - 1;
        curY = bounds.getY();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
