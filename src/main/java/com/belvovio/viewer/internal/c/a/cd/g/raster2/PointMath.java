/*
 * Geometry helpers for raster code. They cover stride alignment, distance, angle conversion,
 * midpoints, bounding rectangles of integer and float points, the union of float rectangles, and a
 * point on an elliptical arc. All members are static and share no state. pointOnArc combines
 * distance, midpoint, toRadians and angleBetween.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public final class PointMath {
    // Rounds the value up to the next multiple of 4.
    public static long alignTo4(long stride) {
        // A remainder of 0 gives alignBy 4, which the next line treats as already aligned. For
        // example, 10 returns 12 and 8 returns 8.
        long alignBy = 4 - (stride % 4);

        return alignBy == 4 ? stride : (stride + alignBy);
    }

    public static double distance(PointF2 p1, PointF2 p2) {
        // Square root of the summed squared differences, so (0,0) to (3,4) gives 5.
        return MathOps.sqrt(MathOps.pow(p1.getX() - p2.getX(), 2) + MathOps.pow(p1.getY() - p2.getY(), 2));
    }

    public static double toRadians(double angle) {
        return angle * (Math.PI / 180);
    }

    public static double toDegrees(double angle) {
        return angle * (180 / Math.PI);
    }

    public static PointF2 midpoint(PointF2 p1, PointF2 p2) {
        return new PointF2((p1.getX() + p2.getX()) / 2.0f, (p1.getY() + p2.getY()) / 2.0f);
    }

    public static Rectangle2 boundingRect(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        if (points.length == 0) {
            return Rectangle2.getEmpty();
        }

        // Extreme sentinels let the first point set both the minimum and the maximum. For example,
        // points (3,5) and (1,9) give left 1, top 5, right 3 and bottom 9.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (Point2 point : points) {
            if (point.getX() < minX) {
                minX = point.getX();
            }
            if (point.getX() > maxX) {
                maxX = point.getX();
            }

            if (point.getY() > maxY) {
                maxY = point.getY();
            }
            if (point.getY() < minY) {
                minY = point.getY();
            }
        }

        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }

    public static Rectangle2 boundingRectOf(final ItemList<Point2[]> list) {
        if (list != null && !list.isEmpty()) {
            // One-element arrays serve as mutable holders, because the anonymous delegate can only
            // capture effectively final locals. Seeding from the first point keeps min no greater
            // than max, so the else-if branches below suffice.
            final int[] minX = {list.get_Item(0)[0].getX()}, minY = {list.get_Item(0)[0].getY()};
            final int[] maxX = {minX[0]}, maxY = {minY[0]};

            list.forEach(new ActionDelegate<Point2[]>() {
                @Override
                public void invoke(Point2[] arg) { accumulate(arg); }

                public void accumulate(Point2[] pointArray) {
                    for (Point2 pt : pointArray) {

                        Point2 pt2 = pt.copy();

                        if (minX[0] > pt2.getX()) {
                            minX[0] = pt2.getX();
                        }
                        else if (maxX[0] < pt2.getX()) {
                            maxX[0] = pt2.getX();
                        }

                        if (minY[0] > pt2.getY()) {
                            minY[0] = pt2.getY();
                        }
                        else if (maxY[0] < pt2.getY()) {
                            maxY[0] = pt2.getY();
                        }
                    }
                }
            });

            // Width and height are the spans. For example, min (1,2) and max (4,6) give a
            // rectangle at (1,2) sized 3 by 4.
            return new Rectangle2(minX[0], minY[0], maxX[0] - minX[0], maxY[0] - minY[0]);
        }

        return Rectangle2.getEmpty();
    }

    public static RectangleF2 boundingRectF(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        if (points.length == 0) {
            return RectangleF2.getEmpty();
        }

        float minX = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, so -Float.MAX_VALUE is needed for maxima
        // over negative coordinates.
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (PointF2 p : points) {
            if (p.getX() < minX) {
                minX = p.getX();
            }
            if (p.getX() > maxX) {
                maxX = p.getX();
            }

            if (p.getY() > maxY) {
                maxY = p.getY();
            }
            if (p.getY() < minY) {
                minY = p.getY();
            }
        }

        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    public static RectangleF2 union(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException2("rectangles");
        }

        RectangleF2 result = RectangleF2.getEmpty();

        // Empty rectangles are skipped. The first non-empty one is copied into result, and each
        // later one is merged through RectangleF2.union. With no non-empty input, the empty
        // rectangle is returned.
        for (RectangleF2 rect : rectangles) {
            if (rect.isEmpty()) {
                continue;
            }
            if (result.isEmpty()) {
                rect.copyTo(result);
            }
            else {
                RectangleF2.union(rect, result).copyTo(result);
            }
        }

        return result;
    }

    public static PointF2 pointOnArc(PointF2 center, PointF2 startPoint, PointF2 endPoint, double angleDegrees) {
        // Radii are half the center-to-start and center-to-end distances, and the ellipse centers
        // on the midpoint of start and end. For example, center (0,0), start (2,0), end (0,2) at
        // 90 degrees give radii 1, angle pi/2, midpoint (1,1) and result (1,2).
        double sd = distance(center, startPoint), ed = distance(center, endPoint);
        double sr =  sd / 2.0;
        double er = ed / 2.0;
        double originAngle = angleBetween(center, startPoint, sd, ed) + toRadians(angleDegrees);
        PointF2 mid = midpoint(endPoint, startPoint);
        return new PointF2((float) (sr * MathOps.cos(originAngle) + mid.getX()), (float) (er * MathOps.sin(originAngle) + mid.getY()));
    }

    // Angle of the line from "from" to "to", mirrored when "to" lies to the left.
    private static double angleBetween(PointF2 from, PointF2 to, double width, double height) {
        double result = 0.0;

        // Yields 0 when "to" lies straight right on the same row, or when either length is not
        // positive, which avoids dividing by zero.
        if (!(from.getX() < to.getX() && from.getY() == to.getY()) && width > 0.0d && height > 0.0d) {
            // With width as the from-to distance, as pointOnArc passes it, this is a sine, and
            // asin keeps the result within -pi/2 to pi/2.
            result = MathOps.asin((to.getY() - from.getY()) / width);
            if (to.getX() < from.getX()) {
                // For example, "to" at (-1,0) from (0,0) gives asin(0)=0, then pi.
                result = Math.PI - result;
            }
        }

        return result;
    }
}
