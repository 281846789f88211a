package com.belvovio.viewer.internal.rendering.tiling;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Static helpers for points and rectangles on an integer pixel grid; the private constructor keeps
 * it from being instantiated.
 */
public final class PointHelper {
    /**
     * Generates points for the specified rectangles.
     */
    public static Point2[] rectanglesToPoints(Rectangle2... rectangles) {
        // The array is sized to the total area of all rectangles, so overlapping rectangles
        // produce duplicate points. For example, 2x3 and 4x1 rectangles give 6 + 4 = 10 points.
        int pixelsCount = 0;

        // Find the number of points in the rectangles provided
        for (Rectangle2 rect : rectangles) {
            pixelsCount += rect.getWidth() * rect.getHeight();
        }

        int k = 0;
        Point2[] arr = new Point2[pixelsCount];

        // Calculate and add points
        for (Rectangle2 rect : rectangles) {
            int right = rect.getRight();
            int left = rect.getLeft();
            int top = rect.getTop();
            int bottom = rect.getBottom();

            // Points are emitted column by column, with X in the outer loop and Y in the inner
            // one. Right and bottom are exclusive.
            for (int i = left; i < right; i++) {
                for (int j = top; j < bottom; j++) {
                    arr[k++] = new Point2(i, j);
                }
            }
        }

        return arr;
    }

    /**
     * Get points of the input rectangle, but exclude the points belonging to the
     * rectangles from the second array argument.
     */
    public static Point2[] pointsExcluding(Rectangle2 rect, Rectangle2[] excluding) {
        // Every point of rect is tested against every excluding rectangle. An empty excluding
        // array returns all points of rect.
        ObjectList<Point2> result = new ObjectList<Point2>();

        int rectLeft = rect.getX();
        int rectTop = rect.getY();
        // Right and bottom are exclusive: rect (2,3,4,5) yields X 2..5 and Y 3..7.
        int rectRight = rect.getWidth() + rectLeft;
        int rectBottom = rect.getHeight() + rectTop;

        // Cycle over all points of the rect and get those, which are not found in the excluding array
        for (int i = rectLeft; i < rectRight; i++) {
            for (int j = rectTop; j < rectBottom; j++) {
                boolean found = false;

                // Check for their inclusiveness to excluding rectangles
                Rectangle2[] excludingRects = excluding;
                for (Rectangle2 excludingRect : excludingRects) {
                    if (excludingRect.contains(i, j)) {
                        found = true;
                        break;
                    }
                }

                // If they are not inside - add them to result
                if (!found) {
                    result.addItem(new Point2(i, j));
                }
            }
        }

        return result.toArray(new Point2[0]);
    }

    /**
     * Computes the bounds (or picture edges, if the bound exceeds them) of the search area for given point and give bounding radii.
     */
    public static void computeBounds(
            Point2 pt,
            int picWidth,
            int picHeight,
            int radius,
            int[] left,
            int[] right,
            int[] top,
            int[] bottom
    ) {
        // Results come back through element 0 of each one-element array. Right and bottom are
        // inclusive and clamped to the last index; left and top are clamped only at 0. For
        // example, point (98,2) with radius 5 on a 100x100 picture gives left 93, right 99, top 0,
        // bottom 7.
        int px = pt.getX();
        int py = pt.getY();

        // Picture width and height are for example 0 .. 99
        // The search area is point.x + radius (45 +5 = 50)
        // So for a point (45,45), with radius 5 we get a top left of (40,40)
        // and a bottom right of (50,50)

        // Width and height are 100, max index is 99
        // A range with index 50, cannot be higher than this
        // So MAX is set here just in case a point is placed in these upper areas
        right[0] = (px + radius) < picWidth
            ? px + radius
            : picWidth - 1;

        // Compute a minimum X value for a radius (5)
        // For an index 0, 0-5 --> -5 (remember a lot of area in Center, not edge.. so if near an edge, min is 0
        // this value would be -5, so 0 is used
        left[0] = Math.max(px - radius, 0);

        // Compute a max Y for a point and a radius.
        bottom[0] = (py + radius) < picHeight
            ? py + radius
            : picHeight - 1;

        // Compute a min, -5 would be 0 (0-5 = -5, so 0 used)
        top[0] = Math.max(py - radius, 0);
    }

    /**
     * Computes the bounds (or picture edges, if the bound exceeds them) of the search area for given point using the separate radius X and Y values.
     */
    public static void computeBoundsWithRadii(
            Point2 pt,
            int picWidth,
            int picHeight,
            int radiusX,
            int radiusY,
            int[] left,
            int[] right,
            int[] top,
            int[] bottom
    ) {
        // Same clamping as computeBounds, with X and Y radii applied separately. For example,
        // point (10,10) with radiusX 3 and radiusY 7 gives left 7, right 13, top 3, bottom 17.
        int px = pt.getX();
        int py = pt.getY();

        // Picture width and height are for example 0 .. 99
        // The search area is point.x + radius (45 +5 = 50)
        // So for a point (45,45), with radius 5 we get a top left of (40,40)
        // and a bottom right of (50,50)

        // Width and height are 100, max index is 99
        // A range with index 50, cannot be higher than this
        // So MAX is set here just in case a point is placed in these upper areas
        right[0] = (px + radiusX) < picWidth
            ? px + radiusX
            : picWidth - 1;

        // Compute a minimum X value for a radius (5)
        // For an index 0, 0-5 --> -5 (remember a lot of area in Center, not edge.. so if near an edge, min is 0
        // this value would be -5, so 0 is used
        left[0] = Math.max(px - radiusX, 0);

        // Compute a max Y for a point and a radius.
        bottom[0] = (py + radiusY) < picHeight
            ? py + radiusY
            : picHeight - 1;

        // Compute a min, -5 would be 0 (0-5 = -5, so 0 used)
        top[0] = Math.max(py - radiusY, 0);
    }

    /**
     * Finds the point closest to the target in terms of X distance.
     * If there is no such a point, return the same point passed into this method.
     */
    public static Point2 findClosestExcluding(Point2 target, ObjectList<Point2> points, ObjectList<Point2> includeIn) {
        // Only X distance is compared, and the first of equally close points wins. Points that are
        // in includeIn are skipped. With no candidate, the target instance itself is returned;
        // otherwise a separate Point2 is.
        boolean overlapping = false;

        // Setting an insane default value, to get it lost in first iteration
        Point2 bestPoint = new Point2(Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Cycle over the points
        int deltaX = target.getX();
        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = iterator.next();
                if (MathHelper.Abs(deltaX - point.getX()) < MathHelper.Abs(deltaX - bestPoint.getX())
                        && !includeIn.containsItem(point)) {
                    // Copying into bestPoint keeps the returned point from being an element of the
                    // list.
                    point.copyTo(bestPoint);
                    overlapping = true;
                }
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // If there is no any point found closer than the target
        if (!overlapping) {
            bestPoint = target;
        }

        return bestPoint;
    }

    /**
     * Finds the center point of the array of points, located in different corners of the
     * rectangle.
     */
    public static Point2 centerOf(ObjectList<Point2> points) {
        // On an empty list the sentinels stay, and (MAX_VALUE + MIN_VALUE) / 2 = -1 / 2 = 0, so
        // the result is (0,0).
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        // Try to find the bounds of the array
        int count = points.size();
        for (int i = 0; i < count; i++) {
            Point2 point = points.get_Item(i);

            if (point.getX() < minX) {
                minX = point.getX();
            }

            if (point.getX() > maxX) {
                maxX = point.getX();
            }

            if (point.getY() < minY) {
                minY = point.getY();
            }

            if (point.getY() > maxY) {
                maxY = point.getY();
            }
        }

        // Get the center from the bounds
        int centerX = (minX + maxX) / 2;
        int centerY = (minY + maxY) / 2;

        return new Point2(centerX, centerY);
    }

    /**
     * Splits the array of points by X into two arrays
     */
    public static void splitByX(ObjectList<Point2> points, int halfWidth, ObjectList<Point2>[] left, ObjectList<Point2>[] right) {
        // Fresh lists are created on every call. Points are shared with the input list, not
        // copied.
        left[0] = new ObjectList<Point2>();
        right[0] = new ObjectList<Point2>();

        Iterator<Point2> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = iterator.next();
                // If X is smaller than 50% of the width - return the point to the left part, in other case return it to the right part
                if (point.getX() < halfWidth) {
                    left[0].addItem(point);
                } else {
                    right[0].addItem(point);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Finds the closest point to the target by Y coordinate
     */
    public static Point2 findClosestByY(Point2 target, ObjectList<Point2> array) {
        // The list must hold at least one item, because item 0 is read before the loop. The result
        // is a separate point, and the first of equally close points wins.
        Point2 resPoint = ((Point2) array.get_Item(0)).copy();
        int resY = Integer.MAX_VALUE;

        // Cycle over the points and find the one closest to the target by Y
        int yCoord = target.getY();
        Iterator<Point2> iterator = array.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = iterator.next();
                int currY = MathHelper.Abs(yCoord - point.getY());

                if (currY < resY) {
                    resY = currY;

                    // Do not create an object for result point, but copy the one that satisfies the criteria
                    point.copyTo(resPoint);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return resPoint;
    }

    /**
     * Build common bounds for one or several rectangles
     */
    public static Rectangle2 unionRect(Rectangle2... rectangles) {
        // Do not cause exception if rectangle array is empty or null (or differently speaking, doesn't have any item in it)
        if (rectangles == null || rectangles.length == 0) {
            return Rectangle2.empty();
        }

        // Setting an insane default values, to get them lost in first iteration
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        // Try to find outermost borders of all rectangles
        for (Rectangle2 rect : rectangles) {
            minX = MathHelper.Min(minX, rect.getX());
            minY = MathHelper.Min(minY, rect.getY());
            maxX = MathHelper.Max(maxX, (rect.getRight()));
            maxY = MathHelper.Max(maxY, (rect.getBottom()));
        }

        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Build common bounds for one or several points
     */
    public static Rectangle2 boundsOfPoints(Point2... points) {
        // Do not cause exception if point array is empty or null (or differently speaking, doesn't have any item in it)
        if (points == null || points.length == 0) {
            return Rectangle2.empty();
        }

        // Setting an insane default values, to get them lost in first iteration
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        // Try to find outermost borders of all points
        for (Point2 point : points) {
            minX = MathHelper.Min(minX, point.getX());
            minY = MathHelper.Min(minY, point.getY());
            maxX = MathHelper.Max(maxX, point.getX());
            maxY = MathHelper.Max(maxY, point.getY());
        }

        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Draws a "thick" line
     */
    public static BufferIterable<Point2> drawThickLine(int x0, int y0, int x1, int y1, int thickness, int maxThickness) {
        // Steep lines swap X and Y so that the loop always steps along the longer axis. Both
        // endpoints are included. Widening always adds points horizontally (px ± i), even for
        // steep lines, and may add duplicates.
        ObjectList<Point2> result = new ObjectList<Point2>();

        boolean isSteep = MathHelper.Abs(y1 - y0) > MathHelper.Abs(x1 - x0);
        if (isSteep) {
            int temp = x0;
            x0 = y0;
            y0 = temp;

            temp = x1;
            x1 = y1;
            y1 = temp;
        }

        // The endpoints are swapped so that X always increases. This can reverse the direction in
        // which the taper grows.
        if (x0 > x1) {
            int temp = x0;
            x0 = x1;
            x1 = temp;

            temp = y0;
            y0 = y1;
            y1 = temp;
        }

        int deltaX = x1 - x0;
        int deltaY = MathHelper.Abs(y1 - y0);
        // Starting the error at half of deltaX makes the Y step happen at the midpoint of each
        // run, which rounds Y to the nearest row.
        int error = deltaX / 2;
        int ystep = (y0 < y1)
                ? 1
                : -1;

        int y = y0;
        int currThick;
        // The extra thickness is capped at maxThickness / 2 - 1. A maxThickness below 2 makes the
        // cap negative, which narrows the line past its midpoint.
        int maxTicknessFixed = maxThickness / 2 - 1;
        int maxThicknessProportion = thickness * 6;
        for (int x = x0; x <= x1; x++) {
            int px = (isSteep)
                    ? y
                    : x;
            int py = (isSteep)
                    ? x
                    : y;
            result.add(new Point2(px, py));

            currThick = 0;
            // The deltaX > 0 test guards the division, so a single-point line gets no extra
            // thickness. The extra thickness grows only past the midpoint.
            if (deltaX > 0 && (x - x0) > (deltaX / 2)) {
                // The *100 and /100 cancel out. For example, thickness 4, maxThickness 10 and
                // deltaX 10 at x - x0 = 8 give 0.8 * 24 = 19, capped to 4, so i runs 1..5 on each
                // side.
                currThick = TypeHelper.toInt((x - x0) / (double) deltaX * 100 * maxThicknessProportion / 100f);
                currThick = (currThick > maxTicknessFixed)
                        ? maxTicknessFixed
                        : currThick;
            }

            int thicknessC = thickness / 2;
            for (int i = 1; i < thicknessC + currThick; i++) {
                result.add(new Point2(px + i, py));
                result.add(new Point2(px - i, py));
            }

            error -= deltaY;
            if (error < 0) {
                y += ystep;
                error += deltaX;
            }
        }

        return result;
    }

    /**
     * Get the points from the image in the specified "step" and "percent"
     * relative to the rectangle up-left corner and its bottom-right corner.
     *
     * @return Sample of neighbor points that meet the percent criteria
     */
    public static ObjectList<Point2> sampleNeighborhood(Point2 point, int imgWidth, int imgHeight, int distance, int percent) {
        // The space which is scanned for meeting points represented as quads

        // Calculate the distance between points in neighborhood
        int deltaX = TypeHelper.toInt(imgWidth * percent / 100.0) / 4 * distance;
        // For example, width 200, percent 10 and distance 1 give 20 / 4 * 1 = 5.
        int deltaY = TypeHelper.toInt(imgHeight * percent / 100.0) / 4 * distance;

        // Generate standard points at constant "distance"
        ObjectList<Point2> result = new ObjectList<Point2>();
        // If either shift reaches a quarter of the image size, the result stays empty.
        if (deltaX < imgWidth / 4 && deltaY < imgHeight / 4) {
            // Result array shouldn't contain duplicates (when shift by "deltaX" and "deltaY" applies to one or several quads)
            if (distance == 0) {
                // A zero distance returns the given point instance itself.
                result.addItem(point);
            } else {
                // These calls add the four diagonal points, then the vertical pair, then the
                // horizontal pair, all clamped to the image.
                addSymmetricPoints(point, deltaX, deltaY, imgWidth - 1, imgHeight - 1, result);
                addSymmetricPoints(point, 0, deltaY, imgWidth - 1, imgHeight - 1, result);
                addSymmetricPoints(point, deltaX, 0, imgWidth - 1, imgHeight - 1, result);

                // Look for a point of the neighborhood lying strictly inside the bounds
                boolean pointInside = false;
                Iterator<Point2> iterator = result.iterator();
                try {
                    while (iterator.hasNext()) {
                        Point2 pt = iterator.next();
                        if (pt.getX() > 0 && pt.getX() < imgWidth - 1 && pt.getY() > 0 && pt.getY() < imgHeight - 1) {
                            pointInside = true;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // If all points are outside the allowed area then clear the collection
                if (!pointInside) {
                    // An empty result means every sample sits on the image border or was clamped
                    // onto it.
                    result.clear();
                }
            }
        }

        return result;
    }

    /**
     * Add points symmetric to the center of the rectangle to the result array
     */
    private static void addSymmetricPoints(
            Point2 centerPoint,
            int shiftX,
            int shiftY,
            int maxWidth,
            int maxHeight,
            ObjectList<Point2> result
    ) {
        // newX1 and newY1 are the two X candidates; newX2 and newY2 are the two Y candidates. The
        // inequality checks avoid repeating a combination when a shift is zero. For example,
        // center (10,10) with shiftX 0 and shiftY 3 adds (10,13) and (10,7).
        int newX1 = centerPoint.getX() + shiftX;
        int newY1 = centerPoint.getX() - shiftX;
        int newX2 = centerPoint.getY() + shiftY;
        int newY2 = centerPoint.getY() - shiftY;

        addClampedPoint(newX1, newX2, maxWidth, maxHeight, result);
        if (newX1 != newY1) {
            addClampedPoint(newY1, newX2, maxWidth, maxHeight, result);
        }

        if (newX2 != newY2) {
            addClampedPoint(newX1, newY2, maxWidth, maxHeight, result);
        }

        if (newX1 != newY1 && newX2 != newY2) {
            addClampedPoint(newY1, newY2, maxWidth, maxHeight, result);
        }
    }

    /**
     * Coordinates are clamped into 0..max inclusive, and a point is added only if the list does
     * not already contain it.
     */
    private static void addClampedPoint(int x, int y, int maxWidth, int maxHeight, ObjectList<Point2> points) {
        int fixedX = (x < 0)
                ? 0
                : x;
        int fixedY = (y < 0)
                ? 0
                : y;

        fixedX = (fixedX > maxWidth)
                ? maxWidth
                : fixedX;
        fixedY = (fixedY > maxHeight)
                ? maxHeight
                : fixedY;

        Point2 p = new Point2(fixedX, fixedY);
        if (!points.containsItem(p)) {
            points.addItem(p);
        }
    }

    private PointHelper() {
    }

}
