/*
 * Flattens composite shapes into integer point lists and maps font charset bytes to text
 * encodings. flattenPath walks the shapes in order and hands each one to flattenShape, which
 * samples Bezier runs through flattenBezier and cubicPoint, takes polyline points or rectangle
 * corners directly, and rounds the result. flattenBezier picks its sampling step per curve from
 * the length of that curve's control polygon, as measured by distance. The class keeps no state
 * and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes.RectangleShape;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;

public final class PathHelper {
    private PathHelper() {
    }

    /**
     * Evaluates the cubic in Bernstein form, (1-t)^3*P0 + 3(1-t)^2*t*P1 + 3(1-t)*t^2*P2 + t^3*P3,
     * in double and narrows each coordinate to float; t = 0 gives startPoint, t = 1 gives
     * endPoint, and t = 0.5 weights the four points 1/8, 3/8, 3/8, 1/8.
     */
    private static PointF2 cubicPoint(double t, PointF2 startPoint, PointF2 controlPoint1, PointF2 controlPoint2, PointF2 endPoint) {
        PointF2 p = new PointF2();
        double tCubed = t * t * t;
        double tSquared = t * t;
        double oneMinusT = 1 - t;
        double oneMinusTCubed = oneMinusT * oneMinusT * oneMinusT;
        double oneMinusTSquared = oneMinusT * oneMinusT;
        p.setX((float) (oneMinusTCubed * startPoint.getX() + 3 * oneMinusTSquared * t * controlPoint1.getX() + 3 * oneMinusT * tSquared * controlPoint2.getX() + tCubed * endPoint.getX()));
        p.setY((float) (oneMinusTCubed * startPoint.getY() + 3 * oneMinusTSquared * t * controlPoint1.getY() + 3 * oneMinusT * tSquared * controlPoint2.getY() + tCubed * endPoint.getY()));
        return p;
    }

    /**
     * Input must hold 3n+1 points: 7 points give two curves, 1 point gives none and an empty
     * result, and an empty array throws because (0 - 1) % 3 is -1 in Java.
     */
    public static PointF2[] flattenBezier(PointF2[] input) {
        if ((input.length - 1) % 3 != 0)
            throw new ArgumentException(StringUtils.concat(new String[]{"The number of points is not correct, count= ", Int32Helper.toString(input.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));

        // Despite its name, this is the number of curves, not a sampling step.
        int step = (input.length - 1) / 3;
        ItemList points = new ItemList();
        int index = 1;
        // Cloned because start is overwritten after each curve, which must not change the caller's
        // array.
        PointF2 start = input[0].Clone();
        for (int i = 0; i < step; i++) {
            PointF2 control1 = input[index++].Clone();
            PointF2 control2 = input[index++].Clone();
            PointF2 end = input[index++].Clone();
            double distance = distance(start, control1) + distance(control1, control2) + distance(control2, end);
            // A control polygon shorter than 100 is sampled at 0.1, giving 11 points for t = 0 to
            // 1; longer ones use 0.01, giving 101 points.
            double step2 = distance < 100 ? 0.1 : 0.01;
            // The bound 1 + step2 / 2 keeps the sample near t = 1 despite rounding in the summed
            // step, and takes none past the curve end.
            // Each curve restarts at t = 0, so a point shared by two curves appears twice in the
            // output.
            for (double t = 0; t < 1 + step2 / 2; t += step2)
                points.addItem(cubicPoint(t, start, control1, control2, end));

            // Copies this curve's end into start so that the next curve begins where this one
            // finished.
            end.CloneTo(start);
        }
        return (PointF2[]) points.toArray(new PointF2[0]);
    }

    /**
     * Concatenates each shape's points in shape order; a shape of an unrecognised type adds
     * nothing.
     */
    public static Point2[] flattenPath(CompositeShape value) {

        ItemList p = new ItemList();

        Shape2[] shapes = value.getShapes();
        for (int i = 0; i < shapes.length; i++) {
            Point2[] points = flattenShape(shapes[i]);
            p.addRange(points);
        }
        return (Point2[]) p.toArray(new Point2[0]);
    }

    private static Point2[] flattenShape(Shape2 shape) {
        // Types are tried in the order Bezier, polyline, rectangle, and the first match decides
        // how the shape is flattened.
        BezierCurve c = TypeHelper.findOfType(shape, BezierCurve.class);
        if (c != null) {
            PointF2[] points = flattenBezier(c.getPoints());
            return PointConverter.roundPoints(points);
        }
        Polyline2 pl = TypeHelper.findOfType(shape, Polyline2.class);
        if (pl != null) {
            return PointConverter.roundPoints(pl.getPoints());
        }

        RectangleShape r = TypeHelper.findOfType(shape, RectangleShape.class);
        if (r != null) {
            // The corners run top-left, top-right, bottom-right, bottom-left, and the first corner
            // is not repeated to close the outline.
            PointF2[] points = new PointF2[] {r.getTopLeft(), r.getTopRight(), r.getBottomRight(), r.getBottomLeft()};
            return PointConverter.roundPoints(points);
        }
        return new Point2[0];
    }

    /**
     * Euclidean length, used only to total the control-polygon length in flattenBezier.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        double v1 = p2.getX() - p1.getX();
        double v2 = p2.getY() - p1.getY();
        return MathUtils.sqrt(v1 * v1 + v2 * v2);
    }

    // Returns the text encoding for a font charset byte.
    public static TextEncodingFactory getEncoding(byte b) {
        // Case labels are signed Java bytes, so charset values from 128 up appear as negatives,
        // for example -128 for 128; any byte not listed throws ArgumentOutOfRangeException.
        switch (b) {
            case -128:
                return TextEncoder.forCodePage(932);

            case -127:
                return TextEncoder.forCodePage(949);
            case -126:
                return TextEncoder.forCodePage(1361);

            case -122:
                return TextEncoder.forCodePage(936);

            case -120:
                return TextEncoder.forCodePage(950);

            case -95:
                return TextEncoder.forCodePage(1253);
            case -94:
                return TextEncoder.forCodePage(1254);
            case -93:
                return TextEncoder.forCodePage(1258);

            case -79:
                return TextEncoder.forCodePage(1255);
            case -78:
                return TextEncoder.forCodePage(1256);
            case -70:
                return TextEncoder.forCodePage(1257);

            case -52:
                return TextEncoder.forCodePage(1251);

            case -34:
                return TextEncoder.forCodePage(874);

            // Two charset bytes share this code page.
            case -18:
                return TextEncoder.forCodePage(1250);
            case 0:
                return TextEncoder.forCodePage(1252);

            case 1:
                return TextEncoder.forCodePage(1250);

            case -1:

                return TextEncoder.forCodePage(437);
            // This charset is looked up by encoding name rather than by code page number.
            case 2:
                return TextEncoder.forName("iso-8859-1");

            case 77:
                return TextEncoder.forName("macintosh");

            default:
                throw new ArgumentOutOfRangeException("charset", b, null);
        }
    }
}
