/*
 * Converts path figures into integer point arrays for PageCanvas and maps charset byte codes to
 * Charsets values. extractPoints concatenates the points of a GraphicsFigure's items: Bezier items
 * are sampled by flattenCurves, which evaluates each cubic segment with evalBezier at a step
 * chosen from the segment's control-polygon length, polylines and rectangles give their corner
 * points directly, and other item types give none. PointConverter.toPoints turns the float points
 * into Point2 values. getCharsetByCode shares no state with the geometry methods.
 */
package com.belvovio.viewer.internal.rendering.paths;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.raster2.GraphicsFigure;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PageCollection;
import com.belvovio.viewer.internal.pathing.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.geometry.path.BezierPath;
import com.belvovio.viewer.internal.geometry.path.Polyline2;
import com.belvovio.viewer.internal.geometry.path.RectangleFigure;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.collections.ItemList;

public final class PathGeometry2 {

    /**
     * Evaluates the cubic Bernstein form, giving p0 at t=0 and p3 at t=1; at t=0.5 the weights are
     * 1/8, 3/8, 3/8, 1/8, so p0=(0,0), p1=(0,10), p2=(10,10), p3=(10,0) yields (5, 7.5).
     */
    private static PointF2 evalBezier(double t, PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        PointF2 result = new PointF2();
        double t2 = t * t;
        double t3 = t * t * t;
        double mt = (1 - t);
        double mt2 = (1 - t) * (1 - t);
        double mt3 = (1 - t) * (1 - t) * (1 - t);

        // Compute x(t) and y(t) separately
        result.setX((float) (mt3 * p0.getX()
                + 3.0 * mt2 * t * p1.getX()
                + 3.0 * mt * t2 * p2.getX()
                + t3 * p3.getX()));
        result.setY((float) (mt3 * p0.getY()
                + 3.0 * mt2 * t * p1.getY()
                + 3.0 * mt * t2 * p2.getY()
                + t3 * p3.getY()));
        return result;
    }

    public static PointF2[] flattenCurves(PointF2[] sourcePoints) {
        // Valid lengths are 1, 4, 7 and so on; length 1 gives no curves and an empty result, while
        // length 0 also throws because (0 - 1) % 3 is -1 in Java.
        if ((sourcePoints.length - 1) % 3 != 0) {
            throw new ArgumentException2(Strings.concat(new String[]{"The number of points is not correct, count= ", IntFormatter.format(sourcePoints.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        }
        int numCurves = (sourcePoints.length - 1) / 3;
        ItemList pathPoints = new ItemList<>();
        // startPoint is overwritten with each curve's end point at the bottom of the loop, so
        // every curve starts where the previous one ended.
        PointF2 startPoint = sourcePoints[0].copy();
        int pointIndex = 1;
        for (int curveIndex = 0; curveIndex < numCurves; curveIndex++) {
            PointF2 point1 = sourcePoints[pointIndex++].copy();
            PointF2 point2 = sourcePoints[pointIndex++].copy();
            PointF2 point3 = sourcePoints[pointIndex++].copy();
            // Short curves use a coarse step, long ones a fine step
            double step = (distance(startPoint, point1) + distance(point1, point2) + distance(point2, point3)) < 100.0 ? 0.1d : 0.01d;
            // The limit is half a step past 1.0 so that rounding in the running sum of t does not
            // end the loop before the end of the curve, nor sample past it. Example:
            // control-polygon length 90 gives step 0.1; length 150 gives step 0.01, about ten
            // times as many points.
            double limit = 1.0 + step / 2.0;
            // With step 0.1 the running sums t = 0, 0.1, … up to about 1.0 give 11 samples per
            // curve, with step 0.01 about 101; each curve's first sample repeats the previous
            // curve's end point, so joints appear twice, once as a near copy.
            for (double t = 0.0d; t < limit; t += step) {
                pathPoints.addItem(evalBezier(t, startPoint, point1, point2, point3));
            }
            point3.copyTo(startPoint);
        }
        return (PointF2[]) pathPoints.toArray(new PointF2[0]);
    }

    /**
     * Points of all items are concatenated in item order into one run, with no marker between
     * items.
     */
    public static Point2[] extractPoints(GraphicsFigure path) {
        ItemList pathPoints = new ItemList<>();
        PageCollection[] figures = path.getItems();
        for (int i = 0; i < figures.length; i++) {
            pathPoints.addRange(extractFigurePoints(figures[i]));
        }
        return (Point2[]) pathPoints.toArray(new Point2[0]);
    }

    /**
     * Types are tried in the order Bezier, polyline, rectangle; a rectangle gives its four corners
     * from top-left round to bottom-left without repeating the first, and any other item gives an
     * empty array.
     */
    private static Point2[] extractFigurePoints(PageCollection figure) {
        PointF2[] points;
        BezierPath figureBezier = com.belvovio.viewer.internal.ifc.types.TypeHelper.castTo(figure, BezierPath.class);
        if (figureBezier != null) {
            return PointConverter.toPoints(flattenCurves(figureBezier.getPoints()));
        }
        Polyline2 figurePoly = com.belvovio.viewer.internal.ifc.types.TypeHelper.castTo(figure, Polyline2.class);
        if (figurePoly != null) {
            points = figurePoly.getPoints();
        } else {
            RectangleFigure figureRectangle = com.belvovio.viewer.internal.ifc.types.TypeHelper.castTo(figure, RectangleFigure.class);
            if (figureRectangle == null) {
                return new Point2[0];
            }
            points = new PointF2[]{figureRectangle.getTopLeft(), figureRectangle.getTopRight(), figureRectangle.getBottomRight(), figureRectangle.getBottomLeft()};
        }
        return PointConverter.toPoints(points);
    }

    /**
     * Euclidean distance, summed over the control polygon to pick the step: (0,0) to (3,4) gives
     * 5.
     */
    private static double distance(PointF2 point1, PointF2 point2) {
        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();
        return MathOps.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Codes arrive as signed bytes, so an unsigned code of 128 shows up here as -128. Two codes
     * resolve by name through fromString and the rest by number through fromInt; any unlisted code
     * throws ArgumentOutOfRangeException2 with the name charset and the offending value.
     */
    public static Charsets getCharsetByCode(byte charsetCode) {
        switch (charsetCode) {
            case 77:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromString("macintosh");

            case -128:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(932);

            case -127:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(949);

            case -126:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1361);

            case -122:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(936);

            case -120:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(950);

            case -95:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1253);

            case -94:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1254);

            case -93:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1258);

            case -79:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1255);

            case -78:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1256);

            case -70:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1257);

            case -52:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1251);

            case -34:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(874);

            case 0:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1252);

            // Falls through: -18 and 1 map to the same result.
            case -18:

            case 1:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(1250);

            case -1:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromInt(437);

            case 2:
                return com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory.fromString("iso-8859-1");


            default:
                throw new ArgumentOutOfRangeException2("charset", Byte.valueOf(charsetCode), null);
        }
    }
}
