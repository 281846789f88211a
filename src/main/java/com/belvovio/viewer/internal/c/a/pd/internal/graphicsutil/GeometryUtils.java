/*
 * Plane geometry helpers on PointF2: Euclidean distance, the angle at a middle point, and the
 * center of the circle through three points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsutil;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class GeometryUtils {
    private GeometryUtils() {
    }

    public static double distance(PointF2 p1, PointF2 p2) {
        return Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getY() - p1.getY(), 2));
    }

    /**
     * Returns the angle at p2 in degrees by the law of cosines: t equals −cos B, so 180 − acos(t)
     * gives B. For p1=(1,0), p2=(0,0), p3=(0,1): a=b=1, c=√2, t=0, result 90. If p2 coincides with
     * p1 or p3, the 0/0 division yields NaN.
     */
    public static double angleBetween(PointF2 p1, PointF2 p2, PointF2 p3) {
        double a = distance(p1.copy(), p2.copy());
        double b = distance(p2.copy(), p3.copy());
        double c = distance(p1.copy(), p3.copy());

        double t = (Math.pow(c, 2) - Math.pow(a, 2) - Math.pow(b, 2)) / (2 * a * b);
        double angleB = 180 - Math.acos(t) * 180 / Math.PI;
        return angleB;
    }

    /**
     * Circumcenter formula evaluated in double and cast to float; collinear points make the
     * denominator zero, giving an infinite or NaN coordinate.
     */
    public static PointF2 circleCenter(PointF2 p1, PointF2 p2, PointF2 p3) {
        float x = (float) ((p1.getX() * p1.getX() * (p3.getY() - p2.getY())
                + p2.getY() * (p3.getX() * p3.getX() + p1.getY() * (p2.getY() - p1.getY()) + p3.getY() * (p3.getY() - p2.getY()))
                + p1.getY() * (p3.getY() * (p1.getY() - p3.getY()) + p2.getX() * p2.getX() - p3.getX() * p3.getX())
                - p3.getY() * (p2.getX() * p2.getX())) / (2.0 * ((p1.getX() - p3.getX()) * (p3.getY() - p2.getY())
                + (p2.getX() - p3.getX()) * (p1.getY() - p3.getY()))));

        float y = (float) ((p3.getX() * (p1.getY() * p1.getY() - p2.getX() * p2.getX() - p2.getY() * p2.getY())
                + p2.getX() * (p3.getX() * p3.getX() + p3.getY() * p3.getY() - p1.getY() * p1.getY())
                + p1.getX() * p1.getX() * (p3.getX() - p2.getX()) + p1.getX() * (p2.getX() * p2.getX() - p3.getX() * p3.getX()
                + p2.getY() * p2.getY() - p3.getY() * p3.getY())) / (2.0 * (p2.getX() * (p3.getY() - p1.getY())
                + p1.getX() * (p2.getY() - p3.getY()) + p3.getX() * (p1.getY() - p2.getY()))));

        return new PointF2(x, y);
    }
}
