/*
 * Represents a set of pixels as a list of rectangles. unite and subtract rebuild that list: each
 * stored rectangle that meets the argument is either dropped or replaced by the pieces that
 * difference cuts from it around the argument. unite then appends the argument itself. contains2
 * and contains3 test a point against the stored rectangles, and pointIterator walks the pixels
 * rectangle by rectangle through PixelRegionIterator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.regions;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/// Region, defined with collection of rectangles.
public class RectangleRegion implements BufferIterable<Point2> {
    /**
     * unite and subtract replace this whole list rather than editing it.
     */
    private ObjectList<Rectangle2> rects;

    /// Initializes a new instance of the RectangleRegion class.
    public RectangleRegion() {
        rects = new ObjectList<Rectangle2>();
    }

    /// Initializes a new instance of the RectangleRegion class.
    ///
    /// <param name="rectangle">Initial bounds.</param>
    public RectangleRegion(Rectangle2 rectangle) {
        ObjectList<Rectangle2> list = new ObjectList<Rectangle2>();
        list.addItem(rectangle.copy());
        rects = list;
    }

    /**
     * Returns the parts of destRect around sourceRect. Each band from surroundingRects is
     * normalised, then kept whole if destRect contains it, clipped to destRect if it only
     * overlaps, and dropped if the result has zero width or height.
     */
    private static ObjectList<Rectangle2> difference(Rectangle2 destRect, Rectangle2 sourceRect) {
        ObjectList<Rectangle2> newRects = new ObjectList<Rectangle2>();
        Rectangle2[] rects = surroundingRects(destRect, sourceRect);
        for (Rectangle2 rect : rects) {
            // A band has negative width or height when sourceRect reaches past destRect on that
            // side; normalize makes it positive before the tests.
            rect.normalize();
            if (destRect.containsRect(rect)) {
                if ((rect.getWidth() > 0) && (rect.getHeight() > 0)) {
                    newRects.addItem(rect);
                }
            } else if (destRect.intersects(rect)) {
                Rectangle2 rectangle = Rectangle2.intersect(destRect, rect);
                if ((rectangle.getWidth() > 0) && (rectangle.getHeight() > 0)) {
                    newRects.addItem(rectangle);
                }
            }
        }
        return newRects;
    }

    // Eight rectangles around sourceRect, bounded by destRect
    private static Rectangle2[] surroundingRects(Rectangle2 destRect, Rectangle2 sourceRect) {
        // With destRect (0, 0, 10, 10) and sourceRect (3, 4, 2, 2), the bands run clockwise from
        // (0, 0, 3, 4) at top left to (0, 4, 3, 2) at the left; their areas total 96, the 100 of
        // destRect minus the 4 of sourceRect.
        Rectangle2[] rects = new Rectangle2[8];
        rects[0] = new Rectangle2(
                destRect.getX(),
                destRect.getY(),
                sourceRect.getX() - destRect.getX(),
                sourceRect.getY() - destRect.getY());
        rects[1] = new Rectangle2(
                sourceRect.getX(),
                destRect.getY(),
                sourceRect.getWidth(),
                sourceRect.getY() - destRect.getY());
        rects[2] = new Rectangle2(
                sourceRect.getRight(),
                destRect.getY(),
                destRect.getRight() - sourceRect.getRight(),
                sourceRect.getY() - destRect.getY());
        rects[3] = new Rectangle2(
                sourceRect.getRight(),
                sourceRect.getY(),
                destRect.getRight() - sourceRect.getRight(),
                sourceRect.getHeight());
        rects[4] = new Rectangle2(
                sourceRect.getRight(),
                sourceRect.getBottom(),
                destRect.getRight() - sourceRect.getRight(),
                destRect.getBottom() - sourceRect.getBottom());
        rects[5] = new Rectangle2(
                sourceRect.getX(),
                sourceRect.getBottom(),
                sourceRect.getWidth(),
                destRect.getBottom() - sourceRect.getBottom());
        rects[6] = new Rectangle2(
                destRect.getX(),
                sourceRect.getBottom(),
                sourceRect.getX() - destRect.getX(),
                destRect.getBottom() - sourceRect.getBottom());
        rects[7] = new Rectangle2(
                destRect.getX(),
                sourceRect.getY(),
                sourceRect.getX() - destRect.getX(),
                sourceRect.getHeight());
        return rects;
    }

    /// Gets rectangle array of region.
    public final Rectangle2[] getRectangles() {
        return rects.toArray(new Rectangle2[0]);
    }

    /// Iterates through all pixels of region.
    ///
    /// <returns>Iterator of region pixels.</returns>
    public final PixelIterator pointIterator() {
        // Wraps an iterator over a list built from rects; PixelRegionIterator then steps through
        // each rectangle's pixels in turn.
        return new PixelRegionIterator(new ObjectList<Rectangle2>((BufferIterable<Rectangle2>) this.rects).iterator());
    }

    @Override
    public final Enumerator<Point2> iterator() {
        // Iterating the region yields its pixels, not its rectangles.
        return pointIterator();
    }

    /// Unites region with rectangle.
    ///
    /// <param name="rectangle">Rectangle, that should be become a part of this region.</param>
    ///
    /// <returns>This region.</returns>
    public final RectangleRegion unite(Rectangle2 rectangle) {
        // normalize is applied to the argument itself before any test.
        rectangle.normalize();
        ObjectList<Rectangle2> newRects = new ObjectList<Rectangle2>();
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 rect = iterator.next();
                if (rect.intersects(rectangle)) {
                    // If a stored rectangle already holds the argument, the method returns early
                    // and rects is left unchanged, even though newRects was partly filled.
                    if (rect.containsRect(rectangle)) {
                        return this;
                    }
                    // Stored rectangles inside the argument are dropped, since the argument is
                    // appended whole at the end.
                    if (rectangle.containsRect(rect)) {
                        continue;
                    }
                    newRects.addRange(difference(rect, rectangle));
                } else {
                    newRects.addItem(rect);
                }
            }
        } finally {
            // The iterator is disposed on every exit, including the early return above.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        newRects.addItem(rectangle);
        rects = newRects;
        return this;
    }

    /// Subtracts rectangle from region.
    ///
    /// <param name="rectangle">Rectangle, that should be removed from region.</param>
    ///
    /// <returns>This region.</returns>
    public final RectangleRegion subtract(Rectangle2 rectangle) {
        rectangle.normalize();
        ObjectList<Rectangle2> newRects = new ObjectList<Rectangle2>();
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 rect = iterator.next();
                if (rect.intersects(rectangle)) {
                    // Stored rectangles wholly inside the removed area are dropped; partly covered
                    // ones are cut down to the pieces outside it.
                    if (rectangle.containsRect(rect)) {
                        continue;
                    }
                    newRects.addRange(difference(rect, rectangle));
                } else {
                    newRects.addItem(rect);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Unlike unite, nothing is appended, so a region can become empty.
        rects = newRects;
        return this;
    }

    /// Checks that point belongs to region.
    ///
    /// <param name="x">X coordinate of the point.</param>
    /// <param name="y">Y coordinate of the point.</param>
    ///
    /// <returns>Returns true if point belongs to region.</returns>
    public final boolean contains2(int x, int y) {
        // Returns true at the first rectangle that contains the point; an empty region gives
        // false.
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                if (iterator.next().contains(x, y)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /// Checks that point belongs to region.
    ///
    /// <param name="p">Point to check.</param>
    ///
    /// <returns>Returns true if point belongs to region.</returns>
    public final boolean contains3(Point2 p) {
        return contains2(p.getX(), p.getY());
    }
}
