package com.belvovio.viewer.internal.c.a.i.internal.regions;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

/// Allows to iterate through all pixels of region.
public class PixelRegionIterator implements PixelIterator {
    private final Enumerator<Rectangle2> source;
    /**
     * Null before the first hasNext and after reset; getX and getY then return -1.
     */
    private RectanglePixelIterator current;

    /// Initializes a new instance of the PixelRegionIterator class.
    ///
    /// <param name="source">Enumerator of region rectangles.</param>
    public PixelRegionIterator(Enumerator<Rectangle2> source) {
        this.source = source;
    }

    /// Gets point, corresponding to current pixel.
    public final Point2 getCurrent() {
        return new Point2(getX(), getY());
    }

    /// Gets pixel X.
    @Override
    public final int getX() {
        return (current != null) ? current.getX() : -1;
    }

    /// Gets pixel Y.
    @Override
    public final int getY() {
        return (current != null) ? current.getY() : -1;
    }

    /// Releases enumerator.
    @Override
    public final void dispose() {
        // Only the rectangle enumerator is released; RectanglePixelIterator.dispose does nothing.
        source.dispose();
    }

    /// Moves to next pixel.
    ///
    /// <returns>False in case of collection end.</returns>
    @Override
    public final boolean hasNext() {
        // hasNext advances to the next pixel, so it must be called before each next(). next() only
        // reports the current point.
        if ((current != null) && (current.hasNext())) {
            return true;
        }
        while (source.hasNext()) {
            // Moves on to the next rectangle once the current one is exhausted.
            current = new RectanglePixelIterator(source.next());
            if (current.hasNext()) {
                return true;
            }
        }
        return false;
    }

    /// Resets enumerator.
    @Override
    public final void reset() {
        source.reset();
        current = null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
