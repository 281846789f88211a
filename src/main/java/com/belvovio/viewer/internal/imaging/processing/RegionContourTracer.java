/*
 * Finds an object's contour and interior points in an image, measured against a background colour,
 * and stores them on an AntiDiagonalPaintContext. trace reads two pyramid levels and builds centre
 * points on each. It does this by densifying the outline from ConvexHull.convexHull, snapping
 * those points onto non-background pixels and growing interior samples from them, then gathers
 * edge points around the centres. Separately it makes a grayscale copy of the input, runs Canny
 * edge detection on it and collects region pixels with ImageAnalyzer. The region pixels plus the
 * level-1 centre points become the inner points, and the level-0 edge points become the contour.
 * Interior tests compare runs of non-background pixels against thresholds given as scaleFactor
 * percent of the image width or height.
 */
package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsG;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.edges.CannyEdgeDetector;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.edges.CannyOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.GeometryHelper;
import com.belvovio.viewer.internal.polar.ConvexHull;
import com.belvovio.viewer.internal.polar.PolarPoint;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.pyramid.ArchiveException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.regions.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AsyncComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.lib.ps.progressmanagement.ProgressListener;
import com.belvovio.viewer.internal.shaded.lib.ps.progressmanagement.ProgressState;
import com.belvovio.viewer.internal.shaded.lib.ps.sources.ImageSource;
import com.belvovio.viewer.internal.shaded.lib.ps.system.collections.generic.EntryIterable;

import java.util.Iterator;

public final class RegionContourTracer {
    /**
     * Private so the class, which has only static methods, cannot be instantiated.
     */
    private RegionContourTracer() {
    }

    //region Public methods

    public static void trace(RasterImage3 image, AntiDiagonalPaintContext result, ArchiveException pyramid,
                             int scaleFactor, int someSmallValue, int backgroundColor, int minArea,
                             byte cannyLowerThr, byte cannyUpperThr, ProgressState progress) {
        // Six progress steps: five RelativeProgress advances follow, one after each stage, then
        // one Finalization advance once the grayscale work is done.
        ProgressUtils.initialize(progress, 6);
        // Level 1 serves as the low-resolution image and level 0 as the high-resolution one; each
        // is closed in its own finally block, level 0 before level 1.
        RasterImage3 lowResImage = pyramid.getLevel(1).getImage();
        try {
            ProgressUtils.advance(progress, ProgressListener.RelativeProgress);
            RasterImage3 hiResImage = pyramid.getLevel(0).getImage();
            try {
                ProgressUtils.advance(progress, ProgressListener.RelativeProgress);

                // One-element arrays act as out-parameters: computeContours writes its results
                // into slot 0 of each.
                Point2[][] lowResCenterPoints = {null};
                Point2[][] hiResCenterPoints = {null};
                Point2[][] lowResContour = {null};
                Point2[][] hiResContour = {null};
                computeContours(lowResImage, hiResImage, backgroundColor, scaleFactor, someSmallValue,
                        lowResCenterPoints, hiResCenterPoints, lowResContour, hiResContour);
                // Of the four results, only the level-1 centre points and the level-0 edge points
                // are used below.
                Point2[] lowResCP = lowResCenterPoints[0];
                Point2[] hiResCountorPtr = hiResContour[0];
                ProgressUtils.advance(progress, ProgressListener.RelativeProgress);

                // Receives the region pixels from ImageAnalyzer first and then the level-1 centre
                // points; no duplicate removal happens between the two.
                EntryIterable<Point2> resultSet = new EntryIterable<Point2>();

                OptionsG options = new OptionsG();
                try {
                    options.setSource(new ImageSource());
                    // The grayscale and edge steps work on this separate image, so they do not
                    // alter the pixels of the input image.
                    RasterImage3 greyScale = (RasterImage3) Image3.create(options, image.getWidth(),
                            image.getHeight());
                    try {
                        // Fills the copy with the input's ARGB pixels over the full bounds;
                        // grayscale then runs in place on the copy.
                        greyScale.saveArgb32Pixels(image.getBounds(), image.loadArgb32Pixels(image.getBounds()));
                        greyScale.grayscale();
                        ProgressUtils.advance(progress, ProgressListener.RelativeProgress);

                        // detect edges with canny algorithm
                        CannyEdgeDetector edgeDetector = new CannyEdgeDetector(
                                new CannyOptions(cannyLowerThr, cannyUpperThr, 3));
                        // Source and destination are the same image, so the edge map replaces the
                        // grayscale pixels and is what collectRegionPixels reads next.
                        edgeDetector.detectEdges(greyScale, greyScale, image.getBounds());
                        ProgressUtils.advance(progress, ProgressListener.RelativeProgress);

                        // collect min area rectangles
                        EntryIterable<Rectangle2> tmpRects = new EntryIterable<Rectangle2>();
                        // The only search rectangle is the grey image's bounds inflated by -2 on
                        // both axes, which pulls it in from the border.
                        tmpRects.addItem(Rectangle2.inflated(greyScale.getBounds(), -2, -2));
                        // minArea is passed on as the area limit, and the points found are
                        // appended to resultSet.
                        ImageAnalyzer.collectRegionPixels(greyScale, tmpRects, minArea, resultSet);
                    } finally {
                        // Closed before options, the reverse of the order in which they were
                        // created.
                        greyScale.close();
                    }
                } finally {
                    options.close();
                }
                ProgressUtils.advance(progress, ProgressListener.Finalization);

                // add all inner contour points to the layout
                resultSet.addRange(Array2.toEnumerable(lowResCP));

                // pass the collected points and the high resolution contour to the result
                result.setInnerPoints(resultSet.toArray(new Point2[] {}));
                // The contour comes from the high-resolution image only.
                result.setContour(hiResCountorPtr);

                // A single region equal to the result bounds is recorded only when those bounds
                // are neither the full image bounds nor empty; otherwise regions are left as they
                // are.
                if (Rectangle2.isNotEqual(result.getBounds(), image.getBounds())
                        && Rectangle2.isNotEqual(result.getBounds(), Rectangle2.getEmpty()))
                    result.setRegions(new Rectangle2[] { result.getBounds() });
            } finally {
                hiResImage.close();
            }
        } finally {
            lowResImage.close();
        }
    }

    //endregion

    //region Implementation

    private static void computeContours(RasterImage3 image, RasterImage3 originalImage__, int backgrdArgb,
                                        int scaleFactor, int percantage, Point2[][] lowResCentralPoints_,
                                        Point2[][] highResCentralPoints_, Point2[][] lowResContour_, Point2[][] highResContour_) {
        // Level-1 centre points use the three-point densification (traceContour) and level-0
        // points the five-point horizontal one (traceContourRows), both with the same scaleFactor.
        lowResCentralPoints_[0] = traceContour(image, backgrdArgb, scaleFactor);
        highResCentralPoints_[0] = traceContourRows(originalImage__, backgrdArgb, scaleFactor);
        // Fewer than four centre points on either image triggers a retry with half the scale
        // factor, which loosens every span threshold. For example, 8 goes to 4 and then 2; once
        // halving gives 1 or less, the retry stops and the short arrays are kept.
        if (lowResCentralPoints_[0].length < 4 || highResCentralPoints_[0].length < 4) {
            scaleFactor = scaleFactor / 2;
            if (scaleFactor > 1)
                computeContours(image, originalImage__, backgrdArgb, scaleFactor, percantage, lowResCentralPoints_,
                        highResCentralPoints_, lowResContour_, highResContour_);
        }
        // These run after any recursion has returned. They overwrite the contours the recursive
        // call stored, using the centre points it left in slot 0 but this call's halved
        // scaleFactor; the percentage only sets the search radius.
        lowResContour_[0] = collectEdgePoints(lowResCentralPoints_[0], image, percantage, backgrdArgb, scaleFactor);
        highResContour_[0] = collectEdgePoints(highResCentralPoints_[0], originalImage__, percantage, backgrdArgb,
                scaleFactor);
    }

    /**
     * Takes the ConvexHull.convexHull outline of the pixels and adds points along left-right pairs
     * via densifyOutline. It then moves each point onto a non-background pixel and grows interior
     * samples from them with collectUniquePoints.
     */
    private static Point2[] traceContour(RasterImage3 image, int backgroundArgb, int scaleFactor) {
        int[] argbPixels = image.loadArgb32Pixels(image.getBounds());
        Stack2<PolarPoint> outline = ConvexHull.convexHull(image, argbPixels, backgroundArgb);
        EntryIterable<Point2> outline_;
        outline_ = densifyOutline(outline);
        // Snapping edits the list in place, so collectUniquePoints starts from points that are
        // non-background or, for an all-background image, unchanged.
        snapPoints(outline_, argbPixels, image.getWidth(), image.getHeight(), backgroundArgb);
        Point2[] result;

        result = collectUniquePoints(outline_, argbPixels, image.getWidth(), image.getHeight(), backgroundArgb,
                scaleFactor);

        return result;
    }

    /**
     * Same pipeline as traceContour, except that densifyOutlineWide puts five points on one
     * horizontal line per left-right pair.
     */
    private static Point2[] traceContourRows(RasterImage3 image, int backgroundArgb, int scaleFactor) {
        int[] argbPixels = image.loadArgb32Pixels(image.getBounds());
        Stack2<PolarPoint> outline = ConvexHull.convexHull(image, argbPixels, backgroundArgb);
        EntryIterable<Point2> outline_;
        outline_ = densifyOutlineWide(outline);
        snapPoints(outline_, argbPixels, image.getWidth(), image.getHeight(), backgroundArgb);
        Point2[] result;

        result = collectUniquePoints(outline_, argbPixels, image.getWidth(), image.getHeight(), backgroundArgb,
                scaleFactor);

        return result;
    }

    /**
     * Returns every non-background pixel inside the square window around each inner point that
     * passes all three clearance tests. Windows of nearby points overlap, so one pixel can appear
     * several times in the result.
     */
    private static Point2[] collectEdgePoints(Point2[] innerPoints, RasterImage3 bitPixels, double percentage,
                                              int backgrdArgb, int scaleFactor) {
        int[] pixels = bitPixels.loadArgb32Pixels(bitPixels.getBounds());
        int width = bitPixels.getWidth();

        // The radius averages half of percentage percent of the width and half of percentage
        // percent of the height; width 200, height 100 and percentage 10 give (10 + 5) / 2 = 7
        // with integer division.
        int radius = (TypeHelper.toInt(width * (percentage / 100) / 2)
                + TypeHelper.toInt(bitPixels.getHeight() * (percentage / 100) / 2)) / 2;
        int left = 0, right = 0, top = 0, bottom = 0;
        EntryIterable<Point2> resultset = new EntryIterable<Point2>();
        for (Point2 e : innerPoints) {
            {
                // Single-element arrays carry computeBounds' four outputs back; the loops below
                // index pixels with them directly, so they must lie inside the image.
                int[] left_ = {left}, right_ = {right}, top_ = {top}, bottom_ = {bottom};
                GeometryHelper.computeBounds(e, width, bitPixels.getHeight(), radius,
                                left_, right_, top_, bottom_);
                left = left_[0];
                right = right_[0];
                top = top_[0];
                bottom = bottom_[0];
                for (int y = top; y <= bottom; y++) {
                    for (int x = left; x <= right; x++) {
                        // Background pixels are skipped before the costlier clearance tests.
                        if ((pixels[y * width + x] != backgrdArgb)) {
                            if (isValidPoint(bitPixels, backgrdArgb, scaleFactor, x, y, pixels))
                                resultset.addItem(new Point2(x, y));
                        }
                    }
                }
            }
        }
        return resultset.toArray(new Point2[] {});
    }

    /**
     * Checks horizontal, then vertical, then diagonal clearance, all with the same scaleFactor,
     * and stops at the first failure.
     */
    private static boolean isValidPoint(RasterImage3 bitPixels, int backgrdArgb, int scaleFactor, int x, int y,
                                        int[] pixels) {
        boolean result;
        result = hasHorizontalClearance(new Point2(x, y), pixels, bitPixels.getWidth(), backgrdArgb, scaleFactor);
        if (result) {
            result = hasVerticalClearance(new Point2(x, y), pixels, bitPixels.getWidth(), bitPixels.getHeight(),
                    backgrdArgb, scaleFactor);
            if (result) {
                result = hasDiagonalClearance(new Point2(x, y), pixels, bitPixels.getWidth(), bitPixels.getHeight(),
                        backgrdArgb, scaleFactor);
            }

        }
        return result;
    }

    /**
     * Turns the polar outline into Cartesian points, splits them at the centroid's x, densifies
     * each side, and pairs each left point with the right point findNearestY returns. Each pair
     * adds points at one quarter, one half and three quarters of the segment; left (10,20) and
     * right (50,40) give (30,30), (20,25) and (40,35). The list starts with the centroid.
     */
    private static EntryIterable<Point2> densifyOutline(Stack2<PolarPoint> outline) {
        Point2 ctr;
        EntryIterable<Point2> resultset;
        resultset = new EntryIterable<Point2>();
        {
            Iterator<PolarPoint> _i = outline.iterator();
            try {
                while (_i.hasNext()) {
                    PolarPoint o = _i.next();
                    {
                        resultset.addItem(o.getCartesian());
                    }
                }
            } finally {
                // Iterators that implement Disposable are released even if the loop throws.
                if (TypeHelper.isInstanceOf(_i, Disposable.class))
                    ((Disposable) _i).dispose();
            }
        }
        // The centroid is taken from the outline points alone, before any densification.
        ctr = GeometryHelper.centroid(resultset);
        @SuppressWarnings("unchecked")
        EntryIterable<Point2>[] left_ = new EntryIterable[] {null};
        @SuppressWarnings("unchecked")
        EntryIterable<Point2>[] right_ = new EntryIterable[] {null};
        GeometryHelper.splitByX(resultset, ctr.getX(), left_, right_);
        EntryIterable<Point2> left = left_[0], right = right_[0];

        // resultset is replaced here, so only the centroid and the points built from pairs are
        // returned, not the outline points themselves.
        resultset = new EntryIterable<Point2>();
        resultset.addItem(new Point2(ctr.getX(), ctr.getY()));

        // A second pass runs for a side still under 10 points; each pass turns n points into 2n -
        // 1, so 3 becomes 5 and then 9.
        insertMidpoints(left);
        if (left.size() < 10)
            insertMidpoints(left);

        insertMidpoints(right);
        if (right.size() < 10)
            insertMidpoints(right);

        {
            Iterator<Point2> _i = left.iterator();
            try {
                while (_i.hasNext()) {
                    {
                        Point2 leftX = _i.next();
                        // One right point may be matched to several left points, and right points
                        // never chosen contribute nothing.
                        Point2 rightX = GeometryHelper.findNearestY(leftX, right);

                        // Integer division truncates toward zero, so with non-negative coordinates
                        // each midpoint rounds down.
                        int midX = (rightX.getX() + leftX.getX()) / 2;
                        int _50l = (leftX.getX() + midX) / 2;
                        int _50r = (midX + rightX.getX()) / 2;

                        int midY = (rightX.getY() + leftX.getY()) / 2;
                        int _50u = (leftX.getY() + midY) / 2;
                        int _50d = (midY + rightX.getY()) / 2;

                        Point2 m = new Point2(midX, midY);
                        Point2 l = new Point2(_50l, _50u);
                        Point2 r = new Point2(_50r, _50d);
                        resultset.addItem(m);
                        resultset.addItem(l);
                        resultset.addItem(r);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(_i, Disposable.class))
                    ((Disposable) _i).dispose();
            }
        }
        return resultset;
    }

    /**
     * Sorts by y, then inserts the integer midpoint between each adjacent pair, so n points (n ≥
     * 2) become 2n - 1; null or lists with fewer than two points are left alone.
     */
    private static void insertMidpoints(EntryIterable<Point2> __set_to_move) {
        if (__set_to_move == null || __set_to_move.size() < 2)
            return; // invalid value passed

        // sort the points by y-value
        __set_to_move.sort(new AsyncComparer<Point2>() {
            @Override
            public int compare(Point2 a, Point2 b) {
                return IntFormatter.compare(a.getY(), b.getY());
            }
        });

        // i steps by two because each insert shifts the rest right. For [A,B,C], the midpoint of A
        // and B goes in at 1; B and C then sit at 2 and 3, and their midpoint goes in at 3, giving
        // [A,AB,B,BC,C]. size() is read on every pass, so the growing list is covered to its end.
        for (int i = 1; i < __set_to_move.size(); i++, i++) {
            int midY = (__set_to_move.get_Item(i - 1).getY() + __set_to_move.get_Item(i).getY()) / 2;
            int midX = (__set_to_move.get_Item(i - 1).getX() + __set_to_move.get_Item(i).getX()) / 2;
            __set_to_move.insertItem(i, new Point2(midX, midY));
        }
    }

    /**
     * Same outline, centroid and split steps as densifyOutline, but each left-right pair adds five
     * points on the horizontal line at the pair's mean y. These are the midpoint plus points a
     * quarter and a half of the way from each end towards it.
     */
    private static EntryIterable<Point2> densifyOutlineWide(Stack2<PolarPoint> outline) {
        Point2 ctr;
        EntryIterable<Point2> resultset;
        resultset = new EntryIterable<Point2>();
        {
            Iterator<PolarPoint> _i = outline.iterator();
            try {
                while (_i.hasNext()) {
                    PolarPoint o = _i.next();
                    {
                        resultset.addItem(o.getCartesian());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(_i, Disposable.class))
                    ((Disposable) _i).dispose();
            }
        }
        ctr = GeometryHelper.centroid(resultset);
        @SuppressWarnings("unchecked")
        EntryIterable<Point2>[] left_ = new EntryIterable[] {null};
        @SuppressWarnings("unchecked")
        EntryIterable<Point2>[] right_ = new EntryIterable[] {null};
        GeometryHelper.splitByX(resultset, ctr.getX(), left_, right_);
        EntryIterable<Point2> left = left_[0], right = right_[0];

        resultset = new EntryIterable<Point2>();
        resultset.addItem(new Point2(ctr.getX(), ctr.getY()));

        insertMidpoints(left);
        if (left.size() < 10)
            insertMidpoints(left);

        insertMidpoints(right);
        if (right.size() < 10)
            insertMidpoints(right);

        {
            Iterator<Point2> _i = left.iterator();
            try {
                while (_i.hasNext()) {
                    {
                        Point2 leftX = _i.next();
                        Point2 rightX = GeometryHelper.findNearestY(leftX, right);

                        int midX = (rightX.getX() + leftX.getX()) / 2;
                        int midY = (rightX.getY() + leftX.getY()) / 2;

                        // Example: left (10,20) and right (50,40) give midX 30, midY 30 and dl =
                        // dr = 20, so the x values are 30, 15, 20, 45 and 40, all at y 30.
                        int dl = midX - leftX.getX();
                        int dr = rightX.getX() - midX;
                        int _50l = leftX.getX() + dl / 4;
                        int _80l = leftX.getX() + dl / 2;
                        int _50r = rightX.getX() - dr / 4;
                        int _80r = rightX.getX() - dr / 2;

                        Point2 m = new Point2(midX, midY);
                        Point2 l = new Point2(_50l, midY);
                        Point2 l2 = new Point2(_80l, midY);
                        Point2 r = new Point2(_50r, midY);
                        Point2 r2 = new Point2(_80r, midY);

                        resultset.addItem(m);
                        resultset.addItem(l);
                        resultset.addItem(l2);
                        resultset.addItem(r);
                        resultset.addItem(r2);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(_i, Disposable.class))
                    ((Disposable) _i).dispose();
            }
        }
        return resultset;
    }

    /**
     * Replaces each point in place with the result of findNearestEdge; the list length does not
     * change.
     */
    private static void snapPoints(EntryIterable<Point2> points, int[] argbPixels, int width, int height,
                                   int backgrdArgb) {
        for (int i = 0; i < points.size(); i++) {
            points.set_Item(i, findNearestEdge(points.get_Item(i), argbPixels, width, height, backgrdArgb));
        }
    }

    /**
     * Returns the start point if it is already non-background. Otherwise it scans square windows
     * of growing radius and returns the first non-background pixel in row-major order (top row
     * first, left to right) in the smallest window that holds one. The start point must lie inside
     * the image, since it indexes the pixel array directly.
     */
    private static Point2 findNearestEdge(Point2 startPoint, int[] argbPixels, int width, int height,
                                          int backgrdArgb) {
        if ((argbPixels[(startPoint.getY() * width) + startPoint.getX()] != backgrdArgb))
            return startPoint;

        int i = 1;
        int left = 0, right = 0, top = 0, bottom = 0;
        boolean flag = true;

        // Each pass rescans the whole window, including rows already checked at smaller radii.
        while (flag) {
            int[] left_ = {left}, right_ = {right}, top_ = {top}, bottom_ = {bottom};
            GeometryHelper.computeBounds(startPoint, width, height, i, left_, right_, top_, bottom_);
            left = left_[0];
            right = right_[0];
            top = top_[0];
            bottom = bottom_[0];

            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    if (argbPixels[y * width + x] != backgrdArgb)
                        return new Point2(x, y);
                }
            }

            i++;
            // stop once the search square covers the whole image
            if ((startPoint.getX() + i >= width) && (startPoint.getX() - i < 0) && (startPoint.getY() + i >= height)
                    && (startPoint.getY() - i < 0)) {
                flag = false;
            }
        }

        // Reached only when no window held a non-background pixel, so the returned point is still
        // on background.
        return startPoint;
    }

    /**
     * Traces from every source point and returns the collected points without duplicates.
     */
    private static Point2[] collectUniquePoints(EntryIterable<Point2> sourcePoints, int[] argbPixels, int width,
                                                int height, int backgroundArgb, int scaleFactor) {
        // Each traceFromPoint call appends to this shared list and skips points already in it, so
        // later source points build on the results of earlier ones.
        EntryIterable<Point2> innerPoints = new EntryIterable<Point2>();
        for (int i = 0; i < sourcePoints.size(); i++) {
            traceFromPoint(sourcePoints.get_Item(i), argbPixels, width, height, backgroundArgb, innerPoints, scaleFactor);
        }

        // Keeps the first occurrence of each point in its original order, checking containsItem
        // against the growing result.
        EntryIterable<Point2> resultset = new EntryIterable<Point2>();
        Iterator<Point2> iterator = innerPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 element = iterator.next();
                if (!resultset.containsItem(element)) {
                    resultset.addItem(element);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Point2[] result = {};
        result = resultset.toArray(result);
        return result;
    }

    // this method traces the contour of a specified image beginning from a known
    // point
    private static void traceFromPoint(Point2 ctr, int[] argbPixels, int width, int height, int backgrdArgb,
                                       EntryIterable<Point2> innerPoints, int scaleFactor) {
        // ne holds the points found by this call; they are merged into innerPoints only at the
        // end.
        EntryIterable<Point2> ne;
        int i = 0;
        // collectUniquePoints always passes a list, so this branch is not taken from there; a list
        // created here is local to this call.
        if (innerPoints == null)
            innerPoints = new EntryIterable<Point2>();
        ne = new EntryIterable<Point2>();
        // Ring index i starts at 0 and grows, and sampleAround supplies the sample points for each
        // i. The search stops after the first i whose samples yield at least one new point, or
        // when sampleAround returns an empty set.
        while (true) {
            EntryIterable<Point2> set;
            set = GeometryHelper.sampleAround(ctr, width, height, i, scaleFactor);
            Iterator<Point2> iterator = set.iterator();
            try {
                while (iterator.hasNext()) {
                    Point2 elem = iterator.next();
                    EntryIterable<Point2> fill = null;
                    int startX, pattern_size;
                    boolean patternsuccess;

                    int[] startX_ = {0}, pattern_size_ = {0};
                    // A sample counts only if its horizontal run of non-background pixels reaches
                    // the width threshold on both sides; the run's start and length then bound the
                    // vertical scans.
                    patternsuccess = scanHorizontalSpan(elem, argbPixels, width, backgrdArgb, scaleFactor, startX_,
                            pattern_size_);
                    startX = startX_[0];
                    pattern_size = pattern_size_[0];

                    if (patternsuccess) {
                        // the point lies inside an object, collect the runs around it
                        fill = scanHorizontalRuns(argbPixels, width, height, backgrdArgb, startX, pattern_size,
                                elem, scaleFactor);
                    }

                    if (fill != null && !fill.isEmpty()) {
                        // The middle of the horizontal run on the sample's row; with startX 40 and
                        // pattern_size 21 it is x = 50.
                        Point2 fillstart = new Point2(startX + (pattern_size / 2), elem.getY());

                        // limit for fill routine
                        EntryIterable<Point2> limit = new EntryIterable<Point2>();
                        // Asks findNearestX for the candidate nearest the sample and the one
                        // nearest the run middle, skipping those in limit. A candidate not yet in
                        // innerPoints or ne is recorded and ends this loop; a known one goes into
                        // limit. The loop also ends once limit holds as many entries as fill, and
                        // both lookups may add the same point, so this compares entry counts.
                        while (limit.size() < fill.size()) {
                            boolean todo = false;
                            {
                                Point2 fillEnd = GeometryHelper.findNearestX(elem, fill, limit);

                                if (!innerPoints.containsItem(fillEnd) && !ne.containsItem(fillEnd)) {
                                    ne.addItem(fillEnd);
                                    todo = true;
                                } else {
                                    limit.addItem(fillEnd);
                                }

                                fillEnd = GeometryHelper.findNearestX(fillstart, fill, limit);
                                if (!innerPoints.containsItem(fillEnd) && !ne.containsItem(fillEnd)) {
                                    ne.addItem(fillEnd);// prevent duplicates
                                    todo = true;
                                } else {
                                    limit.addItem(fillEnd);
                                }
                            }
                            if (todo)
                                break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            // Every sample of the ring is processed before this check, so one ring can add up to
            // two points per sample.
            if (!ne.isEmpty())
                break;

            if (set.isEmpty())
                break;
            i++;
        }
        innerPoints.addRange(ne);
    }

    /**
     * For each column of the run [x0, x0 + size) on the base row, takes the vertical run through
     * that pixel and keeps its middle if it passes the height threshold. Each middle then goes
     * through addCandidate, and the accepted points come back as a new list, empty rather than
     * null when none pass.
     */
    private static EntryIterable<Point2> scanHorizontalRuns(int[] argbPixels, int width, int height,
                                                            int backgrdArgb, int x0, int size, Point2 basePoint, int scaleFactor) {
        EntryIterable<Point2> pool = new EntryIterable<Point2>();
        EntryIterable<Point2> innerPoints = new EntryIterable<Point2>();
        EntryIterable<Point2> resultset = new EntryIterable<Point2>();
        // delta is half the width threshold: width 400 and scaleFactor 5 give 20, then 10.
        int delta = (int) TypeHelper.toInt((width * scaleFactor) / 100d) / 2;
        int x1 = x0 + size;

        // get all span horizontal runs
        for (int x = x0; x < x1; x++) {
            Point2 e = new Point2(x, basePoint.getY());
            int start;
            int size_;

            int[] start_ = {0}, size__ = {0};
            boolean success = scanVerticalSpan(e, argbPixels, width, height, backgrdArgb, scaleFactor, start_, size__);
            start = start_[0];
            size_ = size__[0];
            if (success) {
                // The vertical middle is start + size / 2; a pixel at y 50 with 10 pixels above
                // and 20 below gives start 40, size 31 and y 55.
                pool.addItem(new Point2(e.getX(), start + (size_ / 2)));
            }
        }

        // check fall-off by x-delta
        Iterator<Point2> iterator = pool.iterator();
        try {
            while (iterator.hasNext()) {
                Point2 out = iterator.next();

                addCandidate(argbPixels, width, height, backgrdArgb, out.getX(), out.getY(), delta, scaleFactor,
                        innerPoints);

            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (!innerPoints.isEmpty())
            resultset.addRange(innerPoints);
        return resultset;
    }

    /**
     * Accepts (x, y) when its horizontal run meets the width threshold with at least delta pixels
     * to the left and delta - 1 to the right. For scaleFactor above 2, the point must also pass
     * the diagonal test at half the scaleFactor.
     */
    private static void addCandidate(int[] argbPixels, int width, int height, int backgrdArgb, int x,
                                     int y, int delta, int scaleFactor, EntryIterable<Point2> innerPoints) {
        Point2 out = new Point2(x, y);

        int startX, pattern_size;
        boolean patternsuccess;

        int[] startX_ = {0}, pattern_size_ = {0};
        patternsuccess = scanHorizontalSpan(out, argbPixels, width, backgrdArgb, scaleFactor, startX_, pattern_size_);
        startX = startX_[0];
        pattern_size = pattern_size_[0];

        // x - startX equals the left count, and startX + pattern_size - x equals the right count
        // plus one.
        if (patternsuccess && (((x - startX) >= delta) && (((startX + pattern_size) - x) >= delta))) {
            // For scaleFactor 2 or less the diagonal test is skipped; at 5 it runs with 2, since
            // integer division truncates.
            if (scaleFactor > 2) // test for diagonal fall-off value only if scale factor is high enough
            {
                if (hasDiagonalClearance(out, argbPixels, width, height, backgrdArgb, scaleFactor / 2))
                    innerPoints.addItem(out);
            } else {
                innerPoints.addItem(out);
            }

        }
    }

    /**
     * Counts consecutive non-background pixels left and right of the base pixel, without testing
     * the base pixel itself and without a length cap, until background or the image edge ends each
     * side. It succeeds when both counts reach width * scaleFactor / 100, reporting startX as x
     * minus the left count and the length as left + 1 + right. On failure both outputs stay -1.
     */
    private static boolean scanHorizontalSpan(Point2 basePoint, int[] argbPixels, int width, int backgroundArgb,
                                              int scaleFactor, int[] startX_, int[] pattern_size_) {
        startX_[0] = -1;
        pattern_size_[0] = -1;

        // Example: width 400 and scaleFactor 5 need 20 per side; counts of 25 and 30 succeed with
        // startX = x - 25 and length 56. A threshold of 0 lets every point pass.
        int maxCnt = TypeHelper.toInt((width * scaleFactor) / 100d);

        int lmin = 0, rmin = 0;
        boolean lminmax_f = true, rminmax_f = true;
        int x = basePoint.getX(), y = basePoint.getY();

        // count non-background pixels in each direction
        for (int dx = 1; (((x + dx) < width) || ((x - dx) >= 0)) && (lminmax_f || rminmax_f); dx++) {
            if (lminmax_f) {
                // go left
                if ((x - dx) >= 0) {
                    if (argbPixels[(y * width) + x - dx] != backgroundArgb) {
                        lmin++;
                    } else
                        lminmax_f = false;
                } else
                    lminmax_f = false;
            }
            if (rminmax_f) {
                // go right
                if ((x + dx) < width) {
                    if (argbPixels[(y * width) + x + dx] != backgroundArgb) {
                        rmin++;
                    } else
                        rminmax_f = false;
                } else
                    rminmax_f = false;
            }
        }

        boolean result = ((lmin >= maxCnt) && (rmin >= maxCnt));
        if (result) {
            startX_[0] = (basePoint.getX() - lmin);
            pattern_size_[0] = lmin + 1 + rmin;
        }

        return result;
    }

    /**
     * Vertical counterpart of scanHorizontalSpan using height: startX_ receives the top y of the
     * run (y minus the upward count) and pattern_size_ receives its length.
     */
    private static boolean scanVerticalSpan(Point2 basePoint, int[] argbPixels, int width, int height,
                                            int backgroundArgb, int scaleFactor, int[] startX_, int[] pattern_size_) {
        startX_[0] = -1;
        pattern_size_[0] = -1;

        int maxCnt = TypeHelper.toInt((height * scaleFactor) / 100d);

        int lmin = 0, rmin = 0;
        boolean lminmax_f = true, rminmax_f = true;
        int x = basePoint.getX(), y = basePoint.getY();

        // count non-background pixels upwards and downwards
        for (int dx = 1; (((y + dx) < height) || ((y - dx) >= 0)) && (lminmax_f || rminmax_f); dx++) {
            if (lminmax_f) {
                // go up
                if ((y - dx) >= 0) {
                    if (argbPixels[((y - dx) * width) + x] != backgroundArgb) {
                        lmin++;
                    } else
                        lminmax_f = false;
                } else
                    lminmax_f = false;
            }
            if (rminmax_f) {
                // go down
                if ((y + dx) < height) {
                    if (argbPixels[((y + dx) * width) + x] != backgroundArgb) {
                        rmin++;
                    } else
                        rminmax_f = false;
                } else
                    rminmax_f = false;
            }
        }

        boolean result = ((lmin >= maxCnt) && (rmin >= maxCnt));
        if (result) {
            startX_[0] = (basePoint.getY() - lmin);
            pattern_size_[0] = lmin + 1 + rmin;
        }

        return result;
    }

    /**
     * Test for diagonal fall-off value
     */
    private static boolean hasDiagonalClearance(Point2 out, int[] argbPixels, int width, int height,
                                                int backgrdArgb, int scaleFactor) {
        // MathUtils.combine merges the height and width thresholds into the single limit that all
        // four diagonals must reach.
        int max_dx = MathUtils.combine(TypeHelper.toInt((height * scaleFactor) / 100d),
                TypeHelper.toInt((width * scaleFactor) / 100d));
        // Unlike the horizontal and vertical clearance tests, these counts have no cap and no
        // allowance for the image edge. A point fewer than max_dx pixels diagonally from a border
        // therefore fails, unless max_dx is 0.
        int _7_lmin = 0, _1_rmin = 0, _5_lmin = 0, _3_rmin = 0;
        boolean _7_lmax_f = true, _1_lmax_f = true, _5_rmax_f = true, _3_rmax_f = true;
        int y = out.getY(), x = out.getX();

        // count non-background pixels along the diagonals
        for (int dx = 1; (((y + dx) < height) || ((y - dx) >= 0) || ((x + dx) < width) || ((x - dx) >= 0))
                && (_7_lmax_f || _1_lmax_f || _5_rmax_f || _3_rmax_f); dx++) {
            if (_7_lmax_f) {
                // go up and left
                if (((y - dx) >= 0)) {
                    if ((x - dx) >= 0) {
                        if (argbPixels[((y - dx) * width) + (x - dx)] != backgrdArgb) {
                            _7_lmin++;
                        } else
                            _7_lmax_f = false;
                    } else
                        _7_lmax_f = false;
                } else
                    _7_lmax_f = false;
            }

            if (_1_lmax_f) {
                // go up and right
                if (((y - dx) >= 0)) {
                    if (((x + dx) < width)) {
                        if (argbPixels[((y - dx) * width) + (x + dx)] != backgrdArgb) {
                            _1_rmin++;
                        } else
                            _1_lmax_f = false;
                    } else
                        _1_lmax_f = false;
                } else
                    _1_lmax_f = false;
            }

            if (_5_rmax_f) {
                // go down and left
                if (((y + dx) < height)) {
                    if ((x - dx) >= 0) {
                        if (argbPixels[((y + dx) * width) + (x - dx)] != backgrdArgb) {
                            _5_lmin++;
                        } else
                            _5_rmax_f = false;
                    } else
                        _5_rmax_f = false;
                } else
                    _5_rmax_f = false;
            }

            if (_3_rmax_f) {
                // go down and right
                if (((y + dx) < height)) {
                    if (((x + dx) < width)) {
                        if (argbPixels[((y + dx) * width) + (x + dx)] != backgrdArgb) {
                            _3_rmin++;
                        } else
                            _3_rmax_f = false;
                    } else
                        _3_rmax_f = false;
                } else
                    _3_rmax_f = false;
            }
        }

        // Passes only when all four diagonal runs reach max_dx.
        return ((_7_lmin >= max_dx) && (_3_rmin >= max_dx) && (_5_lmin >= max_dx) && (_1_rmin >= max_dx));
    }

    /**
     * Test for horizontal falloff value
     */
    private static boolean hasHorizontalClearance(Point2 out, int[] bitPixels, int width, int backgrdArgb,
                                                  int scaleFactor) {
        // max_dx is also the loop cap, so neither count exceeds it; width 200 and scaleFactor 5
        // give 10.
        int max_dx = (int) TypeHelper.toInt((width * scaleFactor) / 100d);
        int lmin = 0, rmin = 0;
        boolean lminmax_f = true, rminmax_f = true;
        int y = out.getY(), x = out.getX();

        // count non-background pixels in each direction
        for (int dx = 1; (((x + dx) < width) || ((x - dx) >= 0)) && (dx <= max_dx) && (lminmax_f || rminmax_f);
             dx++) {
            if (lminmax_f) {
                // go left
                if ((x - dx) >= 0) {
                    if (bitPixels[(y * width) + x - dx] != backgrdArgb) {
                        lmin++;
                    } else
                        lminmax_f = false;
                } else
                    lminmax_f = false;
            }
            if (rminmax_f) {
                // go right
                if ((x + dx) < width) {
                    if (bitPixels[(y * width) + x + dx] != backgrdArgb) {
                        rmin++;
                    } else
                        rminmax_f = false;
                } else
                    rminmax_f = false;
            }
        }

        // Each side passes if its run reached max_dx or ran to the image edge. At x = 4 with only
        // non-background pixels to the left, lmin is 4 and x - lmin = 0, so the left side passes
        // even though 4 < 10.
        return ((lmin >= max_dx || (x - lmin) <= 0) && (rmin >= max_dx || (x + rmin) >= width - 1));
    }

    /**
     * Vertical twin of hasHorizontalClearance, with the threshold taken from height: a side passes
     * when its run reaches max_dx or touches row 0 or row height - 1.
     */
    private static boolean hasVerticalClearance(Point2 out, int[] bitPixels, int width, int height,
                                                int backgrdArgb, int scaleFactor) {
        int max_dx = (int) TypeHelper.toInt((height * scaleFactor) / 100d);
        int lmin = 0, rmin = 0;
        boolean lminmax_f = true, rminmax_f = true;

        int y = out.getY(), x = out.getX();

        // count non-background pixels upwards and downwards
        for (int dx = 1; (((y + dx) < height) || ((y - dx) >= 0)) && (dx <= max_dx) && (lminmax_f || rminmax_f);
             dx++) {
            if (lminmax_f) {
                // go up
                if ((y - dx) >= 0) {
                    if (bitPixels[((y - dx) * width) + x] != backgrdArgb) {
                        lmin++;
                    } else
                        lminmax_f = false;
                } else
                    lminmax_f = false;
            }
            if (rminmax_f) {
                // go down
                if ((y + dx) < height) {
                    if (bitPixels[((y + dx) * width) + x] != backgrdArgb) {
                        rmin++;
                    } else
                        rminmax_f = false;
                } else
                    rminmax_f = false;
            }
        }

        // A threshold of 0 skips the loop, leaves both counts at 0 and so passes every point.
        return ((lmin >= max_dx || (y - lmin) <= 0) && (rmin >= max_dx || (y + rmin) >= height - 1));
    }

    //endregion
}
