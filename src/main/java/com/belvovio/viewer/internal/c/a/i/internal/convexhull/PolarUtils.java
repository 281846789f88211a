/*
 * Turns raster pixels into points carrying both image and polar coordinates about an anchor, and
 * supplies the orientation test for the hull scan. collectPolarPoints converts each pixel whose
 * value differs from the given one through toPolar; crossProduct gives twice the signed triangle
 * area.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convexhull;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents an utilities for working with polar coordinates.
 */
public final class PolarUtils {
    /**
     * Converts cartesian coordinate to polar.
     */
    public static PolarCoordinate toPolar(Point2 objgInput, Point2 objgAnchor) {
        int intDeltaX = objgInput.getX() - objgAnchor.getX();
        // Image rows grow downward, so y is negated; for example, a point one row above the anchor
        // gets angle atan2(1, 0), which is 90 degrees.
        int intDeltaY = -1 * (objgInput.getY() - objgAnchor.getY());
        double fltRadius = Math.sqrt((double) (intDeltaX * intDeltaX) + (intDeltaY * intDeltaY));
        // Radians to degrees
        double fltAngle = Math.atan2(intDeltaY, intDeltaX) * 57.29577951308232;
        return new PolarCoordinate(fltAngle, fltRadius);
    }

    /**
     * Cross-Product (2 times area of triangle).
     */
    public static double crossProduct(Point2 a, Point2 b, Point2 p) {
        // Its sign tells which side of line a-b point p lies on, and zero means collinear; for
        // example, a=(0,0), b=(1,0), p=(1,1) gives 1.
        return ((double) (a.getX() * b.getY()) + (b.getX() * p.getY()) + (p.getX() * a.getY()))
                - ((double) (b.getX() * a.getY()) + (p.getX() * b.getY()) + (a.getX() * p.getY()));
    }

    /**
     * Collect polar points.
     */
    public static ObjectList<CartesianPolarPoint> collectPolarPoints(RasterImage3 objRasterImage, int[] imgData, int pixel, CartesianPolarPoint objRasterLowestPoint) {
        ObjectList<CartesianPolarPoint> coll = new ObjectList<CartesianPolarPoint>();

        int intHeight = objRasterImage.getHeight() - 1;
        int intWidth = objRasterImage.getWidth();
        // The anchor pixel itself is also collected, with radius 0 and angle 0.
        for (int y = intHeight; y >= 0; y--) {
            for (int x = 0; x < intWidth; x++) {
                if (imgData[(intWidth * y) + x] != pixel) {
                    Point2 objgP = new Point2(x, y);
                    PolarCoordinate objgPolar = toPolar(objgP, objRasterLowestPoint.getCartesian());
                    CartesianPolarPoint objgCartVector = new CartesianPolarPoint(objgPolar, objgP);
                    coll.addItem(objgCartVector);
                }
            }
        }

        return coll;
    }

    private PolarUtils() {
    }
}
