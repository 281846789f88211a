package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rotation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Rectangle rotation.
 *
 */
public final class RectRotation {
    /*
     * Hidden constructor.
     */
    private RectRotation() {
    }

    /**
     * Computes the start and end points of an arc on the ellipse bounded by the rect.
     *
     * @param rect The rect.
     * @param startAngle The start angle.
     * @param sweepAngle The sweep angle.
     * @param startPoint The start point.
     * @param endPoint The end point.
     */
    public static void rotateRect(final Rectangle2 rect, final float startAngle, final float sweepAngle,
            final Point2[] startPoint, final Point2[] endPoint) {
        // full circle.
        if (sweepAngle % 360 == 0) {
            // both points are the rectangle location.
            Point2 location = rect.getLocation();
            // A sweep that is a multiple of 360, including 0 and -360, returns the rectangle's
            // top-left corner, not a point on the ellipse. This branch copies into startPoint[0]
            // and endPoint[0], so both must already hold points.
            location.CloneTo(startPoint[0]);
            location.CloneTo(endPoint[0]);
            return;
        }

        // Get the radius.
        final double radX = rect.getWidth() / 2.;
        final double radY = rect.getHeight() / 2.;

        // convert to radians.
        final double start = startAngle * Math.PI / 180.;
        // The end angle is start plus sweep, both in degrees.
        final double end = (startAngle + sweepAngle) * Math.PI / 180.;

        // Example: for rect (0, 0, 100, 50) the center is (50, 25). A start of 90 degrees gives
        // (50, 50).
        double centerX = rect.getX() + radX;
        double centerY = rect.getY() + radY;

        // rotate start point.
        startPoint[0] = new Point2(
                FixedPointConverter.toFloat(radX * MathHelper.cos(start) + centerX),
                FixedPointConverter.toFloat(radY * MathHelper.sin(start) + centerY));

        // rotate end point.
        endPoint[0] = new Point2(
                FixedPointConverter.toFloat(radX * MathHelper.cos(end) + centerX),
                FixedPointConverter.toFloat(radY * MathHelper.sin(end) + centerY));
    }
}
