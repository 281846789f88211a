/*
 * Static integer-geometry helpers for pixel work. They expand rectangles into point lists, clamp
 * neighbourhoods to image bounds, find nearest points, compute bounding boxes, build thickened
 * raster lines and take symmetric samples around a point. The class holds no state. Results come
 * back as new objects or go into caller-supplied one-element arrays used as output parameters.
 * sampleAround relies on addSymmetric, which sends each candidate through addClamped for clamping
 * and de-duplication. Loops that take an explicit iterator dispose it in a finally block when it
 * implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

public final class GeometryHelper {
   /**
     * Converts supplied rectangles into array of points.
     */
    public static Point2[] toPoints(Rectangle2... rects) {
        // The first pass sizes the array from each rectangle's width times height, so the second
        // pass can fill it through a running index without growing it.
        int capacity = 0;
        for (Rectangle2 rect : rects) {
            capacity += rect.getWidth() * rect.getHeight();
        }
        Point2[] result = new Point2[capacity];
        int pos = 0;
        for (Rectangle2 r : rects) {
            int width = r.getRight();
            int x0 = r.getLeft();
            int height = r.getTop();
            int y0 = r.getBottom();
            // Columns run left to right, exclusive, and rows run from getTop up to getBottom,
            // exclusive. Points are stored column by column, with all y values for one x before
            // the next x.
            for (int x = x0; x < width; x++) {
                for (int y = height; y < y0; y++) {
                    result[pos++] = new Point2(x, y);
                }
            }
        }
        return result;
    }

    /**
     * Retrieves points of rectangle not contained within rectangles array.
     */
    public static Point2[] pointsNotIn(Rectangle2 rect, Rectangle2[] rects) {
        EntryIterable<Point2> result = new EntryIterable<Point2>();
        int x0 = rect.getX();
        int y0 = rect.getY();
        int x1 = x0 + rect.getWidth();
        int y1 = y0 + rect.getHeight();
        // Each pixel of the half-open area [x, x+width) by [y, y+height) is tested against every
        // rectangle until the first one contains it. With an empty rects array, every pixel of
        // rect is returned, in column-major order.
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                boolean contained = false;
                for (Rectangle2 r : rects) {
                    if (r.contains(x, y)) {
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    result.addItem(new Point2(x, y));
                }
            }
        }
        return result.toArray(new Point2[0]);
    }

    /**
     * Computes bounds for the specified point with the given offset from the specified image dimensions.
     */
    public static void computeBounds(Point2 p, int width, int height, int offset, int[] minX, int[] maxX, int[] minY, int[] maxY) {
        int pX = p.getX();
        int pY = p.getY();
        // Each bound is clamped to [0, dimension-1]. For example, p=(3,8), width=height=10,
        // offset=4 gives minX=0 (because -1 is raised), maxX=7, minY=4 and maxY=9 (because 12 is
        // capped). Each output array needs at least one element.
        if (pX + offset < width) {
            maxX[0] = pX + offset;
        } else {
            maxX[0] = width - 1;
        }
        minX[0] = Math.max(pX - offset, 0);
        if (pY + offset < height) {
            maxY[0] = pY + offset;
        } else {
            maxY[0] = height - 1;
        }
        minY[0] = Math.max(pY - offset, 0);
    }

    /**
     * Computes bounds for the specified point with the specified width and height offsets from the specified image dimensions.
     */
    public static void computeBoundsXY(Point2 p, int width, int height, int widthOffset, int heightOffset, int[] minX, int[] maxX, int[] minY, int[] maxY) {
        int pX = p.getX();
        int pY = p.getY();
        // This is the same clamping as computeBounds, but the horizontal and vertical reach are
        // set separately.
        if (pX + widthOffset < width) {
            maxX[0] = pX + widthOffset;
        } else {
            maxX[0] = width - 1;
        }
        minX[0] = Math.max(pX - widthOffset, 0);
        if (pY + heightOffset < height) {
            maxY[0] = pY + heightOffset;
        } else {
            maxY[0] = height - 1;
        }
        minY[0] = Math.max(pY - heightOffset, 0);
    }

    /**
     * Finds the point whose X is closest to the X of the specified point, skipping excluded points.
     * Returns the specified point if none is found.
     */
    public static Point2 findNearestX(Point2 p, EntryIterable<Point2> points, EntryIterable<Point2> excludePoints) {
        int nearestX = Integer.MAX_VALUE, nearestY = Integer.MAX_VALUE;
        int x = p.getX();
        boolean found = false;
        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 pt = iterator.next();
                // The distance test comes before the exclusion lookup, so containsItem only runs
                // for improving candidates. Because the comparison is strict, the first
                // non-excluded point at a given X distance wins over later ties.
                if (MathUtils.abs(x - pt.getX()) < MathUtils.abs(x - nearestX)) {
                    if (!excludePoints.containsItem(pt)) {
                        nearestX = pt.getX();
                        nearestY = pt.getY();
                        found = true;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // When no candidate qualifies, the input instance itself is returned, not a copy.
        if (found) {
            return new Point2(nearestX, nearestY);
        } else {
            return p;
        }
    }

    /**
     * Computes the center of the bounding box of the points.
     */
    public static Point2 centroid(EntryIterable<Point2> points) {
        int maxx = Integer.MIN_VALUE;
        int minx = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE;
        int miny = Integer.MAX_VALUE;
        for (int i = 0, n = points.size(); i < n; i++) {
            Point2 p = points.get_Item(i);
            if (p.getX() < minx) {
                minx = p.getX();
            }
            if (p.getX() > maxx) {
                maxx = p.getX();
            }
            if (p.getY() < miny) {
                miny = p.getY();
            }
            if (p.getY() > maxy) {
                maxy = p.getY();
            }
        }
        // Integer division truncates toward zero. For example, points (1,2) and (4,7) give (2,4).
        // With no points, MAX_VALUE plus MIN_VALUE is -1, so the result is (0,0).
        int x = (minx + maxx) / 2;
        int y = (miny + maxy) / 2;
        return new Point2(x, y);
    }

    /**
     * Splits array of points by specified x-coordinate.
     */
    public static void splitByX(EntryIterable<Point2> points, int boundX, EntryIterable<Point2>[] puntosizquierda, EntryIterable<Point2>[] puntosderecha) {
        // Both output lists are created fresh on every call. The input order is kept, and a point
        // exactly on boundX goes to the right-hand list.
        puntosizquierda[0] = new EntryIterable<Point2>();
        puntosderecha[0] = new EntryIterable<Point2>();
        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 p = iterator.next();
                if (p.getX() < boundX) {
                    puntosizquierda[0].addItem(p);
                } else {
                    puntosderecha[0].addItem(p);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Finds the nearest point with Y closest to the specified point Y from array.
     */
    public static Point2 findNearestY(Point2 p, EntryIterable<Point2> points) {
        // At least one point is required because the result is seeded from item 0. Later matches
        // are written into this copy through copyTo, so the returned object is not one of the
        // list's entries.
        Point2 result = points.get_Item(0).copy();
        int minimalY = Integer.MAX_VALUE;
        int y = p.getY();
        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 pt = iterator.next();
                int diff = MathUtils.abs(y - pt.getY());
                // Because the comparison is strict, the first point with the smallest Y distance
                // is kept.
                if (diff < minimalY) {
                    minimalY = diff;
                    pt.copyTo(result);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Merges multiple rectangles without taking into account intersection points.
     */
    public static Rectangle2 unionRect(Rectangle2... rects) {
        if (rects == null || rects.length == 0) {
            return Rectangle2.getEmpty();
        }
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        // The result spans the outer extremes, so gaps between the rectangles are included. For
        // example, X/Y/Right/Bottom values (0,0,2,2) and (5,1,8,4) give a rectangle at (0,0) with
        // width 8 and height 4.
        for (Rectangle2 r : rects) {
            minx = MathUtils.min(minx, r.getX());
            miny = MathUtils.min(miny, r.getY());
            maxx = MathUtils.max(maxx, r.getRight());
            maxy = MathUtils.max(maxy, r.getBottom());
        }
        return new Rectangle2(minx, miny, maxx - minx, maxy - miny);
    }

    /**
     * Computes the bounding rectangle of the points.
     */
    public static Rectangle2 boundsOf(Point2... points) {
        if (points == null || points.length == 0) {
            return Rectangle2.getEmpty();
        }
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        // Width and height are the coordinate spans. For example, (2,3) and (6,4) give (2,3,4,1),
        // and a single point gives a zero-size rectangle.
        for (Point2 r : points) {
            minx = MathUtils.min(minx, r.getX());
            miny = MathUtils.min(miny, r.getY());
            maxx = MathUtils.max(maxx, r.getX());
            maxy = MathUtils.max(maxy, r.getY());
        }
        return new Rectangle2(minx, miny, maxx - minx, maxy - miny);
    }

    /**
     * Gets the raster line points representing the line in the image.
     */
    public static IGenericArray<Point2> rasterLine(int x0, int y0, int x1, int y1, int weight, int maxWeight) {
        EntryIterable<Point2> result = new EntryIterable<Point2>();
        // This is Bresenham's algorithm. For a steep line the axes are swapped so the loop steps
        // along the longer axis and never skips a pixel. Points are swapped back when stored.
        boolean steep = MathUtils.abs(y1 - y0) > MathUtils.abs(x1 - x0);
        if (steep) {
            int tmp = x0;
            x0 = y0;
            y0 = tmp;
            int tmp1 = x1;
            x1 = y1;
            y1 = tmp1;
        }
        // After this swap, stepping always runs toward the larger major coordinate. The thicker
        // half is therefore chosen by coordinates, not by argument order.
        if (x0 > x1) {
            int tmp = x0;
            x0 = x1;
            x1 = tmp;
            int tmp1 = y0;
            y0 = y1;
            y1 = tmp1;
        }
        int deltax = x1 - x0;
        int deltay = MathUtils.abs(y1 - y0);
        // The error starts at half of deltax and drops by deltay at each step. When it goes
        // negative, the minor coordinate advances by ystep and the error is refilled with deltax.
        int error = deltax / 2;
        int ystep;
        int yy = y0;
        if (y0 < y1) {
            ystep = 1;
        } else {
            ystep = -1;
        }
        // The extra half-width is capped at maxWeight/2 - 1. For example, maxWeight=10 caps it at
        // 4.
        int maxAdditionalWeight = (maxWeight / 2) - 1;
        int c6 = weight * 6;
        for (int x = x0; x <= x1; x++) {
            int nx = steep ? yy : x;
            int ny = steep ? x : yy;
            result.add(new Point2(nx, ny));
            int additionalWeight = 0;
            // the second half of the line gets progressively thicker
            if (deltax > 0 && (x - x0) > deltax / 2) {
                double percent = (double) (x - x0) / deltax * 100.0 * c6 / 100.0;
                additionalWeight = TypeHelper.toInt(percent);
                if (additionalWeight > maxAdditionalWeight) {
                    additionalWeight = maxAdditionalWeight;
                }
            }
            int i = 1;
            // Widening always offsets the first coordinate. With weight 4 and extra 4, i runs from
            // 1 to 5, adding 10 points. Overlapping points are not de-duplicated.
            while (i < (weight / 2) + additionalWeight) {
                result.add(new Point2(nx + i, ny));
                result.add(new Point2(nx - i, ny));
                i += 1;
            }
            error -= deltay;
            if (error < 0) {
                yy += ystep;
                error += deltax;
            }
        }
        return result;
    }

    /**
     * Sub-samples the pixels surrounding point with provided iteration depth and percentage weight.
     */
    public static EntryIterable<Point2> sampleAround(Point2 p, int width, int height, int depth, int percentBase) {
        EntryIterable<Point2> result;
        // Each offset is a percentage of the dimension, divided by 4, times depth. For example,
        // width=200, percentBase=10, depth=2 gives 20/4*2=10.
        int sampleX = TypeHelper.toInt((width * percentBase / 100.0)) / 4 * depth;
        int sampleY = TypeHelper.toInt((height * percentBase / 100.0)) / 4 * depth;
        result = new EntryIterable<Point2>();
        // The sample is abandoned once either offset reaches a quarter of its dimension. Images
        // narrower or shorter than 4 pixels always give an empty result, even when depth is 0.
        if (sampleX >= (width / 4) || (sampleY >= (height / 4))) {
            return result;
        }
        if (depth == 0) {
            result.addItem(p);
        } else {
            // The three calls add the diagonal corners, then the vertical pair, then the
            // horizontal pair. That is up to eight clamped, distinct points around p.
            addSymmetric(p, sampleX, sampleY, width - 1, height - 1, result);
            addSymmetric(p, 0, sampleY, width - 1, height - 1, result);
            addSymmetric(p, sampleX, 0, width - 1, height - 1, result);
            boolean suitableSample = false;
            Iterator<Point2> iterator = result.iterator();
            try {
                while (iterator.hasNext()) {
                    Point2 point = iterator.next();
                    if (point.getX() > 0 && point.getX() < width - 1 && point.getY() > 0 && point.getY() < height - 1) {
                        suitableSample = true;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The samples are dropped unless at least one lies strictly inside the image rather
            // than on its border.
            if (!suitableSample) {
                result.clear();
            }
        }
        return result;
    }

    /**
     * The mirrored positions are skipped when an offset is zero, so the same coordinates are not
     * submitted twice.
     */
    private static void addSymmetric(Point2 center, int widthOffset, int heightOffset, int maxX, int maxY, EntryIterable<Point2> pixels) {
        int minX = center.getX() + widthOffset;
        int maxXX = center.getX() - widthOffset;
        int minY = center.getY() + heightOffset;
        int maxYY = center.getY() - heightOffset;
        addClamped(minX, minY, maxX, maxY, pixels);
        if (minX != maxXX) {
            addClamped(maxXX, minY, maxX, maxY, pixels);
        }
        if (minY != maxYY) {
            addClamped(minX, maxYY, maxX, maxY, pixels);
        }
        if (minX != maxXX && minY != maxYY) {
            addClamped(maxXX, maxYY, maxX, maxY, pixels);
        }
    }

    private static void addClamped(int x, int y, int maxX, int maxY, EntryIterable<Point2> pixels) {
        // The low clamp is applied before the high clamp. If maxX or maxY is negative, the result
        // ends at that negative maximum.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > maxX) {
            x = maxX;
        }
        if (y > maxY) {
            y = maxY;
        }
        Point2 pt = new Point2(x, y);
        // Several out-of-range candidates can clamp onto the same border pixel, so duplicates are
        // filtered out here.
        if (!pixels.containsItem(pt)) {
            pixels.addItem(pt);
        }
    }

    /**
     * The private constructor prevents instantiation, since only the static methods are used.
     */
    private GeometryHelper() {
    }
}
