/*
 * Static 2D geometry helpers on doubles: angle conversion, the angle at a vertex, collinearity
 * tests, intersection of two infinite lines, cross products, point-to-line distances and the slope
 * angle of a line. Several rest on one quantity, the cross product of two edge vectors, which is
 * twice a triangle's signed area; the collinearity tests compare its size to a threshold and the
 * distance helper divides it by the line length. Intersections come back through a one-element
 * array so the boolean result can report parallel lines.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

public final class GeometryMath
{
    public static float toDegrees(final double radians) {
        return (float)(radians * 57.29577951308232);
    }
    
    public static double toRadians(final double degrees) {
        return degrees * 3.141592653589793 / 180.0;
    }
    
    // Angle at ptB in radians; nearly collinear points give 0.
    public static float getAngleBetween(final Matrix2 ptA, final Matrix2 ptB, final Matrix2 ptC) {
        if (isCollinear(ptA, ptB, ptC)) {
            return 0.0f;
        }
        final double aX = ptA.getX() - ptB.getX();
        final double aY = ptA.getY() - ptB.getY();
        final double cX = ptC.getX() - ptB.getX();
        final double cY = ptC.getY() - ptB.getY();
        // The dot product of BA and BC over the product of their lengths is the cosine of the
        // angle at B, so acos yields a value from 0 to pi.
        return (float)MathHelper.acos((aX * cX + aY * cY) / (Matrix2.distance(ptA, ptB) * Matrix2.distance(ptB, ptC)));
    }
    
    public static boolean isCollinear(final Matrix2 ptA, final Matrix2 ptB, final Matrix2 ptC) {
        // Twice the triangle area is compared with a fixed 0.1, so the test depends on coordinate
        // scale: (0,0), (100,0), (200,0.0005) gives 0.05 and counts as collinear.
        return MathHelper.abs((ptA.getY() - ptB.getY()) * (ptA.getX() - ptC.getX()) - (ptA.getY() - ptC.getY()) * (ptA.getX() - ptB.getX())) < 0.1;
    }
    
    public static boolean isCollinearWithin(final PointD ptA, final PointD ptB, final PointD ptC, final double epsilon) {
        return MathHelper.abs((ptA.getY() - ptB.getY()) * (ptA.getX() - ptC.getX()) - (ptA.getY() - ptC.getY()) * (ptA.getX() - ptB.getX())) < epsilon;
    }
    
    public static PointD getIntersection(final PointD line1Start, final PointD line1End, final PointD line2Start, final PointD line2End) {
        // For parallel lines this returns the (0,0) placeholder; callers that must tell that case
        // apart should call intersectLines and check its result.
        final PointD[] arr = { null };
        intersectLines(line1Start, line1End, line2Start, line2End, arr);
        return arr[0];
    }
    
    public static PointD getIntersection(final double line1StartX, final double line1StartY, final double line1EndX, final double line1EndY, final double line2StartX, final double line2StartY, final double line2EndX, final double line2EndY) {
        final PointD[] arr = { null };
        intersectLines(line1StartX, line1StartY, line1EndX, line1EndY, line2StartX, line2StartY, line2EndX, line2EndY, arr);
        return arr[0];
    }
    
    public static boolean intersectLines(final double x1, final double y1, final double x2, final double y2, final double x3, final double y3, final double x4, final double y4, final PointD[] outIntersection) {
        final double a1 = y2 - y1;
        final double b1 = x1 - x2;
        // Each line is written as a·x + b·y = c and solved by Cramer's rule, so lines are
        // infinite, not segments. Example: (0,0)-(2,2) and (0,2)-(2,0) give a1=2, b1=-2, c1=0,
        // a2=-2, b2=-2, c2=-4, determinant -8, and the point (1,1).
        final double c1 = a1 * x1 + b1 * y1;
        final double a2 = y4 - y3;
        final double b2 = x3 - x4;
        final double c2 = a2 * x3 + b2 * y3;
        final double determinant = a1 * b2 - a2 * b1;
        // A near-zero determinant means the lines are parallel or coincident, or one of them has
        // zero length.
        if (MathHelper.abs(determinant) > 1.0000000116860974E-7) {
            outIntersection[0] = new PointD((b2 * c1 - b1 * c2) / determinant, (a1 * c2 - a2 * c1) / determinant);
            return true;
        }
        // Parallel lines: no single intersection point.
        outIntersection[0] = new PointD(0.0, 0.0);
        return false;
    }
    
    public static boolean intersectLines(final PointD line1Start, final PointD line1End, final PointD line2Start, final PointD line2End, final PointD[] outIntersection) {
        final double a1 = line1End.getY() - line1Start.getY();
        final double b1 = line1Start.getX() - line1End.getX();
        final double c1 = a1 * line1Start.getX() + b1 * line1Start.getY();
        final double a2 = line2End.getY() - line2Start.getY();
        final double b2 = line2Start.getX() - line2End.getX();
        final double c2 = a2 * line2Start.getX() + b2 * line2Start.getY();
        final double determinant = a1 * b2 - a2 * b1;
        if (MathHelper.abs(determinant) > 1.0000000116860974E-7) {
            final double x = (b2 * c1 - b1 * c2) / determinant;
            final double y = (a1 * c2 - a2 * c1) / determinant;
            outIntersection[0] = new PointD(x, y);
            return true;
        }
        outIntersection[0] = new PointD(0.0, 0.0);
        return false;
    }
    
    public static double getCrossProduct(final PointD o, final PointD a, final PointD b) {
        // Z component of (a-o)×(b-o): positive when o, a, b turn counterclockwise in y-up axes,
        // negative for clockwise, zero when collinear; o=(0,0), a=(1,0), b=(0,1) gives 1.
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }
    
    public static double getOrientation(final double ptStartX, final double ptStartY, final double ptMiddleX, final double ptMiddleY, final double ptEndX, final double ptEndY) {
        return (ptMiddleX - ptStartX) * (ptEndY - ptStartY) - (ptMiddleY - ptStartY) * (ptEndX - ptStartX);
    }
    
    public static double getDistance(final PointD pt1, final PointD pt2) {
        return MathHelper.sqrt((pt1.getX() - pt2.getX()) * (pt1.getX() - pt2.getX()) + (pt1.getY() - pt2.getY()) * (pt1.getY() - pt2.getY()));
    }
    
    public static double getDistanceToLine(final double ptX, final double ptY, final double lineStartX, final double lineStartY, final double lineEndX, final double lineEndY) {
        return MathHelper.abs(getSignedDistanceToLine(ptX, ptY, lineStartX, lineStartY, lineEndX, lineEndY));
    }
    
    public static double getSignedDistanceToLine(final double ptX, final double ptY, final double lineStartX, final double lineStartY, final double lineEndX, final double lineEndY) {
        // Cross product over the line length; the sign tells the side. Point (0,1) against
        // (0,0)-(2,0) gives -2/2 = -1. A zero-length line makes the divisor zero, giving NaN or an
        // infinity.
        return (ptX * (lineEndY - lineStartY) - ptY * (lineEndX - lineStartX) + lineEndX * lineStartY - lineEndY * lineStartX) / MathHelper.sqrt((lineStartX - lineEndX) * (lineStartX - lineEndX) + (lineStartY - lineEndY) * (lineStartY - lineEndY));
    }
    
    public static double getMinDistanceToLine(final double[] pointsX, final double[] pointsY, final double lineX1, final double lineY1, final double lineX2, final double lineY2) {
        // Index 0 seeds the minimum, so both arrays must hold at least one point, and pointsY must
        // be at least as long as pointsX.
        double dist = getDistanceToLine(pointsX[0], pointsY[0], lineX1, lineY1, lineX2, lineY2);
        for (int i = 1; i < pointsX.length; ++i) {
            final double distTmp = getDistanceToLine(pointsX[i], pointsY[i], lineX1, lineY1, lineX2, lineY2);
            if (distTmp < dist) {
                dist = distTmp;
            }
        }
        return dist;
    }
    
    public static float getLineAngle(final PointD linePt1, final PointD linePt2) {
        final double value = linePt1.getY() - linePt2.getY();
        final double value2 = linePt2.getX() - linePt1.getX();
        // Only an exactly zero-length line maps to 0; otherwise the slope is y1 minus y2 over x2
        // minus x1, so (0,0) to (1,-1) gives 1/1 and 45 degrees.
        final double angle = (MathHelper.abs(value) < Double.MIN_VALUE && MathHelper.abs(value2) < Double.MIN_VALUE) ? 0.0 : (value / value2);
        float degrees = toDegrees(MathHelper.atan(angle));
        // A vertical line gives an infinite ratio, and the result is then fixed at -90 rather than
        // taken from atan.
        if (DoubleChecks.isInfinity(angle)) {
            degrees = -90.0f;
        }
        return degrees;
    }
    
    private GeometryMath() {
    }
}
