/*
 * Picks sample points on two images for a comparison result and adds edge points found on the
 * target image. detectRegions takes two images from the item collection and hands them to
 * computeSampleSets. Each image is scanned in four steps: hull points from its pixel array, extra
 * interpolated points, snapping to the nearest foreground pixel, then expansion to boundary
 * points. The scan is retried with a halved c while fewer than 4 points come back, and
 * filterPoints then keeps the window pixels that pass directional run tests. All pixel tests read
 * ARGB int arrays indexed y * width + x, where highColor counts as background and any other value
 * as foreground.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageops;

import com.belvovio.viewer.internal.core.api.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.comparison.items.ItemCollection;
import com.belvovio.viewer.internal.core.api.imaging.comparison.results.ExtendedMethodItem;
import com.belvovio.viewer.internal.core.api.imaging.internal.containers.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.edge.CannyEdgeDetector;
import com.belvovio.viewer.internal.c.a.i.internal.edge.CannyOptions;
import com.belvovio.viewer.internal.rendering.tiling.PointHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.convexhull.CartesianPolarPoint;
import com.belvovio.viewer.internal.c.a.i.internal.convexhull.ConvexHull;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Internal utility that detects pixel regions between two images.
 */
public final class PixelRegionDetector {

    private PixelRegionDetector() {}

    /**
     * Fills resultItem with target points and source points. The target points are edge points
     * from targetImage followed by scanned points from the collection's second image; the source
     * points are filtered points from its first image. c is the percentage of width or height that
     * pixel runs must reach, and d is the window percentage used for filtering. Each image and the
     * allocator opened here is closed in a finally block, innermost first, so an exception at any
     * step still releases what was already acquired.
     */
    public static void detectRegions(
            RasterImage3 targetImage,
            ExtendedMethodItem resultItem,
            ItemCollection itemCollection,
            int c,
            int d,
            int highColor,
            int e,
            byte f,
            byte g,
            ProgressTracker progressTracker) {
        // The 6 matches the six notifyProgress calls that follow: five RelativeProgress steps and
        // one Finalization.
        ProgressUtils.advanceProgress(progressTracker, 6);

        // Item 1 of the collection supplies the target-side image and item 0 the source-side
        // image; this method closes both.
        RasterImage3 targetImageCopy = itemCollection.get_Item(1).getImage();
        try {
            ProgressUtils.notifyProgress(progressTracker, ProgressType.RelativeProgress);
            RasterImage3 sourceImageCopy = itemCollection.get_Item(0).getImage();
            try {
                ProgressUtils.notifyProgress(progressTracker, ProgressType.RelativeProgress);
                // Compute sample point sets from both image copies
                Point2[][] targetPointsOut = {null};
                Point2[][] sourcePointsOut = {null};
                Point2[][] targetFilteredOut = {null};
                Point2[][] sourceFilteredOut = {null};
                // One-element arrays serve as out parameters; computeSampleSets writes its final
                // scan and filter results into slot 0 of each.
                computeSampleSets(targetImageCopy, sourceImageCopy, highColor, c, d,
                        targetPointsOut, sourcePointsOut, targetFilteredOut, sourceFilteredOut);

                // Of the four outputs, only the target scan set and the filtered source set are
                // read here.
                Point2[] targetFilteredPixels = targetPointsOut[0];
                Point2[] sourceFilteredPixels = sourceFilteredOut[0];

                ProgressUtils.notifyProgress(progressTracker, ProgressType.RelativeProgress);

                // Edge points are gathered first, so they come ahead of the scanned target points
                // in the final array.
                ObjectList<Point2> edgePoints = new ObjectList<>();

                // The allocator backs a temporary image the same size as targetImage; it is closed
                // after that image, the reverse of creation order.
                AllocatorFactory factory = new AllocatorFactory();
                try {
                    factory.setSource(new StreamSource2());
                    RasterImage3 imgClone = (RasterImage3) OneArgOperation.create(
                            factory, targetImage.getWidth(), targetImage.getHeight());
                    try {
                        // Copying the full ARGB block into the clone lets the grayscale and Canny
                        // steps run without changing targetImage itself.
                        imgClone.saveArgb32Pixels(targetImage.getBounds(),
                                targetImage.loadArgb32Pixels(targetImage.getBounds()));
                        imgClone.grayscale();

                        ProgressUtils.notifyProgress(progressTracker, ProgressType.RelativeProgress);

                        CannyEdgeDetector cannyDetector = new CannyEdgeDetector(
                                new CannyOptions(f, g, 3));
                        // The clone is both input and output, so its pixels are replaced by the
                        // edge result over the whole bounds.
                        cannyDetector.apply(imgClone, imgClone, targetImage.getBounds());

                        ProgressUtils.notifyProgress(progressTracker, ProgressType.RelativeProgress);

                        ObjectList<Rectangle2> scanBounds = new ObjectList<>();
                        // Exactly one scan rectangle is passed: the clone's bounds inflated by -2
                        // on each axis.
                        scanBounds.addItem(Rectangle2.inflated(imgClone.getBounds(), -2, -2));

                        // Points are read from the edge-processed clone, and this must happen
                        // before the finally below closes it.
                        RegionAnalyzer.extractPixelPoints(imgClone, scanBounds, e, edgePoints);
                    } finally {
                        imgClone.close();
                    }
                } finally {
                    factory.close();
                }

                ProgressUtils.notifyProgress(progressTracker, ProgressType.Finalization);

                // The scanned target points are appended after the edge points; no duplicates are
                // removed between the two sets.
                edgePoints.addRange(targetFilteredPixels);

                resultItem.setTargetPoints(edgePoints.toArray(new Point2[0]));
                resultItem.setSourcePoints(sourceFilteredPixels);

                // A single-entry region list is set only when the item's region equals neither the
                // whole target bounds nor the empty rectangle; otherwise the regions are left as
                // they were.
                if (Rectangle2.areNotEqual(resultItem.getRegion(), targetImage.getBounds())
                        && Rectangle2.areNotEqual(resultItem.getRegion(), Rectangle2.empty())) {
                    resultItem.setRegions(new Rectangle2[]{resultItem.getRegion()});
                }
            } finally {
                sourceImageCopy.close();
            }
        } finally {
            targetImageCopy.close();
        }
    }

    /**
     * Scans both images with threshold c. If either scan gives fewer than 4 points, c is halved by
     * integer division and both images are rescanned recursively, as long as the halved value
     * stays above 1.
     */
    private static void computeSampleSets(
            RasterImage3 targetImageCopy,
            RasterImage3 sourceImageCopy,
            int highColor,
            int c,
            int d,
            Point2[][] targetPointsOut,
            Point2[][] sourcePointsOut,
            Point2[][] targetFilteredOut,
            Point2[][] sourceFilteredOut) {
        targetPointsOut[0] = scanCandidatePoints(targetImageCopy, highColor, c);
        sourcePointsOut[0] = scanCandidatePointsInverse(sourceImageCopy, highColor, c);

        if (targetPointsOut[0].length < 4 || sourcePointsOut[0].length < 4) {
            // Example: c = 8 leads to rescans at 4 and then at 2 if the counts stay short. With c
            // = 3 the value halves to 1, so no rescan happens.
            c /= 2;
            if (c > 1) {
                computeSampleSets(targetImageCopy, sourceImageCopy, highColor, c, d,
                        targetPointsOut, sourcePointsOut, targetFilteredOut, sourceFilteredOut);
            }
        }

        // These lines run once per frame after any recursion returns, so the outermost frame
        // writes last. The filtered outputs use its halved c, while the scan outputs hold the
        // deepest frame's results.
        targetFilteredOut[0] = filterPoints(targetPointsOut[0], targetImageCopy, d, highColor, c);
        sourceFilteredOut[0] = filterPoints(sourcePointsOut[0], sourceImageCopy, d, highColor, c);
    }

    /**
     * Builds candidates in four steps: hull points computed from the pixel array and highColor, a
     * denser set of points along segments between the hull halves, each point snapped to a
     * foreground pixel, then expansion and deduplication. The pixel array is loaded once and
     * shared by these steps.
     */
    private static Point2[] scanCandidatePoints(RasterImage3 imgClone, int highColor, int c) {
        int[] argb32Pixels = imgClone.loadArgb32Pixels(imgClone.getBounds());
        ObjectList<Point2> convexHullPoints = interpolatePoints(
                ConvexHull.convexHull(imgClone, argb32Pixels, highColor));
        relocatePoints(convexHullPoints, argb32Pixels, imgClone.getWidth(), imgClone.getHeight(), highColor);
        return collectUniquePoints(convexHullPoints, argb32Pixels, imgClone.getWidth(),
                imgClone.getHeight(), highColor, c);
    }

    /**
     * Uses the same steps as scanCandidatePoints, except that the extra points are laid along
     * horizontal lines by interpolateHorizontal.
     */
    private static Point2[] scanCandidatePointsInverse(RasterImage3 imgClone, int highColor, int c) {
        int[] argb32Pixels = imgClone.loadArgb32Pixels(imgClone.getBounds());
        ObjectList<Point2> convexHullPoints = interpolateHorizontal(
                ConvexHull.convexHull(imgClone, argb32Pixels, highColor));
        relocatePoints(convexHullPoints, argb32Pixels, imgClone.getWidth(), imgClone.getHeight(), highColor);
        return collectUniquePoints(convexHullPoints, argb32Pixels, imgClone.getWidth(),
                imgClone.getHeight(), highColor, c);
    }

    /**
     * Collects every pixel in the window around each input point that is not highColor and passes
     * isValidPoint. Overlapping windows can add the same pixel more than once, because nothing is
     * deduplicated here.
     */
    private static Point2[] filterPoints(
            Point2[] pointsToFilter,
            RasterImage3 imgClone,
            double d,
            int highColor,
            int c) {
        int[] argb32Pixels = imgClone.loadArgb32Pixels(imgClone.getBounds());
        int imgWidth = imgClone.getWidth();
        // The window radius is the mean of half of d percent of the width and half of d percent of
        // the height. Example: 200 by 100 with d = 10 gives (10 + 5) / 2 = 7.
        int dw = (TypeHelper.toInt(imgWidth * (d / 100) / 2)
                + TypeHelper.toInt(imgClone.getHeight() * (d / 100) / 2)) / 2;
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        ObjectList<Point2> acceptedPoints = new ObjectList<>();
        for (Point2 point : pointsToFilter) {
            // computeBounds writes the window limits through these one-element arrays, which start
            // from the previous window's values.
            int[] _x1 = {x1}, _x2 = {x2}, _y1 = {y1}, _y2 = {y2};
            PointHelper.computeBounds(point, imgWidth, imgClone.getHeight(), dw,
                    _x1, _x2, _y1, _y2);
            x1 = _x1[0]; x2 = _x2[0]; y1 = _y1[0]; y2 = _y2[0];
            // The limits are inclusive on both axes.
            for (int y = y1; y <= y2; ++y) {
                for (int x = x1; x <= x2; ++x) {
                    // The cheap colour test runs first, so the three directional scans in
                    // isValidPoint only run on foreground pixels.
                    if (argb32Pixels[y * imgWidth + x] != highColor
                            && isValidPoint(imgClone, highColor, c, x, y, argb32Pixels)) {
                        acceptedPoints.addItem(new Point2(x, y));
                    }
                }
            }
        }
        return acceptedPoints.toArray(new Point2[0]);
    }

    /**
     * Accepts a pixel only if the horizontal, vertical and diagonal tests all pass; they run in
     * that order and stop at the first failure. corniseRange is a percentage of the width for the
     * horizontal test, of the height for the vertical test, and of the smaller of the two for the
     * diagonal test.
     */
    private static boolean isValidPoint(
            RasterImage3 imgClone, int hiclr, int corniseRange,
            int x, int y, int[] allPixels) {
        boolean result = checkHorizontalRun(new Point2(x, y), allPixels,
                imgClone.getWidth(), hiclr, corniseRange);
        if (result) {
            result = checkVerticalRun(new Point2(x, y), allPixels,
                    imgClone.getWidth(), imgClone.getHeight(), hiclr, corniseRange);
            if (result) {
                result = checkDiagonalSpan(new Point2(x, y), allPixels,
                        imgClone.getWidth(), imgClone.getHeight(), hiclr, corniseRange);
            }
        }
        return result;
    }

    /**
     * Turns hull vertices into a denser cloud: the hull's centre, then three points for each point
     * of one half, placed along the segment to its partner in the other half. topHalf and
     * buttomHalf are the two sides of a split at the centre's X coordinate. Both halves get
     * midpoints inserted first, and a second time when a half still has fewer than 10 points.
     */
    private static ObjectList<Point2> interpolatePoints(
            Stack2<CartesianPolarPoint> convexHullPoints) {
        ObjectList<Point2> pointsList = new ObjectList<>();
        Iterator<CartesianPolarPoint> iterator = convexHullPoints.iterator();
        try {
            while (iterator.hasNext()) {
                CartesianPolarPoint hullPoint = iterator.next();
                pointsList.addItem(hullPoint.getCartesian());
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; the finally makes this
            // happen even when iteration throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Point2 centrePoint = PointHelper.centerOf(pointsList);
        ObjectList[] _topHalf = {null}, _buttomHalf = {null};
        PointHelper.splitByX(pointsList, centrePoint.getX(), _topHalf, _buttomHalf);
        ObjectList<Point2> topHalf = _topHalf[0];
        ObjectList<Point2> buttomHalf = _buttomHalf[0];
        ObjectList<Point2> enhancedPoints = new ObjectList<>();
        // The centre is always the first output point.
        enhancedPoints.addItem(new Point2(centrePoint.getX(), centrePoint.getY()));

        // Example: 3 points become 5 after one pass; that is under 10, so a second pass makes 9.
        insertMidpoints(topHalf);
        if (topHalf.size() < 10) insertMidpoints(topHalf);

        insertMidpoints(buttomHalf);
        if (buttomHalf.size() < 10) insertMidpoints(buttomHalf);

        Iterator<Point2> iter2 = topHalf.iterator();
        try {
            while (iter2.hasNext()) {
                Point2 topPoint = iter2.next();
                // Each point pairs with the point of the other half that is nearest in Y, so
                // several points may share the same partner.
                Point2 btmPoint = PointHelper.findClosestByY(topPoint, buttomHalf);
                // Example: top (0,0) and partner (8,4) give the midpoint (4,2) and the quarter
                // points (2,1) and (6,3). All divisions truncate toward zero.
                int xTC = (topPoint.getX() + btmPoint.getX()) / 2;
                int x1TC = (topPoint.getX() + xTC) / 2;
                int x2TC = (xTC + btmPoint.getX()) / 2;
                int yTC = (topPoint.getY() + btmPoint.getY()) / 2;
                int y1TC = (topPoint.getY() + yTC) / 2;
                int y2TC = (yTC + btmPoint.getY()) / 2;
                Point2 topC = new Point2(xTC, yTC);
                Point2 topT1C = new Point2(x1TC, y1TC);
                Point2 topT2C = new Point2(x2TC, y2TC);
                enhancedPoints.addItem(topC);
                enhancedPoints.addItem(topT1C);
                enhancedPoints.addItem(topT2C);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iter2, Disposable.class))
                ((Disposable) iter2).dispose();
        }

        return enhancedPoints;
    }

    /**
     * Sorts the list by Y, then inserts the integer midpoint between each adjacent pair, turning n
     * points into 2n - 1. A list that is null or has fewer than 2 points is left untouched.
     */
    private static void insertMidpoints(ObjectList<Point2> half) {
        if (half == null || half.size() < 2) return;
        half.sort(new ComparisonTask<Point2>() {
            @Override
            public int compare(Point2 o1, Point2 o2) {
                return IntFormatter.compare(o1.getY(), o2.getY());
            }
        });
        // Stepping by 2 skips the point just inserted. For [a, b, c], a midpoint goes in at index
        // 1, giving [a, m1, b, c]; the next goes in at index 3, between b and c; the loop then
        // ends at size 5. The bound reads the growing size on every pass.
        for (int i = 1; i < half.size(); i++, i++) {
            int yTC = (half.get_Item(i).getY() + half.get_Item(i - 1).getY()) / 2;
            int xTC = (half.get_Item(i).getX() + half.get_Item(i - 1).getX()) / 2;
            Point2 midTCPoint = new Point2(xTC, yTC);
            half.insertItem(i, midTCPoint);
        }
    }

    /**
     * Does the same collection, split and midpoint insertion as interpolatePoints. Each pairing
     * then adds five points on the horizontal line through the pair's midpoint, instead of three
     * points along the segment.
     */
    private static ObjectList<Point2> interpolateHorizontal(
            Stack2<CartesianPolarPoint> convexHullPoints) {
        ObjectList<Point2> pointsList = new ObjectList<>();
        Iterator<CartesianPolarPoint> iterator = convexHullPoints.iterator();
        try {
            while (iterator.hasNext()) {
                CartesianPolarPoint hullPoint = iterator.next();
                pointsList.addItem(hullPoint.getCartesian());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Point2 centrePoint = PointHelper.centerOf(pointsList);
        ObjectList[] _topHalf = {null}, _buttomHalf = {null};
        PointHelper.splitByX(pointsList, centrePoint.getX(), _topHalf, _buttomHalf);
        ObjectList<Point2> topHalf = _topHalf[0];
        ObjectList<Point2> buttomHalf = _buttomHalf[0];
        ObjectList<Point2> enhancedPoints = new ObjectList<>();
        enhancedPoints.addItem(new Point2(centrePoint.getX(), centrePoint.getY()));

        insertMidpoints(topHalf);
        if (topHalf.size() < 10) insertMidpoints(topHalf);
        insertMidpoints(buttomHalf);
        if (buttomHalf.size() < 10) insertMidpoints(buttomHalf);

        Iterator<Point2> iter2 = topHalf.iterator();
        try {
            while (iter2.hasNext()) {
                Point2 topPoint = iter2.next();
                Point2 btmPoint = PointHelper.findClosestByY(topPoint, buttomHalf);
                int xTC = (topPoint.getX() + btmPoint.getX()) / 2;
                int yTC = (topPoint.getY() + btmPoint.getY()) / 2;
                // Example: top (0,0) and partner (16,8) give yTC 4, xTC 8 and dist1 = dist2 = 8,
                // so the points on y = 4 sit at x 8, 2, 4, 14 and 12. When the partner lies left
                // of the top point, the distances are negative and the points still fall between
                // the two X values.
                int dist1 = xTC - topPoint.getX();
                int dist2 = btmPoint.getX() - xTC;
                int hor0TC = topPoint.getX() + dist1 / 4;
                int hor00TC = topPoint.getX() + dist1 / 2;
                int hor1TC = btmPoint.getX() - dist2 / 4;
                int hor2TC = btmPoint.getX() - dist2 / 2;
                Point2 topC = new Point2(xTC, yTC);
                Point2 topCLeft0 = new Point2(hor0TC, yTC);
                Point2 topCLeft1 = new Point2(hor00TC, yTC);
                Point2 topCRight0 = new Point2(hor1TC, yTC);
                Point2 topCRight1 = new Point2(hor2TC, yTC);
                enhancedPoints.addItem(topC);
                enhancedPoints.addItem(topCLeft0);
                enhancedPoints.addItem(topCLeft1);
                enhancedPoints.addItem(topCRight0);
                enhancedPoints.addItem(topCRight1);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iter2, Disposable.class))
                ((Disposable) iter2).dispose();
        }

        return enhancedPoints;
    }

    /**
     * Replaces each point in place with the result of findNearestForeground, so the expansion
     * starts from pixels other than highColor whenever the image has any.
     */
    private static void relocatePoints(
            ObjectList<Point2> diffPointSet,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor) {
        for (int i = 0; i < diffPointSet.size(); ++i) {
            diffPointSet.set_Item(i,
                    findNearestForeground(diffPointSet.get_Item(i),
                            allPixels, imgWidth, imgHeight, highColor));
        }
    }

    /**
     * Returns the point unchanged if its pixel is not backColor. Otherwise it grows a window by
     * one pixel per round and returns the first non-backColor pixel in row-major order within that
     * window, which is not always the closest by distance. Each round rescans the whole window,
     * including pixels already checked.
     */
    private static Point2 findNearestForeground(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int backColor) {
        if (allPixels[point.getY() * imgWidth + point.getX()] != backColor) return point;
        int dw = 1, x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        boolean keepGoing = true;
        while (keepGoing) {
            int[] _x1 = {x1}, _x2 = {x2}, _y1 = {y1}, _y2 = {y2};
            PointHelper.computeBounds(point, imgWidth, imgHeight, dw,
                    _x1, _x2, _y1, _y2);
            x1 = _x1[0]; x2 = _x2[0]; y1 = _y1[0]; y2 = _y2[0];
            for (int y = y1; y <= y2; ++y) {
                for (int x = x1; x <= x2; ++x) {
                    if (allPixels[y * imgWidth + x] != backColor) {
                        return new Point2(x, y);
                    }
                }
            }
            dw++;
            // The search continues while the window can still grow in any one direction, and stops
            // only after dw passes all four edges. The original point comes back when no
            // foreground pixel exists.
            keepGoing = point.getX() + dw < imgWidth
                    || point.getX() - dw >= 0
                    || point.getY() + dw < imgHeight
                    || point.getY() - dw >= 0;
        }
        return point;
    }

    /**
     * Expands each seed with expandFromPoint, appending everything to one shared list, then drops
     * repeats while keeping the order of first occurrence. The containsItem check makes
     * deduplication quadratic in the number of points.
     */
    private static Point2[] collectUniquePoints(
            ObjectList<Point2> edgePoint,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor,
            int corniseRange) {
        ObjectList<Point2> edgePoints = new ObjectList<>();
        for (int i = 0; i < edgePoint.size(); ++i) {
            expandFromPoint(edgePoint.get_Item(i), allPixels, imgWidth, imgHeight,
                    highColor, edgePoints, corniseRange);
        }
        ObjectList<Point2> uniqueEdgePoints = new ObjectList<>();
        Iterator<Point2> iterator = edgePoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = iterator.next();
                if (!uniqueEdgePoints.containsItem(point)) {
                    uniqueEdgePoints.addItem(point);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return uniqueEdgePoints.toArray(new Point2[0]);
    }

    /**
     * Searches rings of growing radius dw around outerPoint, as PointHelper.sampleNeighborhood
     * returns them, until a ring yields a new point or comes back empty. For each ring point with
     * a long enough horizontal run, candidates come from collectBoundaryPoints. Two candidates are
     * tried: the one nearest the ring point and the one nearest the run's middle. Both are checked
     * against edgePoints and pointsToAdd, so no point is added twice.
     */
    private static void expandFromPoint(
            Point2 outerPoint,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor,
            ObjectList<Point2> edgePoints,
            int corniseRange) {
        // collectUniquePoints always passes a list; a null one would be replaced by a local list
        // that the caller never sees.
        if (edgePoints == null) edgePoints = new ObjectList<>();
        ObjectList<Point2> pointsToAdd = new ObjectList<>();
        boolean addedNewPoint = false;
        for (int dw = 0; !addedNewPoint; ++dw) {
            ObjectList<Point2> neighborhood = PointHelper.sampleNeighborhood(
                    outerPoint, imgWidth, imgHeight, dw, corniseRange);
            Iterator<Point2> iterator = neighborhood.iterator();
            try {
                while (iterator.hasNext()) {
                    Point2 point = iterator.next();
                    ObjectList<Point2> boundaryOfL = null;
                    int x = 0, y = 0;
                    int[] _x = {0}, _y = {0};
                    boolean hasSpan = checkHorizontalSpan(point, allPixels, imgWidth,
                            highColor, corniseRange, _x, _y);
                    x = _x[0]; y = _y[0];
                    if (hasSpan) {
                        boundaryOfL = collectBoundaryPoints(allPixels, imgWidth,
                                imgHeight, highColor, x, y, point, corniseRange);
                    }
                    Point2 btmPoint;
                    Point2 midPoint;
                    if (boundaryOfL != null && !boundaryOfL.isEmpty()) {
                        // x is the run's first column and y its length, so this is the run's
                        // middle column on the same row: start 12 and length 19 give column 21.
                        midPoint = new Point2(x + y / 2, point.getY());
                        ObjectList<Point2> excluded = new ObjectList<>();
                        // Each candidate that is already known gets excluded, so the loop ends
                        // once a new point is added or every boundary point has been excluded.
                        while (excluded.size() < boundaryOfL.size()) {
                            // The flag is reset for each attempt; after the ring loop it is
                            // restored from pointsToAdd, so a later ring point that adds nothing
                            // cannot undo an earlier success.
                            addedNewPoint = false;
                            btmPoint = PointHelper.findClosestExcluding(point, boundaryOfL, excluded);
                            if (!edgePoints.containsItem(btmPoint)
                                    && !pointsToAdd.containsItem(btmPoint)) {
                                pointsToAdd.addItem(btmPoint);
                                addedNewPoint = true;
                            } else {
                                excluded.addItem(btmPoint);
                            }
                            // The second candidate is the boundary point nearest the run's middle,
                            // so one attempt can add two points.
                            Point2 midPoint2 = PointHelper.findClosestExcluding(midPoint, boundaryOfL, excluded);
                            if (!edgePoints.containsItem(midPoint2)
                                    && !pointsToAdd.containsItem(midPoint2)) {
                                pointsToAdd.addItem(midPoint2);
                                addedNewPoint = true;
                            } else {
                                excluded.addItem(midPoint2);
                            }
                            if (addedNewPoint) break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            // The outer loop ends when this ring added something or when sampleNeighborhood
            // returned an empty ring; pointsToAdd reaches edgePoints only after the loop.
            boolean addedListHasItems = !pointsToAdd.isEmpty();
            boolean outerExpansion = !neighborhood.isEmpty();
            if (addedListHasItems) addedNewPoint |= addedListHasItems;
            if (!outerExpansion) break;
        }
        edgePoints.addRange(pointsToAdd);
    }

    /**
     * Walks each column of the horizontal run that starts at x and spans y columns on the ring
     * point's row. Where a column has a long enough vertical run through that row, the middle of
     * the vertical run becomes a local centre. The returned list holds the centres that pass
     * addCenteredPoint.
     */
    private static ObjectList<Point2> collectBoundaryPoints(
            int[] allPixels, int imgWidth, int imgHeight, int highColor,
            int x, int y, Point2 point, int corniseRange) {
        ObjectList<Point2> boundaryOfL = new ObjectList<>();
        ObjectList<Point2> boundaryOfLPoints = new ObjectList<>();
        ObjectList<Point2> localCenterPoints = new ObjectList<>();
        // outinRange is half the horizontal run threshold: width 200 with corniseRange 10 gives 20
        // / 2 = 10 pixels.
        int outinRange = TypeHelper.toInt(imgWidth * corniseRange / 100.0) / 2;
        for (int i = x; i < x + y; ++i) {
            Point2 newPoint = new Point2(i, point.getY());
            int z = 0, w = 0;
            int[] _z = {0}, _w = {0};
            boolean hasSpan = checkVerticalSpan(newPoint, allPixels, imgWidth,
                    imgHeight, highColor, corniseRange, _z, _w);
            z = _z[0]; w = _w[0];
            if (hasSpan) {
                // z is the vertical run's top row and w its length, so z + w / 2 is its middle:
                // top 30 and length 11 give row 35.
                localCenterPoints.addItem(new Point2(
                        newPoint.getX(), z + w / 2));
            }
        }
        Iterator<Point2> iterator = localCenterPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 centerPt = iterator.next();
                addCenteredPoint(allPixels, imgWidth, imgHeight, highColor,
                        centerPt.getX(), centerPt.getY(), outinRange,
                        corniseRange, boundaryOfLPoints);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (!boundaryOfLPoints.isEmpty()) {
            boundaryOfL.addRange(boundaryOfLPoints);
        }
        return boundaryOfL;
    }

    /**
     * Adds the centre only if its own horizontal run reaches at least outinRange pixels on each
     * side of it. Example: outinRange 10, run start 50 and length 41 put the run end at 91, so cx
     * 70 has 20 on the left and 21 on the right and passes. When corniseRange exceeds 2, the
     * centre must also pass the diagonal test at half that range.
     */
    private static void addCenteredPoint(
            int[] allPixels, int imgWidth, int imgHeight, int highColor,
            int cx, int cy, int outinRange,
            int corniseRange, ObjectList<Point2> points) {
        Point2 centredPoint = new Point2(cx, cy);
        int x, y;
        int[] _x = {0}, _y = {0};
        boolean validCentre = checkHorizontalSpan(centredPoint, allPixels,
                imgWidth, highColor, corniseRange, _x, _y);
        x = _x[0]; y = _y[0];
        if (validCentre && cx - x >= outinRange && x + y - cx >= outinRange) {
            if (corniseRange > 2) {
                validCentre = checkDiagonalSpan(centredPoint, allPixels,
                        imgWidth, imgHeight, highColor, corniseRange / 2);
                if (validCentre) points.addItem(centredPoint);
            } else {
                points.addItem(centredPoint);
            }
        }
    }

    /**
     * Counts consecutive non-highColor pixels left and right of the point on its row; each side
     * stops at a highColor pixel or the image edge, and the point's own pixel is not tested. It
     * succeeds when both counts reach corniseRange percent of the width. It then writes the run's
     * first column and its total length including the point; on failure both outputs stay -1.
     */
    private static boolean checkHorizontalSpan(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int highColor,
            int corniseRange,
            int[] _horizontalSpanStart,
            int[] _horizontalSpanLength) {
        _horizontalSpanStart[0] = -1;
        _horizontalSpanLength[0] = -1;
        // Example: width 100 with corniseRange 5 gives threshold 5. Foreground from column 12 to
        // 30 around x = 20 gives counts 8 and 10, so start 12 and length 8 + 1 + 10 = 19.
        int timeForStrightCondition =
                TypeHelper.toInt(imgWidth * corniseRange / 100.0);
        int xRange = 0;
        int xIncrease = 0;
        boolean findPixelLeft = true;
        boolean findPixelRight = true;
        int x = point.getX();
        int y = point.getY();
        // The loop runs while either side is still counting and at least one side is inside the
        // row. There is no length cap, so it can walk the whole row.
        for (int dw = 1; ((x + dw < imgWidth) || (x - dw >= 0))
                && (findPixelLeft || findPixelRight); ++dw) {

            // Search left
            if (findPixelLeft) {
                if (x - dw >= 0) {
                    if (allPixels[y * imgWidth + (x - dw)] != highColor) {
                        xRange++;
                    } else {
                        findPixelLeft = false;
                    }
                } else {
                    findPixelLeft = false;
                }
            }

            // Search right
            if (findPixelRight) {
                if (x + dw < imgWidth) {
                    if (allPixels[y * imgWidth + (x + dw)] != highColor) {
                        xIncrease++;
                    } else {
                        findPixelRight = false;
                    }
                } else {
                    findPixelRight = false;
                }
            }
        }
        boolean hitTheCondition = xRange >= timeForStrightCondition && xIncrease >= timeForStrightCondition;
        if (hitTheCondition) {
            _horizontalSpanStart[0] = point.getX() - xRange;
            _horizontalSpanLength[0] = xRange + 1 + xIncrease;
        }
        return hitTheCondition;
    }

    /**
     * Vertical counterpart of checkHorizontalSpan: counts up and down the point's column against a
     * threshold taken as a percentage of the height, and outputs the run's top row and total
     * length.
     */
    private static boolean checkVerticalSpan(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor,
            int corniseRange,
            int[] _verticalSpanStart,
            int[] _verticalSpanLength) {
        _verticalSpanStart[0] = -1;
        _verticalSpanLength[0] = -1;
        int timeForStrightCondition =
                TypeHelper.toInt(imgHeight * corniseRange / 100.0);
        int yRange = 0;
        int yIncrease = 0;
        boolean findPixelTop = true;
        boolean findPixelButtom = true;
        int y = point.getY();
        int x = point.getX();
        for (int dw = 1; ((y + dw < imgHeight) || (y - dw >= 0))
                && (findPixelTop || findPixelButtom); ++dw) {

            // Search top
            if (findPixelTop) {
                if (y - dw >= 0) {
                    if (allPixels[(y - dw) * imgWidth + x] != highColor) {
                        yRange++;
                    } else {
                        findPixelTop = false;
                    }
                } else {
                    findPixelTop = false;
                }
            }

            // Search buttom
            if (findPixelButtom) {
                if (y + dw < imgHeight) {
                    if (allPixels[(y + dw) * imgWidth + x] != highColor) {
                        yIncrease++;
                    } else {
                        findPixelButtom = false;
                    }
                } else {
                    findPixelButtom = false;
                }
            }
        }
        boolean hitTheCondition = yRange >= timeForStrightCondition && yIncrease >= timeForStrightCondition;
        if (hitTheCondition) {
            _verticalSpanStart[0] = point.getY() - yRange;
            _verticalSpanLength[0] = yRange + 1 + yIncrease;
        }
        return hitTheCondition;
    }

    /**
     * Walks the four diagonals from the point, counting non-highColor pixels until each diagonal
     * hits highColor or the edge, and succeeds only if all four counts reach the threshold. The
     * threshold is the smaller of corniseRange percent of the height and of the width: 200 by 100
     * with 4 gives min(8, 4) = 4. From the index expressions, xIncreaseMinus counts toward y - dw,
     * x - dw; xIncreasePluss toward y - dw, x + dw; yIncreasePluss toward y + dw, x - dw; and
     * yIncreaseMinus toward y + dw, x + dw.
     */
    private static boolean checkDiagonalSpan(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor,
            int corniseRange) {
        boolean hitTheCondition = false;
        int timeForStrightConditionY =
                TypeHelper.toInt(imgHeight * corniseRange / 100.0);
        int timeForStrightConditionX =
                TypeHelper.toInt(imgWidth * corniseRange / 100.0);
        int timeForStrightCondition = MathHelper.Min(timeForStrightConditionY, timeForStrightConditionX);

        int yIncreaseMinus = 0;
        int yIncreasePluss = 0;
        int xIncreaseMinus = 0;
        int xIncreasePluss = 0;

        boolean findPixelMinusX = true;
        boolean findPixelPlussX = true;
        boolean findPixelMinusY = true;
        boolean findPixelPlussY = true;

        int y = point.getY();
        int x = point.getX();
        // There is no step cap: the walk continues until every diagonal has stopped, either on a
        // highColor pixel or at the image edge.
        for (int dw = 1; ((y + dw < imgHeight) || (y - dw >= 0)
                || (x + dw < imgWidth) || (x - dw >= 0))
                && (findPixelMinusX || findPixelPlussX || findPixelPlussY || findPixelMinusY); ++dw) {

            // Search Y -,X -
            if (findPixelMinusX) {
                if ((y - dw >= 0) && (x - dw >= 0)) {
                    if (allPixels[(y - dw) * imgWidth + (x - dw)] != highColor) {
                        xIncreaseMinus++;
                    } else {
                        findPixelMinusX = false;
                    }
                } else {
                    findPixelMinusX = false;
                }
            }

            // Search Y -,X +
            if (findPixelPlussX) {
                if ((y - dw >= 0) && (x + dw < imgWidth)) {
                    if (allPixels[(y - dw) * imgWidth + (x + dw)] != highColor) {
                        xIncreasePluss++;
                    } else {
                        findPixelPlussX = false;
                    }
                } else {
                    findPixelPlussX = false;
                }
            }

            // Search Y +,X -
            if (findPixelPlussY) {
                if ((y + dw < imgHeight) && (x - dw >= 0)) {
                    if (allPixels[(y + dw) * imgWidth + (x - dw)] != highColor) {
                        yIncreasePluss++;
                    } else {
                        findPixelPlussY = false;
                    }
                } else {
                    findPixelPlussY = false;
                }
            }

            // Search Y +,X +
            if (findPixelMinusY) {
                if ((y + dw < imgHeight) && (x + dw < imgWidth)) {
                    if (allPixels[(y + dw) * imgWidth + (x + dw)] != highColor) {
                        yIncreaseMinus++;
                    } else {
                        findPixelMinusY = false;
                    }
                } else {
                    findPixelMinusY = false;
                }
            }
        }
        if (yIncreaseMinus >= timeForStrightCondition
                && xIncreaseMinus >= timeForStrightCondition
                && yIncreasePluss >= timeForStrightCondition
                && xIncreasePluss >= timeForStrightCondition) {
            hitTheCondition = true;
        }
        return hitTheCondition;
    }

    /**
     * Works like checkHorizontalSpan but looks at most threshold pixels each way, which is enough
     * to decide, and it writes no outputs. The left side also passes when its run reaches column
     * 0. Example: width 100 with corniseRange 3 examines at most 3 pixels per side. When the
     * threshold is zero, the loop does not run and the test passes.
     */
    private static boolean checkHorizontalRun(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int highColor,
            int corniseRange) {
        int timeForStrightCondition =
                TypeHelper.toInt(imgWidth * corniseRange / 100.0);
        int xRange = 0;
        int xIncrease = 0;
        boolean findPixelLeft = true;
        boolean findPixelRight = true;
        int x = point.getX();
        int y = point.getY();
        for (int dw = 1; ((x + dw < imgWidth) || (x - dw >= 0))
                && (dw <= timeForStrightCondition) && (findPixelLeft || findPixelRight); ++dw) {

            // Search left
            if (findPixelLeft) {
                if (x - dw >= 0) {
                    if (allPixels[y * imgWidth + (x - dw)] != highColor) {
                        xRange++;
                    } else {
                        findPixelLeft = false;
                    }
                } else {
                    findPixelLeft = false;
                }
            }

            // Search Right
            if (findPixelRight) {
                if (x + dw < imgWidth) {
                    if (allPixels[y * imgWidth + (x + dw)] != highColor) {
                        xIncrease++;
                    } else {
                        findPixelRight = false;
                    }
                } else {
                    findPixelRight = false;
                }
            }
        }
        boolean hitTheCondition = (xRange >= timeForStrightCondition || x - xRange <= 0)
                && (xIncrease >= timeForStrightCondition || x + xIncrease >= imgWidth);
        return hitTheCondition;
    }

    /**
     * Vertical counterpart of checkHorizontalRun, capped at corniseRange percent of the height.
     * The top side also passes when its run reaches row 0.
     */
    private static boolean checkVerticalRun(
            Point2 point,
            int[] allPixels,
            int imgWidth,
            int imgHeight,
            int highColor,
            int corniseRange) {
        int timeForStrightCondition =
                TypeHelper.toInt(imgHeight * corniseRange / 100.0);
        int yRange = 0;
        int yIncrease = 0;
        boolean findPixelTop = true;
        boolean findPixelButtom = true;
        int y = point.getY();
        int x = point.getX();
        for (int dw = 1; ((y + dw < imgHeight) || (y - dw >= 0))
                && (dw <= timeForStrightCondition) && (findPixelTop || findPixelButtom); ++dw) {

            // Search top
            if (findPixelTop) {
                if (y - dw >= 0) {
                    if (allPixels[(y - dw) * imgWidth + x] != highColor) {
                        yRange++;
                    } else {
                        findPixelTop = false;
                    }
                } else {
                    findPixelTop = false;
                }
            }

            // Search buttom
            if (findPixelButtom) {
                if (y + dw < imgHeight) {
                    if (allPixels[(y + dw) * imgWidth + x] != highColor) {
                        yIncrease++;
                    } else {
                        findPixelButtom = false;
                    }
                } else {
                    findPixelButtom = false;
                }
            }
        }
        boolean hitTheCondition = (yRange >= timeForStrightCondition || y - yRange <= 0)
                && (yIncrease >= timeForStrightCondition || y + yIncrease >= imgHeight);
        return hitTheCondition;
    }
}
