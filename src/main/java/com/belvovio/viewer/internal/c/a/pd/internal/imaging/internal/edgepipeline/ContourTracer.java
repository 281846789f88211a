/*
 * Builds the seed point sets that a later segmentation step reads from SegmentationOptions.
 * extractRegions takes two page rasters, finds seed points in each through contour scanning,
 * guide-point construction and run measurements, and adds edge points that EdgePointCollector
 * gathers from a Canny-filtered grayscale copy of the source image. The pixel helpers work on a
 * flat ARGB array indexed as y * width + x and treat one colour as background, so "foreground"
 * below means any other value. A percent argument flows through the helpers and sets minimum run
 * lengths as a share of the image width or height; traceBoundaryPair halves it when too few points
 * are found. Results pass between helpers through one-element arrays used as out parameters and
 * through ItemList accumulators, and no state is kept in fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contours.ContourNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contours.ContourScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection.CannyEdgeDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection.CannyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.generics.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.pdf.pages.PageCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;

import java.util.Iterator;

public final class ContourTracer {
    private ContourTracer() { }

    /**
     * Page 1 supplies the image whose seed points become primary points, and page 0 the image
     * whose neighbourhood candidates become secondary points. In the calls below, scanStep is the
     * starting percent, searchTolerance the neighbourhood radius percent and tracerValue the
     * background colour. The primary array holds the Canny edge points followed by the page 1 seed
     * points.
     */
    public static void extractRegions(RasterImage2 sourceImage, SegmentationOptions options, PageCollection pages,
                                      int scanStep, int searchTolerance, int tracerValue,
                                      int tracerStep, byte cannyLow, byte cannyHigh,
                                      ProgressReporter progress) {
        ProgressHelper.notifyProgressInfo(progress, 6);
        RasterImage2 outerBoundary = pages.getItem(1).getRasterImage();
        // Each raster and the PNG options are closed in finally blocks nested in reverse order of
        // creation, so a failure at any later step still releases everything opened before it.
        try {
            ProgressHelper.notifyProgressInfo(progress, ProgressStage.RelativeProgress);
            RasterImage2 edgeRaster = pages.getItem(0).getRasterImage();
            try {
                ProgressHelper.notifyProgressInfo(progress, ProgressStage.RelativeProgress);
                // traceBoundaryPair fills all four out arrays, but afterwards only the first
                // image's seed points and the second image's candidates are read.
                Point2[][] outerRef = new Point2[][] { null };
                Point2[][] edgeSeedRef = new Point2[][] { null };
                Point2[][] outerRef2 = new Point2[][] { null };
                Point2[][] edgeSeedRef2 = new Point2[][] { null };
                traceBoundaryPair(outerBoundary, edgeRaster, tracerValue, scanStep, searchTolerance,
                        outerRef, edgeSeedRef, outerRef2, edgeSeedRef2);
                Point2[] outer = outerRef[0];
                Point2[] secondaryPoints = edgeSeedRef2[0];
                ProgressHelper.notifyProgressInfo(progress, ProgressStage.RelativeProgress);

                ItemList traced = new ItemList<>();
                PngOptions2 pngOptions = new PngOptions2();
                try {
                    // The grayscale copy is created through PngOptions2 with a new StreamSource2
                    // at the source's size, so the source bounds address the same pixels in both
                    // images.
                    pngOptions.setSource(new StreamSource2());
                    RasterImage2 grayImage = (RasterImage2) Image2.create(pngOptions, sourceImage.getWidth(),
                            sourceImage.getHeight());
                    try {
                        // Work on a grayscale copy of the source, then run Canny on it in place.
                        grayImage.saveArgb32Pixels(sourceImage.getBounds(),
                                sourceImage.loadArgb32Pixels(sourceImage.getBounds()));
                        grayImage.grayscale();
                        ProgressHelper.notifyProgressInfo(progress, ProgressStage.RelativeProgress);
                        // Source and destination are the same image, so after this call grayImage
                        // holds the Canny result and its grayscale values are overwritten.
                        new CannyEdgeDetector(new CannyOptions(cannyLow, cannyHigh, 3))
                                .applyCanny(grayImage, grayImage, sourceImage.getBounds());
                        ProgressHelper.notifyProgressInfo(progress, ProgressStage.RelativeProgress);
                        ItemList seedBounds = new ItemList<>();
                        // The collector's single region is the image bounds inflated by -2 in each
                        // direction, which draws the rectangle inward from the border.
                        seedBounds.addItem(Rectangle2.inflate(grayImage.getBounds(), -2, -2));
                        // collect appends into traced, which is created outside the image's try
                        // block so that it can still be read after the image is closed.
                        EdgePointCollector.collect(grayImage, seedBounds, tracerStep, traced);
                    } finally {
                        grayImage.close();
                    }
                } finally {
                    pngOptions.close();
                }

                ProgressHelper.notifyProgressInfo(progress, ProgressStage.Finalization);
                // Appended after the edge points, so in the primary array the edge points come
                // first and the page 1 seed points last.
                traced.addRange(ArrayUtils.toList(outer));
                options.setPrimaryPoints((Point2[]) traced.toArray(new Point2[0]));
                options.setSecondaryPoints(secondaryPoints);

                // Working bounds replace the option's bounds only when they differ from both the
                // full source rectangle and the empty rectangle; either of those cases leaves the
                // bounds as they were.
                if (Rectangle2.op_Inequality(options.getWorkingBounds(), sourceImage.getBounds())
                        && Rectangle2.op_Inequality(options.getWorkingBounds(), Rectangle2.getEmpty())) {
                    options.setBounds(new Rectangle2[] { options.getWorkingBounds() });
                }
            } finally {
                edgeRaster.close();
            }
        } finally {
            outerBoundary.close();
        }
    }

    // Finds seed points in both images; while either yields fewer than four points the
    // percentage is halved and the search repeated.
    private static void traceBoundaryPair(RasterImage2 firstImage, RasterImage2 secondImage, int backgroundColor,
                                          int percent, int radiusPercent, Point2[][] firstPoints,
                                          Point2[][] secondPoints, Point2[][] firstCandidates,
                                          Point2[][] secondCandidates) {
        // The first image gets midpoint-and-quarter guide points, the second horizontal guide
        // points; both are then snapped to foreground and traced with the same percent.
        firstPoints[0] = findSeedPoints(firstImage, backgroundColor, percent);
        secondPoints[0] = findHorizontalSeedPoints(secondImage, backgroundColor, percent);
        // Example: starting at 8, a shortfall in either image recurses with 4, then with 2; when
        // halving yields 1 the recursion stops and the points found at 2 are kept even if there
        // are fewer than four.
        if (firstPoints[0].length < 4 || secondPoints[0].length < 4) {
            percent /= 2;
            if (percent > 1) {
                traceBoundaryPair(firstImage, secondImage, backgroundColor, percent, radiusPercent, firstPoints,
                        secondPoints, firstCandidates, secondCandidates);
            }
        }
        // Each level computes the candidates after its recursive call returns and overwrites what
        // the deeper level stored. The final candidate arrays therefore use the outermost call's
        // percent (halved once if its first attempt fell short), while the seed points come from
        // the deepest call.
        firstCandidates[0] = findCandidatesAround(firstPoints[0], firstImage, radiusPercent, backgroundColor,
                percent);
        secondCandidates[0] = findCandidatesAround(secondPoints[0], secondImage, radiusPercent, backgroundColor,
                percent);
    }

    /**
     * Pipeline for the first image: contour nodes from ContourScanner become guide points, each
     * guide point moves onto the nearest foreground pixel, and the tracer turns those starts into
     * deduplicated seed points.
     */
    private static Point2[] findSeedPoints(RasterImage2 image, int backgroundColor, int percent) {
        int[] pixels = image.loadArgb32Pixels(image.getBounds());
        ItemList guidePoints = buildGuidePoints(ContourScanner.scan(image, pixels, backgroundColor));
        snapToForeground(guidePoints, pixels, image.getWidth(), image.getHeight(), backgroundColor);
        return traceFromPoints(guidePoints, pixels, image.getWidth(), image.getHeight(), backgroundColor, percent);
    }

    /**
     * Same pipeline as findSeedPoints, differing only in using buildHorizontalGuidePoints.
     */
    private static Point2[] findHorizontalSeedPoints(RasterImage2 image, int backgroundColor, int percent) {
        int[] pixels = image.loadArgb32Pixels(image.getBounds());
        ItemList guidePoints = buildHorizontalGuidePoints(ContourScanner.scan(image, pixels, backgroundColor));
        snapToForeground(guidePoints, pixels, image.getWidth(), image.getHeight(), backgroundColor);
        return traceFromPoints(guidePoints, pixels, image.getWidth(), image.getHeight(), backgroundColor, percent);
    }

    // Collects the foreground pixels around each point that pass the interior checks.
    private static Point2[] findCandidatesAround(Point2[] points, RasterImage2 image, double radiusPercent,
                                                 int backgroundColor, int percent) {
        int[] pixels = image.loadArgb32Pixels(image.getBounds());
        int width = image.getWidth();
        // The radius averages half the percentage of the width and half the percentage of the
        // height. Example: width 1000, height 600, radiusPercent 10 gives round(50) and round(30),
        // so the radius is (50 + 30) / 2 = 40.
        int radius = (TypeHelper.roundToInt(width * (radiusPercent / 100.0) / 2.0)
                + TypeHelper.roundToInt(image.getHeight() * (radiusPercent / 100.0) / 2.0)) / 2;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        ItemList candidates = new ItemList<>();
        // Neighbourhoods are not merged, so a pixel inside the neighbourhoods of two points is
        // checked and added once per point.
        for (Point2 point : points) {
            int[] leftRef = {left};
            int[] rightRef = {right};
            int[] topRef = {top};
            int[] bottomRef = {bottom};
            PointUtils.getNeighborhoodBounds(point, width, image.getHeight(), radius,
                    leftRef, rightRef, topRef, bottomRef);
            left = leftRef[0];
            right = rightRef[0];
            top = topRef[0];
            bottom = bottomRef[0];
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    // The background test runs first, so the costlier interior checks run only on
                    // foreground pixels.
                    if (pixels[y * width + x] != backgroundColor
                            && isInteriorPixel(image, backgroundColor, percent, x, y, pixels)) {
                        candidates.addItem(new Point2(x, y));
                    }
                }
            }
        }
        return (Point2[]) candidates.toArray(new Point2[0]);
    }

    private static boolean isInteriorPixel(RasterImage2 image, int backgroundColor, int percent, int x, int y,
                                           int[] pixels) {
        // The checks run in the order row, column, diagonals, and each later check runs only when
        // the earlier ones passed, so a false from any one ends the test.
        boolean interior = hasHorizontalClearance(new Point2(x, y), pixels, image.getWidth(), backgroundColor,
                percent);
        if (interior) {
            interior = hasVerticalClearance(new Point2(x, y), pixels, image.getWidth(), image.getHeight(),
                    backgroundColor, percent);
            if (interior) {
                interior = hasDiagonalRuns(new Point2(x, y), pixels, image.getWidth(), image.getHeight(),
                        backgroundColor, percent);
            }
        }
        return interior;
    }

    // Pairs each point of one half with the nearest point of the other half and adds the
    // midpoint and the two quarter points of the connecting segment.
    private static ItemList<Point2> buildGuidePoints(Enumerable<ContourNode> nodes) {
        // The contour node points are gathered into a list first because the pivot search and the
        // split both need the whole set.
        ItemList points = new ItemList<>();
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                points.addItem(((ContourNode) iterator.next()).getPoint());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // even if reading a node throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The points are split at the pivot's x into two lists, one for each side of that vertical
        // line.
        Point2 pivot = PointUtils.findPivotPoint(points);
        ItemList[] leftRef = {null};
        ItemList[] rightRef = {null};
        PointUtils.splitByX(points, pivot.getX(), leftRef, rightRef);
        ItemList leftPoints = leftRef[0];
        ItemList rightPoints = rightRef[0];
        ItemList result = new ItemList<>();
        // The pivot itself is always the first guide point.
        result.addItem(new Point2(pivot.getX(), pivot.getY()));
        // One densify pass turns n points into 2n - 1, and a second pass runs when fewer than 10
        // remain. Example: 3 points become 5, which is still below 10, so they become 9.
        densify(leftPoints);
        if (leftPoints.size() < 10) {
            densify(leftPoints);
        }
        densify(rightPoints);
        if (rightPoints.size() < 10) {
            densify(rightPoints);
        }
        Iterator leftIterator = leftPoints.iterator();
        try {
            while (leftIterator.hasNext()) {
                Point2 leftPoint = (Point2) leftIterator.next();
                // Each left point is paired with its nearest right point, so several left points
                // can share one right point.
                Point2 rightPoint = PointUtils.findNearest(leftPoint, rightPoints);
                // Integer division truncates. Example: left (10,20) and right (50,40) give the
                // midpoint (30,30), the first quarter (20,25) and the second quarter (40,35).
                int midX = (leftPoint.getX() + rightPoint.getX()) / 2;
                int firstQuarterX = (leftPoint.getX() + midX) / 2;
                int secondQuarterX = (midX + rightPoint.getX()) / 2;
                int midY = (leftPoint.getY() + rightPoint.getY()) / 2;
                int firstQuarterY = (leftPoint.getY() + midY) / 2;
                int secondQuarterY = (midY + rightPoint.getY()) / 2;
                Point2 middle = new Point2(midX, midY);
                Point2 firstQuarter = new Point2(firstQuarterX, firstQuarterY);
                Point2 secondQuarter = new Point2(secondQuarterX, secondQuarterY);
                result.addItem(middle);
                result.addItem(firstQuarter);
                result.addItem(secondQuarter);
            }
        } finally {
            if (TypeHelper.isInstanceOf(leftIterator, Disposable.class)) {
                ((Disposable) leftIterator).dispose();
            }
        }
        return result;
    }

    // Sorts by Y and inserts the midpoint between neighbouring points.
    private static void densify(ItemList<Point2> points) {
        // Null or single-point lists are left unchanged, since they have no neighbouring pair.
        if (points != null && points.size() >= 2) {
            points.sort(new ComparisonOperation<Point2>() {
                @Override
                public int compare(Point2 first, Point2 second) {
                    return Int32Helper.compare(first.getY(), second.getY());
                }
            });
            // The index moves by two because each insertion shifts the next original point one
            // place up. Example: [a,b,c] gives [a,m,b,c] at index 1, then [a,m,b,m',c] at index 3,
            // and the loop stops at index 5 because the size is 5.
            for (int i = 1; i < points.size(); i++, i++) {
                int midY = (points.get_Item(i).getY() + points.get_Item(i - 1).getY()) / 2;
                int midX = (points.get_Item(i).getX() + points.get_Item(i - 1).getX()) / 2;
                // The size grows during the loop, and the loop condition rereads it on every pass.
                points.insertItem(i, new Point2(midX, midY));
            }
        }
    }

    // Like buildGuidePoints, but the added points lie on the horizontal line through the midpoint.
    private static ItemList<Point2> buildHorizontalGuidePoints(Enumerable<ContourNode> nodes) {
        ItemList points = new ItemList<>();
        Iterator iterator = nodes.iterator();
        try {
            while (iterator.hasNext()) {
                points.addItem(((ContourNode) iterator.next()).getPoint());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Point2 pivot = PointUtils.findPivotPoint(points);
        ItemList[] leftRef = {null};
        ItemList[] rightRef = {null};
        PointUtils.splitByX(points, pivot.getX(), leftRef, rightRef);
        ItemList leftPoints = leftRef[0];
        ItemList rightPoints = rightRef[0];
        ItemList result = new ItemList<>();
        result.addItem(new Point2(pivot.getX(), pivot.getY()));
        densify(leftPoints);
        if (leftPoints.size() < 10) {
            densify(leftPoints);
        }
        densify(rightPoints);
        if (rightPoints.size() < 10) {
            densify(rightPoints);
        }
        Iterator leftIterator = leftPoints.iterator();
        try {
            while (leftIterator.hasNext()) {
                Point2 leftPoint = (Point2) leftIterator.next();
                Point2 rightPoint = PointUtils.findNearest(leftPoint, rightPoints);
                int midX = (leftPoint.getX() + rightPoint.getX()) / 2;
                int midY = (leftPoint.getY() + rightPoint.getY()) / 2;
                // The spans are measured from each endpoint to the midpoint's x and can be
                // negative when the right point lies left of the left point.
                int leftSpan = midX - leftPoint.getX();
                int rightSpan = rightPoint.getX() - midX;
                // Example: left (10,20) and right (50,40) give midX 30 and midY 30 with both spans
                // 20, so the points on row 30 are at x 30, 15, 20, 45 and 40: five guide points
                // per left point.
                int leftQuarterX = leftPoint.getX() + leftSpan / 4;
                int leftHalfX = leftPoint.getX() + leftSpan / 2;
                int rightQuarterX = rightPoint.getX() - rightSpan / 4;
                int rightHalfX = rightPoint.getX() - rightSpan / 2;
                result.addItem(new Point2(midX, midY));
                result.addItem(new Point2(leftQuarterX, midY));
                result.addItem(new Point2(leftHalfX, midY));
                result.addItem(new Point2(rightQuarterX, midY));
                result.addItem(new Point2(rightHalfX, midY));
            }
        } finally {
            if (TypeHelper.isInstanceOf(leftIterator, Disposable.class)) {
                ((Disposable) leftIterator).dispose();
            }
        }
        return result;
    }

    /**
     * The list is changed in place, and each point is replaced by its nearest foreground pixel, or
     * stays the same if it already is one.
     */
    private static void snapToForeground(ItemList<Point2> points, int[] pixels, int width, int height,
                                         int backgroundColor) {
        for (int i = 0; i < points.size(); i++) {
            points.set_Item(i, findNearestForeground(points.get_Item(i), pixels, width, height, backgroundColor));
        }
    }

    // Searches growing neighbourhoods for the first non-background pixel.
    private static Point2 findNearestForeground(Point2 point, int[] pixels, int width, int height,
                                                int backgroundColor) {
        // A point already on foreground is returned unchanged, with no search.
        if (pixels[point.getY() * width + point.getX()] != backgroundColor) {
            return point;
        }
        int radius = 1;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // The loop continues until the square reaches past all four image edges; if no foreground
        // turns up by then, the original point is returned.
        for (boolean searching = true; searching; searching = !(point.getX() + radius >= width
                && point.getX() - radius < 0 && point.getY() + radius >= height && point.getY() - radius < 0)) {
            int[] leftRef = {left};
            int[] rightRef = {right};
            int[] topRef = {top};
            int[] bottomRef = {bottom};
            PointUtils.getNeighborhoodBounds(point, width, height, radius, leftRef, rightRef, topRef, bottomRef);
            left = leftRef[0];
            right = rightRef[0];
            top = topRef[0];
            bottom = bottomRef[0];
            // Each pass rescans the whole square in row-major order, so the pixel returned is the
            // first foreground pixel in that order within the smallest square that contains one.
            // It is not necessarily the pixel at the smallest Euclidean distance.
            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    if (pixels[y * width + x] != backgroundColor) {
                        return new Point2(x, y);
                    }
                }
            }
            radius++;
        }
        return point;
    }

    /**
     * All guide points feed one shared found list, and each trace checks it, so a later guide
     * point does not add points an earlier one already found.
     */
    private static Point2[] traceFromPoints(ItemList<Point2> points, int[] pixels, int width, int height,
                                            int backgroundColor, int percent) {
        ItemList<Point2> found = new ItemList<>();
        for (int i = 0; i < points.size(); i++) {
            traceFromPoint(points.get_Item(i), pixels, width, height, backgroundColor, found, percent);
        }
        // Duplicates are removed with containsItem while keeping first-seen order; each check
        // scans the list built so far.
        ItemList unique = new ItemList<>();
        Iterator iterator = found.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 point = (Point2) iterator.next();
                if (!unique.containsItem(point)) {
                    unique.addItem(point);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return (Point2[]) unique.toArray(new Point2[0]);
    }

    // Walks rings of growing distance around the start point until new cross points are found
    // or no ring points remain.
    private static void traceFromPoint(Point2 start, int[] pixels, int width, int height, int backgroundColor,
                                       ItemList<Point2> found, int percent) {
        // The only caller passes a non-null list; a list created here would not reach the caller.
        if (found == null) {
            found = new ItemList<>();
        }
        ItemList added = new ItemList<>();
        int distance = 0;
        while (true) {
            // Rings are visited outward from distance 0; the ring at each distance comes from
            // PointUtils.getPointsAtDistance, which also receives the percent.
            ItemList ring = PointUtils.getPointsAtDistance(start, width, height, distance, percent);
            Iterator iterator = ring.iterator();
            try {
                while (iterator.hasNext()) {
                    Point2 point = (Point2) iterator.next();
                    ItemList crossPoints = null;
                    int[] runStartRef = {0};
                    int[] runLengthRef = {0};
                    // Cross points are looked for only where the ring point has a horizontal run
                    // long enough on both sides.
                    boolean hasRun = measureHorizontalRun(point, pixels, width, backgroundColor, percent,
                            runStartRef, runLengthRef);
                    int runStart = runStartRef[0];
                    int runLength = runLengthRef[0];
                    if (hasRun) {
                        crossPoints = findCrossPoints(pixels, width, height, backgroundColor, runStart, runLength,
                                point, percent);
                    }
                    if (crossPoints != null && !crossPoints.isEmpty()) {
                        // The run centre is a second reference point, so a cross point can be
                        // picked both for being near the ring point and for being near the middle
                        // of its run.
                        Point2 runCenter = new Point2(runStart + runLength / 2, point.getY());
                        ItemList skipped = new ItemList<>();
                        // Each pass takes the nearest non-skipped cross point to the ring point
                        // and to the run centre; points already found or added go to the skipped
                        // list. The loop ends after the first pass that adds anything, so each
                        // ring point adds at most two points, or when every cross point has been
                        // skipped.
                        while (skipped.size() < crossPoints.size()) {
                            boolean addedAny = false;
                            Point2 nearPoint = PointUtils.findNearestExcluding(point, crossPoints, skipped);
                            if (!found.containsItem(nearPoint) && !added.containsItem(nearPoint)) {
                                added.addItem(nearPoint);
                                addedAny = true;
                            } else {
                                skipped.addItem(nearPoint);
                            }
                            Point2 nearCenter = PointUtils.findNearestExcluding(runCenter, crossPoints, skipped);
                            if (!found.containsItem(nearCenter) && !added.containsItem(nearCenter)) {
                                added.addItem(nearCenter);
                                addedAny = true;
                            } else {
                                skipped.addItem(nearCenter);
                            }
                            if (addedAny) {
                                break;
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The search stops at the first distance that yields any new point, or when the ring
            // comes back empty; otherwise it moves one ring outward.
            if (!added.isEmpty() || ring.isEmpty()) {
                found.addRange(added);
                return;
            }
            distance++;
        }
    }

    // For every column of the horizontal run, takes the centre of its vertical run and keeps
    // those centres that are far enough from the run's ends.
    private static ItemList<Point2> findCrossPoints(int[] pixels, int width, int height, int backgroundColor,
                                                    int runStart, int runLength, Point2 point, int percent) {
        ItemList result = new ItemList<>();
        ItemList accepted = new ItemList<>();
        ItemList centers = new ItemList<>();
        // The margin is half the horizontal minimum run. Example: width 800 and percent 5 give
        // round(40) / 2 = 20.
        int margin = TypeHelper.roundToInt(width * percent / 100.0) / 2;
        int runEnd = runStart + runLength;
        // Every column of the horizontal run is probed; the run includes the ring point's own
        // column.
        for (int x = runStart; x < runEnd; x++) {
            Point2 probe = new Point2(x, point.getY());
            int[] verticalStartRef = {0};
            int[] verticalLengthRef = {0};
            boolean hasRun = measureVerticalRun(probe, pixels, width, height, backgroundColor, percent,
                    verticalStartRef, verticalLengthRef);
            int verticalStart = verticalStartRef[0];
            int verticalLength = verticalLengthRef[0];
            if (hasRun) {
                // The centre's y is the midpoint of the vertical run. Example: a run starting at y
                // 100 with length 41 gives y 120.
                centers.addItem(new Point2(probe.getX(), verticalStart + verticalLength / 2));
            }
        }
        Iterator iterator = centers.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 center = (Point2) iterator.next();
                // Each column centre is checked again along its own row before it is accepted.
                addIfCentered(pixels, width, height, backgroundColor, center.getX(), center.getY(), margin, percent,
                        accepted);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The accepted points are copied into a new result list, which is empty if none were
        // accepted.
        if (!accepted.isEmpty()) {
            result.addRange(accepted);
        }
        return result;
    }

    private static void addIfCentered(int[] pixels, int width, int height, int backgroundColor, int x, int y,
                                      int margin, int percent, ItemList<Point2> accepted) {
        Point2 point = new Point2(x, y);
        int[] runStartRef = {0};
        int[] runLengthRef = {0};
        boolean hasRun = measureHorizontalRun(point, pixels, width, backgroundColor, percent, runStartRef,
                runLengthRef);
        int runStart = runStartRef[0];
        int runLength = runLengthRef[0];
        // The centre needs a qualifying horizontal run through it, and its distances to the run's
        // start and end must both reach the margin.
        if (hasRun && x - runStart >= margin && runStart + runLength - x >= margin) {
            // For percent 3 and above the four diagonals must also reach the limit at half the
            // percent (integer division, so 5 checks at 2); at 2 or below no diagonal check is
            // made.
            if (percent > 2) {
                if (hasDiagonalRuns(point, pixels, width, height, backgroundColor, percent / 2)) {
                    accepted.addItem(point);
                }
            } else {
                accepted.addItem(point);
            }
        }
    }

    // Measures the non-background run through the point along its row; both sides must reach
    // the given percentage of the width.
    private static boolean measureHorizontalRun(Point2 point, int[] pixels, int width, int backgroundColor,
                                                int percent, int[] runStart, int[] runLength) {
        // -1 in both outputs marks "no run"; they are overwritten only when both sides qualify.
        runStart[0] = -1;
        runLength[0] = -1;
        // Example: width 200 and percent 5 give a minimum of 10 pixels on each side; a percent of
        // 0 gives 0, so every point passes.
        int minLength = TypeHelper.roundToInt(width * percent / 100.0);
        int leftCount = 0;
        int rightCount = 0;
        boolean scanLeft = true;
        boolean scanRight = true;
        int x = point.getX();
        int y = point.getY();
        // Both sides advance one step per pass and each stops at its first background pixel or at
        // the image edge. A side cut off by the edge keeps its short count, so a point near the
        // border can fail.
        for (int step = 1; (x + step < width || x - step >= 0) && (scanLeft || scanRight); step++) {
            if (scanLeft) {
                if (x - step < 0) {
                    scanLeft = false;
                } else if (pixels[y * width + (x - step)] != backgroundColor) {
                    leftCount++;
                } else {
                    scanLeft = false;
                }
            }
            if (scanRight) {
                if (x + step >= width) {
                    scanRight = false;
                } else if (pixels[y * width + (x + step)] != backgroundColor) {
                    rightCount++;
                } else {
                    scanRight = false;
                }
            }
        }
        // The point's own pixel is never tested and is always counted in the length.
        boolean found = leftCount >= minLength && rightCount >= minLength;
        if (found) {
            // Example: x 50 with 12 foreground pixels to the left and 15 to the right gives start
            // 38 and length 28.
            runStart[0] = point.getX() - leftCount;
            runLength[0] = leftCount + 1 + rightCount;
        }
        return found;
    }

    // Measures the non-background run through the point along its column; both sides must reach
    // the given percentage of the height.
    private static boolean measureVerticalRun(Point2 point, int[] pixels, int width, int height,
                                              int backgroundColor, int percent, int[] runStart, int[] runLength) {
        // Same rules as measureHorizontalRun, applied to the column: the minimum is a percentage
        // of the height, and the outputs stay -1 unless both sides qualify.
        runStart[0] = -1;
        runLength[0] = -1;
        int minLength = TypeHelper.roundToInt(height * percent / 100.0);
        int upCount = 0;
        int downCount = 0;
        boolean scanUp = true;
        boolean scanDown = true;
        int y = point.getY();
        int x = point.getX();
        for (int step = 1; (y + step < height || y - step >= 0) && (scanUp || scanDown); step++) {
            if (scanUp) {
                if (y - step < 0) {
                    scanUp = false;
                } else if (pixels[(y - step) * width + x] != backgroundColor) {
                    upCount++;
                } else {
                    scanUp = false;
                }
            }
            if (scanDown) {
                if (y + step >= height) {
                    scanDown = false;
                } else if (pixels[(y + step) * width + x] != backgroundColor) {
                    downCount++;
                } else {
                    scanDown = false;
                }
            }
        }
        boolean found = upCount >= minLength && downCount >= minLength;
        if (found) {
            // Example: y 120 with 20 foreground pixels above and 20 below gives start 100 and
            // length 41.
            runStart[0] = point.getY() - upCount;
            runLength[0] = upCount + 1 + downCount;
        }
        return found;
    }

    // Checks that the non-background runs along all four diagonals reach the limit.
    private static boolean hasDiagonalRuns(Point2 point, int[] pixels, int width, int height, int backgroundColor,
                                           int percent) {
        // The row-based and column-based limits are combined by MathHelper.selectLimit, and that
        // one value applies to all four diagonals.
        int minLength = MathHelper.selectLimit(TypeHelper.roundToInt(height * percent / 100.0),
                TypeHelper.roundToInt(width * percent / 100.0));
        int upLeftCount = 0;
        int upRightCount = 0;
        int downLeftCount = 0;
        int downRightCount = 0;
        boolean scanUpLeft = true;
        boolean scanUpRight = true;
        boolean scanDownLeft = true;
        boolean scanDownRight = true;
        int y = point.getY();
        int x = point.getX();
        // The loop runs while any step stays inside the image along any axis and any diagonal is
        // still scanning; each diagonal stops at background or at the edge.
        for (int step = 1; (y + step < height || y - step >= 0 || x + step < width || x - step >= 0)
                && (scanUpLeft || scanUpRight || scanDownRight || scanDownLeft); step++) {
            if (scanUpLeft) {
                if (y - step >= 0 && x - step >= 0) {
                    if (pixels[(y - step) * width + (x - step)] != backgroundColor) {
                        upLeftCount++;
                    } else {
                        scanUpLeft = false;
                    }
                } else {
                    scanUpLeft = false;
                }
            }
            if (scanUpRight) {
                if (y - step >= 0 && x + step < width) {
                    if (pixels[(y - step) * width + (x + step)] != backgroundColor) {
                        upRightCount++;
                    } else {
                        scanUpRight = false;
                    }
                } else {
                    scanUpRight = false;
                }
            }
            if (scanDownLeft) {
                if (y + step < height && x - step >= 0) {
                    if (pixels[(y + step) * width + (x - step)] != backgroundColor) {
                        downLeftCount++;
                    } else {
                        scanDownLeft = false;
                    }
                } else {
                    scanDownLeft = false;
                }
            }
            if (scanDownRight) {
                if (y + step < height && x + step < width) {
                    if (pixels[(y + step) * width + (x + step)] != backgroundColor) {
                        downRightCount++;
                    } else {
                        scanDownRight = false;
                    }
                } else {
                    scanDownRight = false;
                }
            }
        }
        // There is no exception for edges here: a point closer to a corner than the limit fails.
        return upLeftCount >= minLength && downRightCount >= minLength && downLeftCount >= minLength
                && upRightCount >= minLength;
    }

    // True when the row run on each side reaches the limit or the image edge.
    private static boolean hasHorizontalClearance(Point2 point, int[] pixels, int width, int backgroundColor,
                                                  int percent) {
        // Unlike measureHorizontalRun, the scan stops after minLength steps, so this only decides
        // yes or no and measures no run.
        int minLength = TypeHelper.roundToInt(width * percent / 100.0);
        int leftCount = 0;
        int rightCount = 0;
        boolean scanLeft = true;
        boolean scanRight = true;
        int x = point.getX();
        int y = point.getY();
        // With a minimum of 0 the loop never runs and both sides pass.
        for (int step = 1; (x + step < width || x - step >= 0) && step <= minLength && (scanLeft || scanRight);
                step++) {
            if (scanLeft) {
                if (x - step < 0) {
                    scanLeft = false;
                } else if (pixels[y * width + (x - step)] != backgroundColor) {
                    leftCount++;
                } else {
                    scanLeft = false;
                }
            }
            if (scanRight) {
                if (x + step >= width) {
                    scanRight = false;
                } else if (pixels[y * width + (x + step)] != backgroundColor) {
                    rightCount++;
                } else {
                    scanRight = false;
                }
            }
        }
        // A side also passes when its run reaches the first or last column. Example: width 100,
        // percent 10, x 3 and columns 0 to 2 foreground give leftCount 3 and 3 - 3 = 0, so the
        // left side passes.
        return (leftCount >= minLength || x - leftCount <= 0)
                && (rightCount >= minLength || x + rightCount >= width - 1);
    }

    // True when the column run on each side reaches the limit or the image edge.
    private static boolean hasVerticalClearance(Point2 point, int[] pixels, int width, int height,
                                                int backgroundColor, int percent) {
        // Same as hasHorizontalClearance along the column, with the minimum taken from the height.
        int minLength = TypeHelper.roundToInt(height * percent / 100.0);
        int upCount = 0;
        int downCount = 0;
        boolean scanUp = true;
        boolean scanDown = true;
        int y = point.getY();
        int x = point.getX();
        for (int step = 1; (y + step < height || y - step >= 0) && step <= minLength && (scanUp || scanDown);
                step++) {
            if (scanUp) {
                if (y - step < 0) {
                    scanUp = false;
                } else if (pixels[(y - step) * width + x] != backgroundColor) {
                    upCount++;
                } else {
                    scanUp = false;
                }
            }
            if (scanDown) {
                if (y + step >= height) {
                    scanDown = false;
                } else if (pixels[(y + step) * width + x] != backgroundColor) {
                    downCount++;
                } else {
                    scanDown = false;
                }
            }
        }
        // A side passes when it reaches the minimum or the first or last row; for example, at y 2
        // with rows 0 and 1 foreground the upper side passes.
        return (upCount >= minLength || y - upCount <= 0)
                && (downCount >= minLength || y + downCount >= height - 1);
    }
}
