/*
 * Computes the start and end points of an elliptical arc inscribed in a rectangle, from a start
 * angle and a sweep in degrees, and hands them back through one-element arrays used as
 * out-parameters.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.graphics.geometry;

import com.belvovio.viewer.internal.core.imaging.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.conversion.DoubleConverter;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.mathutil.MathHelper;

public final class ArcPointCalculator
{

    public static void computeEndpoints(Rectangle2 bounds, float startAngle, float sweepAngle, Point2[] outStart,
            Point2[] outEnd) {
        // A sweep that is a whole multiple of 360, zero included, returns early: no angle is
        // computed and neither output slot gets a new point.
        if (sweepAngle % 360.0F == 0.0F) {
            Point2 origin = bounds.getLocation();
            origin.copyFrom(outStart[0]);
            origin.copyFrom(outEnd[0]);
            return;
        }

        double rx = (double) bounds.getWidth() / 2.0;
        double ry = (double) bounds.getHeight() / 2.0;
        double radStart = Math.PI * (double) startAngle / 180.0;
        double radEnd = Math.PI * (double) (startAngle + sweepAngle) / 180.0;
        double x = (double) bounds.getX() + rx;
        double y = (double) bounds.getY() + ry;

        // Each point is the rectangle centre plus the radii scaled by cosine and sine. For bounds
        // (0,0,100,50), start 0 and sweep 90, the centre is (50,25), the start lands near (100,25)
        // and the end near (50,50).
        outStart[0] = new Point2(
                DoubleConverter.toInt(x + rx * MathHelper.cos(radStart)),
                DoubleConverter.toInt(y + ry * MathHelper.sin(radStart)));
        outEnd[0] = new Point2(
                DoubleConverter.toInt(x + rx * MathHelper.cos(radEnd)),
                DoubleConverter.toInt(y + ry * MathHelper.sin(radEnd)));
    }

}
