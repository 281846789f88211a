package com.belvovio.viewer.internal.polar;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.EntryIterable;

/**
 * Converts points from cartesian mode to polar mode.
 */
public final class PolarConverter {
    /**
     * Converts a point from cartesian coordinate to polar coordinate.
     *
     * @param target A point to convert.
     * @param center A center point of the polar coordinate.
     */
    public static PolarCoordinate toPolar(Point2 target, Point2 center) {
        int dx = target.getX() - center.getX();
        // Image Y grows downward, so negating dy makes angles count counterclockwise with up as
        // positive.
        int dy = (target.getY() - center.getY()) * -1;
        double radius = Math.sqrt((double) (dx * dx) + (double) (dy * dy));
        // The factor is 180/π, giving degrees in (-180, 180]. Example: target (3,1), centre (0,5)
        // gives dx 3, dy 4, radius 5, angle about 53.13.
        double angle = Math.atan2((double) dy, (double) dx) * 57.29577951308232;
        return new PolarCoordinate(angle, radius);
    }

    /**
     * Determines whether the crossing point is a counter clock-wise or clockwise relative to the other two points.
     *
     * @param a First point.
     * @param b Second point.
     * @param c The crossing point to determine winding mode.
     * @return Winding mode determined in double type.
     */
    public static double cross(Point2 a, Point2 b, Point2 c) {
        // This is twice the signed area of triangle abc, and 0 when the points are collinear.
        // Example: (0,0), (1,0), (0,1) gives 1. Products are formed in int before widening.
        return +(double) (a.getX() * b.getY()) + (double) (b.getX() * c.getY()) + (double) (c.getX() * a.getY())
               - (+(double) (b.getX() * a.getY()) + (double) (c.getX() * b.getY()) + (double) (a.getX() * c.getY()));
    }

    private PolarConverter() {
    }

    /**
     * Collects points and converts them to polar mode.
     *
     * @param image         Target image.
     * @param argbPixels    Pixels of the image.
     * @param backgroundInd A color value to ignore in the image.
     * @param center        A center point of the polar coordinate.
     * @return Array of polar points.
     */
    public static EntryIterable<PolarPoint> collectPolarPoints(RasterImage3 image, int[] argbPixels, int backgroundInd, PolarPoint center) {
        EntryIterable<PolarPoint> result = new EntryIterable<PolarPoint>();
        // The scan runs from the bottom row upward, left to right. Pixels are row-major, so
        // argbPixels needs at least width × height entries. The centre pixel itself gets angle 0
        // and radius 0.
        for (int i = image.getHeight() - 1; i >= 0; i--) {
            for (int j = 0; j < image.getWidth(); j++) {
                if (argbPixels[i * image.getWidth() + j] != backgroundInd) {
                    Point2 pt = new Point2(j, i);
                    PolarCoordinate pc = toPolar(pt, center.getCartesian());
                    PolarPoint pp = new PolarPoint(pc, pt);
                    result.addItem(pp);
                }
            }
        }
        return result;
    }
}
