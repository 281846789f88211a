/*
 * Builds an ArcPath on the ellipse inscribed in a bounding rectangle, running between the
 * directions of two points as seen from the ellipse center. Each point's angle comes from atan2
 * about the center, and computeSweep turns their difference into a sweep in degrees according to
 * an integer mode. Mode 0 forces a sweep of zero or more, mode 1 a sweep of zero or less, and mode
 * 2 folds the difference into -180..180 degrees. Equal angles become a full 360-degree ellipse.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class ArcFactory
{
    /**
     * Passes copies of the inputs to the general method, which only reads them and copies the
     * bounds again for the arc.
     */
    public ArcPath createArc(com.belvovio.viewer.internal.drawing10.FloatRectangle bounds,
                                         com.belvovio.viewer.internal.drawing10.FloatPoint from,
                                         com.belvovio.viewer.internal.drawing10.FloatPoint to)
    {
        // mode 2: shortest signed sweep between the two points
        return createArcWithDirection(bounds.copy(), from.copy(), to.copy(), 2);
    }

    /**
     * The points need not lie on the ellipse; only their direction from the center matters, so any
     * point on the same ray gives the same arc.
     */
    public ArcPath createArcWithDirection(com.belvovio.viewer.internal.drawing10.FloatRectangle bounds,
                                                      com.belvovio.viewer.internal.drawing10.FloatPoint from,
                                                      com.belvovio.viewer.internal.drawing10.FloatPoint to,
                                                      int direction)
    {
        com.belvovio.viewer.internal.drawing10.FloatSize halfSize = new com.belvovio.viewer.internal.drawing10.FloatSize(bounds.getWidth() / 2, bounds.getHeight() / 2);
        com.belvovio.viewer.internal.drawing10.FloatPoint center = new com.belvovio.viewer.internal.drawing10.FloatPoint(bounds.getX() + halfSize.getWidth(), bounds.getY() + halfSize.getHeight());
        double start = MathHelper.atan2(from.getY() - center.getY(), from.getX() - center.getX());
        double end = MathHelper.atan2(to.getY() - center.getY(), to.getX() - center.getX());
        // Example: with from directly right of the center (0 rad) and to directly below it in the
        // y-down sense (atan2 gives -pi/2), mode 0 gives 270 degrees and mode 2 gives -90.
        double sweep = computeSweep(start, end, direction);
        // ArcPath takes both angles in degrees; the sweep is converted inside computeSweep.
        double startAngle = com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.radiansToDegrees(start);
        return new ArcPath(bounds.copy(),
                                       startAngle,
                                       sweep);
    }

    private static double computeSweep(double start, double end, int direction)
    {
        double angle = computeDelta(start, end, direction);
        // Special case for full ellipse
        if (angle == 0)
        {
            // Any mode reaches this when both points share a direction, so the result is a closed
            // ellipse rather than an empty arc.
            return 360;
        }
        // Only mode 2 is folded; modes 0 and 1 already carry the sign they need, and any other
        // value keeps the raw difference.
        if (direction == 2)
        {
            angle = normalizeAngle(angle);
        }
        return com.belvovio.viewer.internal.core.lib.system.engine.helpers.AngleConverter.radiansToDegrees(angle);
    }

    /**
     * One add or subtract is enough because the difference of two atan2 results lies strictly
     * between -2pi and 2pi.
     */
    private static double normalizeAngle(double angle)
    {
        if (angle > Math.PI)
        {
            angle -= 2 * Math.PI;
        }
        else if (angle < -Math.PI)
        {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    /**
     * Values other than 0 and 1 skip the switch and return the plain end minus start.
     */
    private static double computeDelta(double start, double end, int direction)
    {
        switch (direction)
        {
            case 0:
                // Increase end angle so that it is separated
                // from start by a positive angle.
                if (end < start)
                    end += 2 * Math.PI;
                break;

            case 1:
                // Increase start angle so that it lies past the end angle.
                if (end > start)
                    start += 2 * Math.PI;
                break;
        }

        return end - start;
    }
}
