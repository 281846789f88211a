/*
 * Finds where an arc starts and ends on the ellipse inscribed in a rectangle, and writes the two
 * points into the first slot of each output array.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.arcgeometry;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.numeric.IndexMath;

public final class ArcPoints {

    private ArcPoints() {
    }

    public static void computeArcPoints(Rectangle2 rc, float startAngle, float sweepAngle, Point2[] s, Point2[] e) {
        // A full-circle sweep puts both points at the rectangle's location.
        if (sweepAngle % 360 == 0) {
            // This branch is also taken for a zero sweep and for -360. The location is copied into
            // the existing s[0] and e[0], so both must be non-null here.
            Point2 topLeft = rc.getLocation();
            topLeft.copyTo(s[0]);
            topLeft.copyTo(e[0]);
            return;
        }
        double radiusX = rc.getWidth() / 2.0D;
        double radiusY = rc.getHeight() / 2.0D;
        // Angles are in degrees. Example: rc (0,0,100,50), start 0 and sweep 90 give center
        // (50,25) and radii 50 and 25, so s is (100,25) and e is about (50,50) before
        // IndexMath.round.
        double rad1 = startAngle * Math.PI / 180;
        double rad2 = (startAngle + sweepAngle) * Math.PI / 180;
        double centerX = rc.getX() + radiusX;
        double centerY = rc.getY() + radiusY;
        s[0] = new Point2(IndexMath.round(centerX + radiusX * MathHelper.Cos(rad1)), IndexMath.round(centerY + radiusY * MathHelper.Sin(rad1)));
        e[0] = new Point2(IndexMath.round(centerX + radiusX * MathHelper.Cos(rad2)), IndexMath.round(centerY + (radiusY * MathHelper.Sin(rad2))));
    }
}
