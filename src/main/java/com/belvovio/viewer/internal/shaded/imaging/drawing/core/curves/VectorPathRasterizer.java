/*
 * Turns a vector path record into an anti-aliased 8-bit mask sized to the path's pixel bounding
 * box. The constructor does all the setup once. buildContours groups knot records into closed
 * contours, and buildSegments turns consecutive knots into cubic Bezier segments with cached
 * bounds and per-axis data. buildScanlines then uses collectCandidates and intersectSegments to
 * intersect the path with each pixel row and column across its bounds, filling edgePoints,
 * scanlines and the clip bounds. renderMask reads that shared state: fillEdges paints edge pixels
 * with coverage from computeCoverage and computeTangent, and the optional fill pass uses isInside
 * parity tests to fill gaps between edge pixels on each row.
 */
package com.belvovio.viewer.internal.shaded.imaging.drawing.core.curves;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.SortedDictionary2;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.dictionaries.values.IndexedValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.LengthRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry.segment.BezierSegment;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The Vector raster.
 */
public class VectorPathRasterizer {
    /**
     * Record whose child records supply the knots; it is read only by buildContours during
     * initialize.
     */
    private final PropertyRecord pathResource;
    /**
     * Edge pixels by row: maps a pixel y to a sorted map from pixel x to the edgePoints key that
     * produced that pixel; renderMask walks each row's x keys in ascending order to find gaps.
     */
    private final Dictionary2<Integer, SortedDictionary2<Integer, Double>> scanlines;
    /**
     * Every distinct intersection kept by buildScanlines, in path units, sorted by key, which
     * intersectSegments forms as a hit position plus a segment index. fillEdges and computeTangent
     * treat the n-th key and the n-th value as the same entry.
     */
    private final SortedDictionary2<Double, PointF2> edgePoints;
    /**
     * Path units per pixel along x: dividing a path coordinate by it gives a pixel coordinate, and
     * intersectSegments multiplies pixel coordinates by it.
     */
    private double scaleX;
    /**
     * Path units per pixel along y, used the same way as scaleX.
     */
    private double scaleY;
    /**
     * Cubic segments of all contours in build order; a segment's index is also its index in
     * xBounds and yBounds and the integer added to its intersection keys.
     */
    private BezierSegment[] segments;
    /**
     * Box around each segment's four points, keyed by the segment instance; intersectSegments uses
     * it to skip segments a test line cannot meet.
     */
    private Dictionary2<BezierSegment, RectangleF2> segmentBounds;
    /**
     * Per-segment results of CurveMath.computeAxisValues for the x components, parallel to
     * segments.
     */
    private double[][] xBounds;
    /**
     * Per-segment results of CurveMath.computeAxisValues for the y components, parallel to
     * segments.
     */
    private double[][] yBounds;
    /**
     * Pixel box of all edge pixels, set at the end of buildScanlines; its size is the mask size
     * and its origin is subtracted from each pixel written. The getter and setter copy it, so
     * callers cannot change it.
     */
    private Rectangle2 clipBounds = new Rectangle2();

    /**
     * Validates the arguments, derives the scale factors and builds all edge data at once, so the
     * public methods work on state fixed here.
     */
    public VectorPathRasterizer(PropertyRecord pathResource, int width, int height) {
        if (pathResource == null)
            throw new ArgumentNullException2("vectorPathResource", "Argument 'vectorPathResource' must be not NULL.");

        // Both dimensions must lie in 1..65535, and this is checked before any scale is computed.
        if (width <= 0 || height <= 0 || width > 65535 || height > 65535)
            throw new ArgumentOutOfRangeException2(Strings.format("Argument 'imageWidth' and 'imageHeight' must be between 0 and {0}.", new Object[]{65535}));

        this.scanlines = new Dictionary2<Integer, SortedDictionary2<Integer, Double>>();
        this.edgePoints = new SortedDictionary2<Double, PointF2>();
        this.pathResource = pathResource;
        // Example: width 101 gives 16776960 / 100 = 167769.6 path units per pixel, so a path x of
        // 8388480 maps to pixel 50.
        this.scaleX = 16776960.0 / (width - 1);
        this.scaleY = 16776960.0 / (height - 1);

        // Must run after the scales and collections are set, since each build step reads them.
        this.initialize();
    }

    /**
     * Gets the clip bounds.
     *
     * @return The clip bounds.
     */
    public final Rectangle2 getClipBounds() {
        return clipBounds.copy();
    }

    /**
     * Sets clip bounds.
     *
     * @param value The value.
     */
    private void setClipBounds(Rectangle2 value) {
        this.clipBounds = value.copy();
    }

    /**
     * Even-odd test in pixel coordinates: counts where a line from a start point at negative
     * coordinates, derived from the clip size, to (x, y) meets the path; an odd count means
     * inside.
     */
    public final boolean isInside(double x, double y) {
        Dictionary2<Double, PointF2> e = intersectSegments(-getClipBounds().getWidth() / 2, -getClipBounds().getHeight(), x, y);

        // An even count is retried from a second start point, so a point that either line reports
        // as odd counts as inside; for example, counts of 2 and then 3 give true.
        if (e.size() % 2 != 1)
            e = intersectSegments(-getClipBounds().getWidth(), -getClipBounds().getHeight() / 2, x, y);

        return (e.size() % 2 == 1);
    }

    public final byte[] renderMask(boolean fill) {
        // One byte per pixel of the clip box, row-major with the clip width as stride, all zero
        // before painting.
        final byte[] data = new byte[getClipBounds().getWidth() * getClipBounds().getHeight()];
        // Edges are painted first, so the fill below only adds full-coverage pixels between them.
        fillEdges(data);
        if (fill) {
            // Each row's edge x values come in ascending order, and only runs between two
            // consecutive edge pixels are considered.
            for (KeyValuePair2<Integer, SortedDictionary2<Integer, Double>> kv : this.scanlines) {
                int currentY = kv.getKey();
                int previousX = -1;
                boolean initialized = false;

                for (KeyValuePair2<Integer, Double> kv2 : kv.getValue()) {
                    final int currentX = kv2.getKey();

                    // A run is filled only when at least one pixel lies between two edges and both
                    // its first and last pixels test inside; for example, edges at x 10 and 15
                    // test 11 and 14 and then fill 11 through 14.
                    if (initialized && currentX - previousX > 1)
                        if (isInside(previousX + 1, currentY) && isInside(currentX - 1, currentY))
                            for (int x = previousX + 1; x < currentX; x++)
                                setPixel(data, x - getClipBounds().getX(), currentY - getClipBounds().getY(), 0x00ff);

                    // The first edge on a row only starts tracking, so nothing to its left is
                    // filled.
                    previousX = currentX;
                    initialized = true;
                }
            }
        }

        return data;
    }


    /**
     * Builds the contours from the given vector record.
     *
     * @param vectorRecord The vector record.
     * @return Contours.
     */
    @SuppressWarnings("unchecked")
    private static ItemList<Point2[][]> buildContours(PropertyRecord vectorRecord) {
        // Finished contours, each an array of knots.
        final ItemList<Point2[][]> contours = new ItemList<Point2[][]>();
        // Knots gathered since the last length record; buildSegments reads each knot as at least
        // three points.
        final ItemList<Point2[]> currKnots = new ItemList<Point2[]>();

        for (Record m : vectorRecord.getRecords()) {
            final BezierKnotRecord knotRecord = TypeHelper.asType(m, BezierKnotRecord.class);

            if (knotRecord != null)
                currKnots.addItem(knotRecord.getKnots());
            else {
                // A length record closes the pending knots into a contour; one that arrives with
                // no knots pending is ignored, so consecutive length records add no empty
                // contours.
                if (TypeHelper.isType(m, LengthRecord.class) && currKnots.size() > 0) {
                    contours.addItem(currKnots.toArray(new Point2[0][]));
                    currKnots.clear();
                }
            }
        }

        // The trailing knots become the last contour even when there are none; an empty contour
        // yields no segments in buildSegments.
        contours.addItem(currKnots.toArray(new Point2[0][0]));
        return contours;
    }

    /**
     * Calculates offset for the given sign.
     *
     * @param x Value.
     * @param sign Sign.
     * @return Value for the given sign.
     */
    private static double computeOffset(double x, double sign) {
        // Example: x = 3.2 gives 3 - 3.2 + 0.5 = 0.3 for a positive sign and 3.2 - 3 + 0.5 = 0.7
        // for a negative one; for any x the result lies in 0..1, and the two signs sum to 1.
        if (sign > 0)
            return MathOps.roundHalfEven(x) - x + 0.5;

        if (sign < 0)
            return x - MathOps.roundHalfEven(x) + 0.5;
        
        // A zero sign gives no offset, so that axis adds nothing to the coverage.
        return 0;
    }

    /**
     * Calculates the pixel coverage weights.
     *
     * @param deltaX Edge deltaX.
     * @param deltaY Edge deltaY.
     * @param weightX Weight X.
     * @param weightY Weight Y.
     */
    private static void computeWeights(double deltaX, double deltaY, double[] weightX, double[] weightY) {
        final double absDeltaX = MathOps.abs(deltaX);
        final double absDeltaY = MathOps.abs(deltaY);

        // The weights always sum to 1, and the axis with the larger delta gets at least 0.5; for
        // example, deltaX 1 and deltaY 3 give weightX 1/6 and weightY 5/6.
        if (absDeltaY > absDeltaX) {
            weightX[0] = MathOps.abs(absDeltaX / absDeltaY) / 2;
            weightY[0] = 1.0 - weightX[0];
        } else {
            if (absDeltaY < absDeltaX) {
                weightY[0] = MathOps.abs(absDeltaY / absDeltaX) / 2;
                weightX[0] = 1.0 - weightY[0];
            } else {
                // Equal magnitudes, including both zero, split evenly.
                weightX[0] = 0.5;
                weightY[0] = 0.5;
            }
        }
    }

    /**
     * Calculates the segment bounds.
     *
     * @param segment Bezier segment.
     * @return Bounds.
     */
    private static RectangleF2 computeBounds(BezierSegment segment) {
        // All four control points are used, so the box contains the whole curve but can be larger
        // than it.
        final float minY = MathOps.min(segment.getStartPoint().getY(), MathOps.min(segment.getControlPoint1().getY(), MathOps.min(segment.getControlPoint2().getY(), segment.getEndPoint().getY())));
        final float maxY = MathOps.max(segment.getStartPoint().getY(), MathOps.max(segment.getControlPoint1().getY(), MathOps.max(segment.getControlPoint2().getY(), segment.getEndPoint().getY())));
        final float minX = MathOps.min(segment.getStartPoint().getX(), MathOps.min(segment.getControlPoint1().getX(), MathOps.min(segment.getControlPoint2().getX(), segment.getEndPoint().getX())));
        final float maxX = MathOps.max(segment.getStartPoint().getX(), MathOps.max(segment.getControlPoint1().getX(), MathOps.max(segment.getControlPoint2().getX(), segment.getEndPoint().getX())));
        // The rectangle takes its X and width from the Y components and its Y and height from the
        // X components; intersectSegments and the corner join in collectCandidates read points
        // with the same swap.
        return new RectangleF2(minY, minX, maxY - minY, maxX - minX);
    }

    /**
     * Draws the edge pixels with their anti-aliased coverage.
     *
     * @param pixelData Pixel data.
     */
    private void fillEdges(byte[] pixelData) {
        // Edge points are visited in key order, and each is paired with the next, the last
        // wrapping back to the first.
        final int lastIndex = edgePoints.getKeyCollection().size();

        for (int n = 0; n < lastIndex; n++) {
            final double currEdgePos = edgePoints.getKeyCollection().get_Item(n);
            final double nextEdgePos;

            if (n == lastIndex - 1)
                nextEdgePos = edgePoints.getKeyCollection().get_Item(0);
            else
                nextEdgePos = edgePoints.getKeyCollection().get_Item(n + 1);

            // Both points are in path units; the divisions below bring them to pixel units.
            final PointF2 prevPoint = edgePoints.get_Item(currEdgePos).copy();
            final PointF2 nextPoint = edgePoints.get_Item(nextEdgePos).copy();
            final double xc = prevPoint.getX() / scaleX;
            final double yc = prevPoint.getY() / scaleY;
            final double xn = nextPoint.getX() / scaleX;
            final double yn = nextPoint.getY() / scaleY;
            final double xcr = MathOps.roundHalfEven(xc);
            final double ycr = MathOps.roundHalfEven(yc);
            // When the step to the next point is flat along either axis, the pixel gets full
            // coverage and no tangent is computed.
            if (CurveMath.isEqual(xc, xn) || CurveMath.isEqual(yc, yn)) {
                setPixel(pixelData, TypeHelper.toInt32(xcr - getClipBounds().getX()), TypeHelper.toInt32(ycr - getClipBounds().getY()), 0x00ff);
                continue;
            }
            final PointF2 tangentPoint = new PointF2();
            final PointF2[] tangent = {tangentPoint};
            // n is passed as the edge index, which matches the n-th key used here to the n-th
            // value that computeTangent reads.
            byte fillCoverage = computeCoverage(prevPoint.copy(), n, tangent);
            // Copies the computed tangent into tangentPoint, which the neighbour writes below
            // read.
            tangent[0].copyTo(tangentPoint);
            // Java bytes hold values above 127 as negative numbers; masking with 0xff restores the
            // 0..255 coverage.
            setPixel(pixelData, TypeHelper.toInt32(xcr - getClipBounds().getX()), TypeHelper.toInt32(ycr - getClipBounds().getY()), fillCoverage & (int) 0x00ff);

            // An empty tangent, as computeCoverage sets for corners, means only the edge pixel
            // itself is painted.
            if (!tangentPoint.isEmpty()) {
                double xct = MathOps.roundHalfEven(tangentPoint.getX());
                double yct = MathOps.roundHalfEven(tangentPoint.getY());

                // The neighbour along x on the same row receives the remaining coverage, for
                // example 255 - 119 = 136 when the edge pixel got 119.
                if (!CurveMath.isEqual(xct, xcr)) {
                    setPixel(pixelData, TypeHelper.toInt32(xct - getClipBounds().getX()), TypeHelper.toInt32(ycr - getClipBounds().getY()), (int) 0x0ff - (fillCoverage & (int) 0x00ff));
                }

                // Likewise the neighbour in the same column receives the remainder when the
                // rounded tangent lies on another row.
                if (!CurveMath.isEqual(yct, ycr)) {
                    setPixel(pixelData, TypeHelper.toInt32(xcr - getClipBounds().getX()), TypeHelper.toInt32(yct - getClipBounds().getY()), (int) 0x0ff - (fillCoverage & (int) 0x00ff));
                }
            }
        }
    }

    /**
     * Sets the pixel value if the pixel lies within the clip bounds.
     *
     * @param pixelData Pixel data.
     * @param x Pixel position.
     * @param y Pixel position.
     * @param value Pixel value.
     */
    private void setPixel(byte[] pixelData, int x, int y, double value) {
        // x and y are relative to the clip origin; pixels outside the clip box are dropped without
        // error.
        if (x < 0 || y < 0 || x >= getClipBounds().getWidth() || y >= getClipBounds().getHeight())
            return;

        // The value is rounded half-even and clamped to 0..255, so 300.4 becomes 255 and -3
        // becomes 0.
        final double roundedValue = MathOps.roundHalfEven(value);
        final double clippedValue = roundedValue < 0 ? 0.0 : roundedValue;
        final double finalValue = clippedValue > 0x00ff ? 0x00ff : clippedValue;
        final int lineSpan = getClipBounds().getWidth();
        final int pos = y * lineSpan + x;

        // A pixel already set is always overwritten, even by a lower value, so later writes win.
        // An unset pixel is written only for values of at least 10, so 7 leaves a zero pixel at
        // zero but replaces 200 with 7.
        if ((pixelData[pos] & (int) 0x00ff) != 0) {
            pixelData[pos] = TypeHelper.toByte(finalValue);
        } else {
            if (finalValue >= 10.0) {
                pixelData[pos] = TypeHelper.toByte(finalValue);
            }
        }
    }

    /**
     * Initializes the vector raster by creating scanline data of the path resource.
     */
    private void initialize() {
        /* 1. Extract Bezier segments */
        final ItemList<Point2[][]> contours = buildContours(this.pathResource);
        RectangleF2 vectorSelectionBounds = new RectangleF2();
        // buildSegments returns the path's pixel bounds through this one-element array, which is
        // copied back before use.
        final RectangleF2[] boundsRef = {vectorSelectionBounds};
        this.buildSegments(contours, boundsRef);
        boundsRef[0].copyTo(vectorSelectionBounds);

        /* 3. Create scanlines */
        this.buildScanlines(vectorSelectionBounds.copy());
    }

    /**
     * Turns each contour into closed cubic segments. Each segment runs from point 1 of the
     * previous knot to point 1 of the current knot, with point 2 of the previous knot and point 0
     * of the current knot as controls.
     */
    private void buildSegments(ItemList<Point2[][]> contours, RectangleF2[] vectorSelectionBounds) {
        this.segmentBounds = new Dictionary2<BezierSegment, RectangleF2>();
        // Untyped lists collect segments and axis data in the same order and become the parallel
        // arrays once every contour is processed.
        final ItemList tempSegments = new ItemList();
        final ItemList tempXRanges = new ItemList(), tempYRanges = new ItemList();
        // Seeded with the largest float position and a negative size before each segment's box is
        // merged in by union.
        vectorSelectionBounds[0] = new RectangleF2(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);

        for (Point2[][] contour : contours) {
            for (int j = 0; j < contour.length; j++) {
                // j == 0 wraps to the last knot and closes the contour; a one-knot contour yields
                // a single segment from that knot back to itself.
                final Point2[] previousKnot = (j == 0) ? contour[contour.length - 1] : contour[j - 1];
                final Point2[] currentKnot = contour[j];
                BezierSegment segment = new BezierSegment(
                        Point2.toPointF(new Point2(previousKnot[1].getX(), previousKnot[1].getY())).copy(),
                        Point2.toPointF(new Point2(previousKnot[2].getX(), previousKnot[2].getY())).copy(),
                        Point2.toPointF(new Point2(currentKnot[0].getX(), currentKnot[0].getY())).copy(),
                        Point2.toPointF(new Point2(currentKnot[1].getX(), currentKnot[1].getY())).copy());

                tempSegments.addItem(segment);
                // The axis data is stored at the segment's index, so intersectSegments can look it
                // up by n.
                tempXRanges.addItem(CurveMath.computeAxisValues(segment.getStartPoint().getX(), segment.getControlPoint1().getX(), segment.getControlPoint2().getX(), segment.getEndPoint().getX()));
                tempYRanges.addItem(CurveMath.computeAxisValues(segment.getStartPoint().getY(), segment.getControlPoint1().getY(), segment.getControlPoint2().getY(), segment.getEndPoint().getY()));
                segmentBounds.set_Item(segment, computeBounds(segment).copy());
                // Grows the running path bounds, still in path units, by this segment's box.
                RectangleF2.union(vectorSelectionBounds[0].copy(), segmentBounds.get_Item(segment).copy()).copyTo(vectorSelectionBounds[0]);
            }
        }

        segments = (BezierSegment[])tempSegments.toArray(new BezierSegment[0]);
        xBounds = (double[][])tempXRanges.toArray(new double[0][0]);
        yBounds = (double[][])tempYRanges.toArray(new double[0][0]);

        if (tempSegments.size() == 0)
            RectangleF2.getEmpty().copyTo(vectorSelectionBounds[0]);
        else {
            // Otherwise each coordinate and size is divided by its scale and rounded half-even;
            // for example, a width of 1677696 path units with scaleX 167769.6 becomes 10 pixels.
            vectorSelectionBounds[0] = new RectangleF2(
                    (float)MathOps.roundHalfEven(vectorSelectionBounds[0].getX() / scaleX),
                    (float)MathOps.roundHalfEven(vectorSelectionBounds[0].getY() / scaleY),
                    (float)MathOps.roundHalfEven(vectorSelectionBounds[0].getWidth() / scaleX),
                    (float)MathOps.roundHalfEven(vectorSelectionBounds[0].getHeight() / scaleY));
        }
    }

    /**
     * Creates outline scanlines.
     */
    @SuppressWarnings("unchecked")
    private void buildScanlines(RectangleF2 vectorSelectionBounds) {
        // Intersections grouped by the integer conversion of their keys, each group sorted by key.
        Dictionary2<Integer, SortedDictionary2<Double, PointF2>> unoptimized = this.collectCandidates(vectorSelectionBounds.copy());
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        // Both shared maps are rebuilt from scratch here.
        this.edgePoints.clear();
        this.scanlines.clear();
        // Last accepted pixel, used to skip consecutive hits that round to the same pixel.
        int prevX = -1, prevY = -1;

        for (KeyValuePair2<Integer, SortedDictionary2<Double, PointF2>> kv : unoptimized) {
            for (KeyValuePair2<Double, PointF2> kv2 : kv.getValue()) {
                // Repeated keys are ignored. A new key is always added to edgePoints, even when
                // its pixel is then skipped as a repeat below.
                if (!edgePoints.containsKey(kv2.getKey())) {
                    this.edgePoints.addItem(kv2.getKey(), kv2.getValue().copy());
                    int x = TypeHelper.toInt32(MathOps.roundHalfEven(kv2.getValue().getX() / scaleX));
                    int y = TypeHelper.toInt32(MathOps.roundHalfEven(kv2.getValue().getY() / scaleY));

                    // Only the immediately preceding pixel is compared; if the same pixel is
                    // reached again later, its stored key is replaced.
                    if (x == prevX && y == prevY)
                        continue;

                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                    SortedDictionary2<Integer, Double>[] scansRef = new SortedDictionary2[]{null};
                    if (!this.scanlines.tryGetValue(y, scansRef))
                        this.scanlines.set_Item(y, scansRef[0] = new SortedDictionary2<Integer, Double>());
                    scansRef[0].set_Item(x, kv2.getKey());
                    prevX = x;
                    prevY = y;
                }
            }
        }

        // Extents are inclusive, so x values from 10 to 19 give a width of 10.
        this.setClipBounds(new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1));
    }

    /**
     * Intersects one line per pixel row and per pixel column of the bounds with the path, then
     * groups the hits by the integer conversion of their keys, which the corner join below reads
     * as a segment index.
     */
    @SuppressWarnings("unchecked")
    private Dictionary2<Integer, SortedDictionary2<Double, PointF2>> collectCandidates(RectangleF2 vectorSelectionBounds) {
        Dictionary2<Integer, SortedDictionary2<Double, PointF2>> result = new Dictionary2<Integer, SortedDictionary2<Double, PointF2>>();
        // The width and height arguments receive the right and bottom edges, pushed out by half a
        // pixel on the left and top and by one pixel on the right and bottom. The loops use them
        // as line end coordinates, so X 10 with width 20 tests from 9.5 to 31.
        RectangleF2 testBounds = new RectangleF2(vectorSelectionBounds.getX() - 0.5f, vectorSelectionBounds.getY() - 0.5f,
                vectorSelectionBounds.getX() + vectorSelectionBounds.getWidth() + 1, vectorSelectionBounds.getY() + vectorSelectionBounds.getHeight() + 1);

        // Rows run from the top up to, but not including, top plus height; Y 5 with height 3 tests
        // rows 5, 6 and 7.
        for (int n = TypeHelper.toInt32(vectorSelectionBounds.getY()); n < vectorSelectionBounds.getY() + vectorSelectionBounds.getHeight(); n++) {
            for (KeyValuePair2<Double, PointF2> kv : this.intersectSegments(testBounds.getX(), n,
                    testBounds.getWidth(), n)) {
                // Hits from the row and column passes that convert to the same integer share one
                // sorted map, and an equal key replaces the earlier point.
                final int currentX = TypeHelper.toInt32((kv.getKey()));
                SortedDictionary2<Double, PointF2>[] scansRef = new SortedDictionary2[]{null};
                if (!result.tryGetValue(currentX, scansRef))
                    result.set_Item(currentX, scansRef[0] = new SortedDictionary2<Double, PointF2>());
                scansRef[0].set_Item(kv.getKey(), kv.getValue().copy());
            }
        }

        // The same again, with one vertical line per pixel column.
        for (int n = TypeHelper.toInt32(vectorSelectionBounds.getX()); n < vectorSelectionBounds.getX() + vectorSelectionBounds.getWidth(); n++) {
            for (KeyValuePair2<Double, PointF2> kv : this.intersectSegments(n, testBounds.getY(), n,
                    testBounds.getHeight())) {
                final int currentY = TypeHelper.toInt32((kv.getKey()));
                SortedDictionary2<Double, PointF2>[] scansRef = new SortedDictionary2[]{null};
                if (!result.tryGetValue(currentY, scansRef))
                    result.set_Item(currentY, scansRef[0] = new SortedDictionary2<Double, PointF2>());
                scansRef[0].set_Item(kv.getKey(), kv.getValue().copy());
            }
        }

        /* 4. Join corners. */
        final double offset = (1.0 - MathOps.pow(0.1, 15));
        // For each segment that has hits, its start is stored at key n when the first hit shares a
        // coordinate with it, and its end at n + 0.999999999999999 when the last hit does, which
        // keeps both in the same integer group.
        for (int n = 0; n < segments.length; n++) {
            SortedDictionary2<Double, PointF2>[] scansRef = new SortedDictionary2[]{null};
            if (result.tryGetValue(n, scansRef)) {
                PointF2 s = scansRef[0].get_Item(scansRef[0].getKeyCollection().get_Item(0)).copy();
                PointF2 e = scansRef[0].get_Item(scansRef[0].getKeyCollection().get_Item(scansRef[0].size() - 1)).copy();
                // The start's Y is compared with the hit's X and its X with the hit's Y, and the
                // point is stored as (Y, X) in that same order.
                if (CurveMath.isEqual(s.getX(), segments[n].getStartPoint().getY()) || CurveMath.isEqual(s.getY(), segments[n].getStartPoint().getX()))
                    scansRef[0].set_Item((double)n, new PointF2(segments[n].getStartPoint().getY(), segments[n].getStartPoint().getX()));
                if (CurveMath.isEqual(e.getX(), segments[n].getEndPoint().getY()) || CurveMath.isEqual(e.getY(), segments[n].getEndPoint().getX()))
                    scansRef[0].set_Item((double)n + offset, new PointF2(segments[n].getEndPoint().getY(), segments[n].getEndPoint().getX()));
            }
        }
        
        return result;
    }

    /**
     * Takes a line in pixel units, scales it to path units and collects its intersections with
     * each segment whose box contains an end point or meets the line. Each key is the position
     * reported by CurveMath plus the segment index, and an equal key replaces the earlier entry.
     */
    private Dictionary2<Double, PointF2> intersectSegments(double x1, double y1, double x2, double y2) {
        x1 *= scaleX;
        y1 *= scaleY;
        x2 *= scaleX;
        y2 *= scaleY;
        Dictionary2<Double, PointF2> result = new Dictionary2<Double, PointF2>();
        
        for (int n = 0; n < segments.length; n++) {
            RectangleF2 segBounds = segmentBounds.get_Item(segments[n]).copy();
            // The box tests only filter: both branches run the same exact search, and segments
            // that fail both are skipped.
            if (segBounds.contains((float)x1, (float)y1) || segBounds.contains((float)x2, (float)y2)) {
                final double[] xr = xBounds[n], yr = yBounds[n];
                // The y data is passed before the x data, matching the swapped axes of
                // computeBounds.
                for (IndexedValue iv : CurveMath.findLineIntersections(yr, xr, x1, y1, x2, y2)) {
                    result.set_Item(iv.getPosition() + n, iv.getValue());
                }
            }
            else
            if (CurveMath.intersectsLine(segBounds.copy(), x1, y1, x2, y2)) {
                final double[] xr = xBounds[n], yr = yBounds[n];
                for (IndexedValue iv : CurveMath.findLineIntersections(yr, xr, x1, y1, x2, y2)) {
                    result.set_Item(iv.getPosition() + n, iv.getValue());
                }
            }
        }

        return result;
    }

    /**
     * Returns the edge pixel's coverage as a byte and writes computeTangent's reference point, in
     * pixel units, to tangent[0]. For a non-corner point the value is at most 255, since both
     * offsets lie in 0..1 and the weights sum to 1.
     */
    private byte computeCoverage(PointF2 point, int index, PointF2[] tangent) {
        double ptRatioX = point.getX() / scaleX;
        double ptRatioY = point.getY() / scaleY;
        double tangentDeltaX1 = 0, tangentDeltaY1 = 0, tangentWeight1 = 0, tangentWeight2 = 0;
        boolean isCorner[] = new boolean[] { false };
        this.computeTangent(index, point.copy(), isCorner).copyTo(tangent[0]);
        boolean isCornerPt = isCorner[0];
        tangentDeltaX1 = tangent[0].getX() - ptRatioX;
        tangentDeltaY1 = tangent[0].getY() - ptRatioY;
        double[] tangentWeight1Ref = new double[] { tangentWeight1 };
        double[] tangentWeight2Ref = new double[] { tangentWeight2 };
        // The axis along which the tangent moves most gets the larger weight.
        computeWeights(tangentDeltaX1, tangentDeltaY1, tangentWeight1Ref, tangentWeight2Ref);
        tangentWeight1 = tangentWeight1Ref[0];
        tangentWeight2 = tangentWeight2Ref[0];
        double tangentDeltaX2, tangentDeltaY2;

        // At a corner, the absolute deltas replace the sub-pixel offsets and the tangent is
        // cleared, so fillEdges paints no neighbour pixels.
        if (isCornerPt) {
            tangentDeltaX2 = MathOps.abs(tangentDeltaX1);
            tangentDeltaY2 = MathOps.abs(tangentDeltaY1);
            PointF2.getEmpty().copyTo(tangent[0]);
        } else {
            // Otherwise the sign of each delta selects which side of the pixel centre
            // computeOffset measures.
            tangentDeltaX2 = computeOffset(ptRatioX, tangentDeltaX1);
            tangentDeltaY2 = computeOffset(ptRatioY, tangentDeltaY1);
        }

        // Example: a point at pixel (3.2, 5.0) with tangent delta (1, 3) gives weights 1/6 and 5/6
        // and offsets 0.3 and 0.5, so 255 * (0.05 + 0.4167) is about 119.
        return (byte)TypeHelper.toInt32(0x0ff * (tangentDeltaX2 * tangentWeight1) + 0x0ff * (tangentDeltaY2 * tangentWeight2));
    }

    /**
     * Picks a reference point near the edge point for computeCoverage, returned in pixel units,
     * and flags corners through isCornerPt[0].
     */
    private PointF2 computeTangent(int edgeIndex, PointF2 point, boolean[] isCornerPt) {
        PointF2 tangent;
        // The last edge point has no successor, so its predecessor is mirrored through it: a
        // predecessor at (4, 6) and a point at (5, 8) give (6, 10).
        if (edgeIndex == this.edgePoints.size() - 1) {
            tangent = this.edgePoints.getValueCollection().get_Item(edgeIndex - 1).copy();
            tangent = new PointF2(point.getX() + (point.getX() - tangent.getX()), point.getY() + (point.getY() - tangent.getY()));
        } else
            tangent = this.edgePoints.getValueCollection().get_Item(edgeIndex + 1).copy();

        // The neighbour and the point are brought to pixel units for offsetPoint and isInside.
        double tx = tangent.getX() / scaleX, ty = tangent.getY() / scaleY;
        double px = point.getX() / scaleX, py = point.getY() / scaleY;
        PointF2 p1 = new PointF2(), p2 = PointF2.getEmpty().copy();
        // The first offset candidate that lies inside the path becomes the tangent; p2 is computed
        // only when p1 is outside.
        CurveMath.offsetPoint(tx, ty, px, py, 1.0, 1.0).copyTo(p1);
        boolean positive = this.isInside(p1.getX(), p1.getY());
        if (positive)
            p1.copyTo(tangent);

        if (!positive) {
            CurveMath.offsetPoint(tx, ty, px, py, 1.0, -1.0).copyTo(p2);
            positive = this.isInside(p2.getX(), p2.getY());
            if (positive)
                p2.copyTo(tangent);
        }

        isCornerPt[0] = false;
        // Neither candidate is inside, so the line between them is intersected with the path. One
        // hit becomes the tangent; with two hits, the one farthest from the point by summed x and
        // y distance wins, and the point is marked as a corner.
        if (!positive) {
            Dictionary2<Double, PointF2> intersections = this.intersectSegments(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            if (intersections.size() == 1) {
                for (KeyValuePair2<Double, PointF2> kv : intersections)
                    kv.getValue().copyTo(tangent);
            }
            else
            if (intersections.size() == 2) {
                double deltaMax = 0.0;
                for (KeyValuePair2<Double, PointF2> kv : intersections) {
                    double delta = MathOps.abs(kv.getValue().getX() - point.getX()) + MathOps.abs(kv.getValue().getY() - point.getY());
                    if (delta > deltaMax) {
                        deltaMax = delta;
                        kv.getValue().copyTo(tangent);
                    }
                }

                isCornerPt[0] = true;
            }
            else
            if (MathOps.abs(px - tx) > 1.001 || MathOps.abs(py - ty) > 1.001)
                point.copyTo(tangent);

            // Only these fallbacks hold path units, so the result is divided by the scales here.
            // With no hits or more than two, the point itself is used when the neighbour is more
            // than 1.001 pixels away on either axis; otherwise the neighbour or mirrored point is
            // converted.
            tangent = new PointF2((float)(tangent.getX() / scaleX), (float)(tangent.getY() / scaleY));
        }

        return tangent;
    }
}
