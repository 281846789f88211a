/*
 * Keeps a set of points as a list of non-overlapping rectangles. add and remove build a fresh list
 * each time: rectangles the argument does not touch are kept, rectangles it fully covers are
 * dropped, and partial overlaps are replaced by the pieces subtract leaves. Keeping the rectangles
 * disjoint means point iteration visits each point once and contains can stop at the first hit.
 * Both mutators normalize the argument rectangle in place first.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.regions;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing.engine.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.drawing.engine.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.drawing.engine.ps.system.collections.generic.IGenericIterator;

import java.util.Iterator;

/**
 * Region set represented as collection of disjoint rectangles (rectangles doesn't intersect).
 */
public class RegionSet implements IGenericArray<Point2> {
    /**
     * add and remove replace this list rather than editing it.
     */
    private EntryIterable<Rectangle2> rects;

    public RegionSet() {
        this.rects = new EntryIterable<Rectangle2>();
    }

    public RegionSet(Rectangle2 rect) {
        EntryIterable<Rectangle2> rects = new EntryIterable<Rectangle2>();
        rects.addItem(rect.copy());
        this.rects = rects;
    }

    /**
     * Subtract intersection between rectangle1 and rectangle2 from rectangle1 (regions difference).
     * Result is set of disjoint rectangles which doesn't contains any points of intersection.
     *
     * @param rect1 Rectangle 1.
     * @param rect2 Rectangle 2.
     * @return Collection of disjoint rectangles (rectangles doesn't intersect).
     */
    private static EntryIterable<Rectangle2> subtract(Rectangle2 rect1, Rectangle2 rect2) {
        EntryIterable<Rectangle2> parts = new EntryIterable<Rectangle2>();

        // The eight border pieces tile the area around rect2 within rect1's outer coordinates, so
        // they are disjoint. Each piece is kept whole when it lies in rect1, clipped to rect1 when
        // it only overlaps, and dropped when empty. For rect1 (0,0,10,10) and rect2 (3,3,4,4), all
        // eight lie inside, with areas 9, 12, 9, 12, 9, 12, 9 and 12, which sum to 84 = 100 - 16.
        for (Rectangle2 rect : borderRegions(rect1, rect2)) {
            // A piece gets a negative width or height when rect2 reaches past rect1's edge, so
            // normalize runs before the tests below.
            rect.normalize();

            if (rect1.containsRectangle(rect)) {
                if ((rect.getWidth() > 0) && (rect.getHeight() > 0)) {
                    parts.addItem(rect);
                }
            } else if (rect1.intersectsWith(rect)) {
                Rectangle2 intersect = Rectangle2.intersect(rect1, rect);

                if ((intersect.getWidth() > 0) && (intersect.getHeight() > 0)) {
                    parts.addItem(intersect);
                }
            }
        }

        return parts;
    }

    private static Rectangle2[] borderRegions(Rectangle2 ext, Rectangle2 inner) {
        Rectangle2[] regions = new Rectangle2[8];

        regions[0] = new Rectangle2(ext.getX(), ext.getY(), inner.getX() - ext.getX(), inner.getY() - ext.getY()); // top-left
        regions[1] = new Rectangle2(inner.getX(), ext.getY(), inner.getWidth(), inner.getY() - ext.getY()); // top
        regions[2] = new Rectangle2(inner.getRight(), ext.getY(), ext.getRight() - inner.getRight(),
                inner.getY() - ext.getY()); // top-right
        regions[3] = new Rectangle2(inner.getRight(), inner.getY(), ext.getRight() - inner.getRight(), inner.getHeight()); // right
        regions[4] = new Rectangle2(inner.getRight(), inner.getBottom(), ext.getRight() - inner.getRight(),
                ext.getBottom() - inner.getBottom()); // bottom-right
        regions[5] = new Rectangle2(inner.getX(), inner.getBottom(), inner.getWidth(), ext.getBottom() - inner.getBottom()); // bottom
        regions[6] = new Rectangle2(ext.getX(), inner.getBottom(), inner.getX() - ext.getX(),
                ext.getBottom() - inner.getBottom()); // bottom-left
        regions[7] = new Rectangle2(ext.getX(), inner.getY(), inner.getX() - ext.getX(), inner.getHeight()); // left

        return regions;
    }

    public final Rectangle2[] toArray() {
        return this.rects.toArray(new Rectangle2[0]);
    }

    public final PointIterator pointIterator() {
        // Points come rectangle by rectangle, each in row-major order.
        return new MultiRegionPointIterator(new EntryIterable<Rectangle2>((IGenericArray) this.rects).iterator());
    }

    @Override
    public final IGenericIterator<Point2> iterator() {
        return pointIterator();
    }

    public final RegionSet add(Rectangle2 rect) {
        rect.normalize();

        EntryIterable<Rectangle2> newRects = new EntryIterable<Rectangle2>();

        Iterator iterator = this.rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 r = (Rectangle2) iterator.next();
                if (r.intersectsWith(rect)) {
                    // The new rectangle adds nothing when an existing one already holds it, so the
                    // set is returned unchanged and the partly built list is discarded.
                    if (r.containsRectangle(rect)) {
                        return this;
                    } else if (rect.containsRectangle(r)) {
                        // r is covered by the new rectangle, drop it
                    } else {
                        // find parts of r that are not covered by the new rect
                        newRects.addRange(subtract(r, rect));
                    }
                } else {
                    // preserve untouched rectangle
                    newRects.addItem(r);
                }
            }
        } finally {
            // Releases the iterator even when the loop returns early.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // add new rectangle
        newRects.addItem(rect);
        this.rects = newRects;
        return this;
    }

    public final RegionSet remove(Rectangle2 rect) {
        rect.normalize();

        EntryIterable<Rectangle2> newRects = new EntryIterable<Rectangle2>();

        Iterator iterator = this.rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 r = (Rectangle2) iterator.next();
                if (r.intersectsWith(rect)) {
                    if (rect.containsRectangle(r)) {
                        // ignore this rectangle, it's totally intersected by rect
                    } else {
                        // split rectangle into parts that is not intersected by rect
                        newRects.addRange(subtract(r, rect));
                    }
                } else {
                    // preserve untouched rectangle
                    newRects.addItem(r);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.rects = newRects;
        return this;
    }

    /**
     * Linear scan that ends at the first rectangle containing the point.
     */
    public final boolean contains(int x, int y) {
        Iterator iterator = this.rects.iterator();
        try {
            while (iterator.hasNext()) {
                if (((Rectangle2) iterator.next()).contains(x, y)) {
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

    public final boolean contains(Point2 point) {
        return contains(point.getX(), point.getY());
    }
}
