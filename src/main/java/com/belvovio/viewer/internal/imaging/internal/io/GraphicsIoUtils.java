/*
 * Turns drawing path segments into integer point lists and maps one-byte charset ids to text
 * encodings. getPathPoints walks a GraphicsPath's segments in order and asks extractPathPoints for
 * each. Bezier segments are first flattened by flattenBezier, which samples each cubic curve
 * through bezierPoint at a step chosen from the curve's control-polygon length. All points are
 * rounded to integers through PointConverter.roundPoints, and charsetFor is independent of the
 * path code.
 */
package com.belvovio.viewer.internal.imaging.internal.io;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.codepages.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.imaging.RenderContext5;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;
import com.belvovio.viewer.internal.c.a.i.text.Quadrilateral;
import com.belvovio.viewer.internal.drawing4.PointConverter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class GraphicsIoUtils {
    private GraphicsIoUtils() {
    }

    /**
     * Evaluates the cubic Bernstein form, so t = 0 returns p1, t = 1 returns p4, and p2 and p3
     * only pull the curve.
     */
    private static PointF2 bezierPoint(double t, PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        PointF2 point = new PointF2();

        double t3 = t * t * t;
        double t2 = t * t;
        double rt = 1 - t;
        double rt3 = rt * rt * rt;
        double rt2 = rt * rt;

        point.setX((float) (rt3 * p1.getX() + 3 * rt2 * t * p2.getX() + 3 * rt * t2 * p3.getX() + t3 * p4.getX()));
        point.setY((float) (rt3 * p1.getY() + 3 * rt2 * t * p2.getY() + 3 * rt * t2 * p3.getY() + t3 * p4.getY()));
        return point;
    }


    /**
     * Expects 3n + 1 points, the first curve's start followed by three points per curve, e.g. 7
     * points make 2 curves; an empty array fails the check because -1 % 3 is -1, and a single
     * point yields an empty result.
     */
    public static PointF2[] flattenBezier(PointF2[] pointSequence) {
        // Check points correctness
        if ((pointSequence.length - 1) % 3 != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{
                    "The number of points is incorrect: count = ", IntFormatter.format(pointSequence.length), ". ",
                    "Each Bezier curve requires 4 point: 2 reference points, an endpoint and an additional starting point for the initial curve."}));
        }
        // Calculate segment count
        int segmentCount = (pointSequence.length - 1) / 3;
        PointF2 startPoint;
        PointF2 endPoint;
        PointF2 referencePoint1;
        PointF2 referencePoint2;
        double eps;
        ObjectList<PointF2> result = new ObjectList<PointF2>();
        int index = 1;
        // Points are taken through copy() because startPoint is overwritten in place after each
        // curve, which would otherwise alter the caller's array.
        startPoint = pointSequence[0].copy();
        for (int i = 0; i < segmentCount; i++) {
            referencePoint1 = pointSequence[index++].copy();
            referencePoint2 = pointSequence[index++].copy();
            endPoint = pointSequence[index++].copy();
            // A control polygon shorter than 100 units uses step 0.1, about 11 samples per curve;
            // longer ones use 0.01, about 101 samples, so larger curves get finer sampling.
            if (distance(startPoint, referencePoint1) + distance(referencePoint1, referencePoint2)
                    + distance(referencePoint2, endPoint) < 100) {
                eps = 0.1;
            } else {
                eps = 0.01;
            }

            double t = 0;
            // The bound is 1 + eps / 2 rather than 1 so the repeated additions still yield a sample
            // near t = 1 despite rounding, and none past the curve end. Each curve starts again at
            // t = 0, so adjacent curves both emit a point at their shared joint.
            while (t < 1 + eps / 2) {
                PointF2 bzPoint = bezierPoint(t, startPoint, referencePoint1, referencePoint2, endPoint);
                result.addItem(bzPoint);
                t += eps;
            }
            endPoint.copyTo(startPoint);
        }

        return result.toArray(new PointF2[0]);
    }

    /**
     * Concatenates each segment's points in segment order; segments of other kinds add nothing.
     */
    public static Point2[] getPathPoints(GraphicsPath graphicsPath) {
        ObjectList<Point2> list = new ObjectList<Point2>();
        for (RenderContext5 segment : graphicsPath.getSegments()) {
            list.addRange(extractPathPoints(segment));
        }
        return list.toArray(new Point2[0]);
    }

    /**
     * Types are tested in the order BezierPath, PointPath, Quadrilateral, and the first match
     * wins; a quadrilateral yields its corners as top-left, top-right, bottom-right, bottom-left.
     */
    private static Point2[] extractPathPoints(RenderContext5 pathSegment) {
        BezierPath bezierPath = TypeHelper.tryCast(pathSegment, BezierPath.class);
        if (bezierPath != null) {
            return PointConverter.roundPoints(GraphicsIoUtils.flattenBezier(bezierPath.getPoints()));
        }
        PointPath pointPath = TypeHelper.tryCast(pathSegment, PointPath.class);
        if (pointPath != null) {
            return PointConverter.roundPoints(pointPath.getPoints());
        }
        Quadrilateral quad = TypeHelper.tryCast(pathSegment, Quadrilateral.class);
        if (quad != null) {
            return PointConverter.roundPoints(new PointF2[]{
                    quad.getTopLeft(), quad.getTopRight(), quad.getBottomRight(), quad.getBottomLeft()});
        }
        return new Point2[0];
    }

    /**
     * Euclidean distance, used only to pick flattenBezier's step size.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        return MathHelper.Sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the encoding for each listed charset byte, looked up by code page number or, for 2
     * and 77, by name; ids 1 and 0xEE both give code page 1250, and any unlisted id throws
     * ArgumentOutOfRangeException.
     */
    public static Encoding2 charsetFor(byte charset) {
        switch (charset) {
            case 0: {
                return Encodings.fromCodePage(1252);
            }
            case 1: {
                return Encodings.fromCodePage(1250);
            }
            case 2: {
                return Encodings.fromName("iso-8859-1");
            }
            case 77: {
                return Encodings.fromName("macintosh");
            }
            // Java bytes are signed, so ids from 0x80 up are written with (byte) casts to match
            // the negative values a byte holds.
            case (byte) 0x80: {
                return Encodings.fromCodePage(932);
            }
            case (byte) 0x81: {
                return Encodings.fromCodePage(949);
            }
            case (byte) 0x82: {
                return Encodings.fromCodePage(1361);
            }
            case (byte) 0x86: {
                return Encodings.fromCodePage(936);
            }
            case (byte) 0x88: {
                return Encodings.fromCodePage(950);
            }
            case (byte) 0xA1: {
                return Encodings.fromCodePage(1253);
            }
            case (byte) 0xA2: {
                return Encodings.fromCodePage(1254);
            }
            case (byte) 0xA3: {
                return Encodings.fromCodePage(1258);
            }
            case (byte) 0xB1: {
                return Encodings.fromCodePage(1255);
            }
            case (byte) 0xB2: {
                return Encodings.fromCodePage(1256);
            }
            case (byte) 0xBA: {
                return Encodings.fromCodePage(1257);
            }
            case (byte) 0xCC: {
                return Encodings.fromCodePage(1251);
            }
            case (byte) 0xDE: {
                return Encodings.fromCodePage(874);
            }
            case (byte) 0xEE: {
                return Encodings.fromCodePage(1250);
            }
            case (byte) 0xFF: {
                return Encodings.fromCodePage(437);
            }
            default: {
                throw new ArgumentOutOfRangeException("charset", charset, null);
            }
        }
    }
}
