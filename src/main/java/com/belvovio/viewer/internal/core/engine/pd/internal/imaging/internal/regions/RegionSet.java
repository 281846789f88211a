/*
 * Holds a region as a list of rectangles, which can be grown or cut by rectangles and then tested
 * or iterated point by point. excludeRectangle and subtractRectangle split each overlapped
 * rectangle into its pieces outside the given one, using subtractRegions and splitIntoRegions, and
 * assign the rebuilt list. Iteration goes through CompositeRegionIterator, which visits the points
 * of each rectangle in list order.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.regions;

import com.belvovio.viewer.internal.core.engine.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class RegionSet implements ReadOnlyList<Point2> {
    /**
     * The mutators assign a new list here instead of editing this one.
     */
    private ItemList<Rectangle2> rects;

    public RegionSet() {
        rects = new ItemList<Rectangle2>();
    }

    /**
     * The list starts with rect.Clone(), not the caller's object.
     */
    public RegionSet(Rectangle2 rect) {
        ItemList<Rectangle2> regions = new ItemList<Rectangle2>();
        regions.addItem(rect.Clone());
        rects = regions;
    }

    /**
     * Returns the parts of outer not covered by inner. A piece gets a negative size when inner
     * reaches past an edge of outer, hence the normalize. Pieces partly outside outer are clipped
     * to it, and pieces with no positive width or height are dropped, so a fully covered outer
     * yields an empty list.
     */
    private static ItemList<Rectangle2> subtractRegions(Rectangle2 outer, Rectangle2 inner) {
        ItemList<Rectangle2> regions = new ItemList<Rectangle2>();
        for (Rectangle2 region : splitIntoRegions(outer, inner)) {
            region.normalize();
            if (outer.contains(region)) {
                if ((region.getWidth() > 0) && (region.getHeight() > 0)) {
                    regions.addItem(region);
                }
            } else {
                if (outer.intersectsWith(region)) {
                    Rectangle2 r = Rectangle2.intersect(outer, region);
                    if ((r.getWidth() > 0) && (r.getHeight() > 0)) {
                        regions.addItem(r);
                    }
                }
            }
        }
        return regions;
    }

    // The eight rectangles around inner, bounded by the edges of outer.
    private static Rectangle2[] splitIntoRegions(Rectangle2 outer, Rectangle2 inner) {
        // Example: outer at (0,0) size 10×10 and inner at (2,2) size 4×4 give pieces of 4, 8, 8,
        // 16, 16, 16, 8 and 8 cells. That totals 84, which is 100 − 16.
        Rectangle2[] regions = new Rectangle2[8];
        regions[0] = new Rectangle2(outer.getX(), outer.getY(),
                inner.getX() - outer.getX(), inner.getY() - outer.getY());
        regions[1] = new Rectangle2(inner.getX(), outer.getY(), inner.getWidth(),
                inner.getY() - outer.getY());
        regions[2] = new Rectangle2(inner.getRight(), outer.getY(),
                outer.getRight() - inner.getRight(), inner.getY() - outer.getY());
        regions[3] = new Rectangle2(inner.getRight(), inner.getY(), outer.getRight() -
                inner.getRight(), inner.getHeight());
        regions[4] = new Rectangle2(inner.getRight(), inner.getBottom(), outer.getRight() -
                inner.getRight(), outer.getBottom() - inner.getBottom());
        regions[5] = new Rectangle2(inner.getX(), inner.getBottom(), inner.getWidth(),
                outer.getBottom() - inner.getBottom());
        regions[6] = new Rectangle2(outer.getX(), inner.getBottom(),
                inner.getX() - outer.getX(), outer.getBottom() - inner.getBottom());
        regions[7] = new Rectangle2(outer.getX(), inner.getY(), inner.getX() - outer.getX(),
                inner.getHeight());
        return regions;
    }

    /**
     * The rectangles as a new array in list order.
     */
    public final Rectangle2[] toArray() {
        return rects.toArray(new Rectangle2[0]);
    }

    public final RegionIterator createIterator() {
        // Each call returns a new iterator placed before the first point.
        return new CompositeRegionIterator(new ItemList<Rectangle2>((ReadOnlyList<Rectangle2>) rects).iterator());
    }

    @Override
    public final Enumerator<Point2> iterator() {
        return createIterator();
    }

    /**
     * Adds r's area to the region. Rectangles wholly inside r are dropped, rectangles overlapping
     * r are cut to their parts outside it, and r is appended, so its area is held once. If any
     * rectangle already contains r, the list is left unchanged. r itself is normalized in place
     * first.
     */
    public final RegionSet excludeRectangle(Rectangle2 r) {
        r.normalize();
        ItemList<Rectangle2> resultedRects = new ItemList<Rectangle2>();
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 basis = iterator.next();
                if (basis.intersectsWith(r)) {
                    if (basis.contains(r)) {
                        // The finally block still disposes the iterator, and the partial
                        // resultedRects is thrown away.
                        return this;
                    }
                    if (r.contains(basis)) {
                        continue;
                    }
                    resultedRects.addRange(subtractRegions(basis, r));
                } else {
                    // Rectangles not touching r are kept unchanged.
                    resultedRects.addItem(basis);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        resultedRects.addItem(r);
        rects = resultedRects;
        return this;
    }

    /**
     * Removes r's area the same way but does not add r. A rectangle that contains r becomes up to
     * eight pieces around it; subtracting (2,2) size 4×4 from (0,0) size 10×10 leaves the eight
     * pieces traced above. r is normalized in place first.
     */
    public final RegionSet subtractRectangle(Rectangle2 r) {
        r.normalize();
        ItemList<Rectangle2> resultedRects = new ItemList<Rectangle2>();
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 basis = iterator.next();
                if (basis.intersectsWith(r)) {
                    if (r.contains(basis)) {
                        continue;
                    }
                    resultedRects.addRange(subtractRegions(basis, r));
                } else {
                    resultedRects.addItem(basis);
                }
            }
        } finally {
            // The list iterator is disposed whether the loop ends normally or not.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        rects = resultedRects;
        return this;
    }

    /**
     * Linear scan that stops at the first rectangle containing (x, y); an empty set returns false.
     * Whether edges count is decided by Rectangle2.contains.
     */
    public final boolean containsPoint(int x, int y) {
        Iterator<Rectangle2> iterator = rects.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 r = iterator.next();
                if (r.contains(x, y)) {
                    return true;
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                Disposable disposable = iterator instanceof Disposable ?
                        (Disposable) iterator : null;
                disposable.dispose();
            }
        }
        return false;
    }

    public final boolean containsPoint(Point2 point) {
        return containsPoint(point.getX(), point.getY());
    }
}
