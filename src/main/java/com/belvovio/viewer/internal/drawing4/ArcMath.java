package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.core.api.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Static helper for arc angles in degrees, measured from the center of the bounds.
 */
public final class ArcMath {

    /**
     * Computes the start angle and sweep angle for an arc
     * based on its bounding rectangle and its start and end points.
     *
     * @param bounds      The bounding rectangle of the arc's ellipse.
     * @param startPoint  The starting point of the arc.
     * @param endPoint    The ending point of the arc.
     * @param matrix      The arc direction mode; 1 yields a negative sweep, any other value a positive one.
     * @param startAngle  Receives the starting angle in degrees.
     * @param sweepAngle  Receives the sweep angle in degrees.
     */
    public static void computeArcAngles(
            ArgbPacker bounds,
            PointF2 startPoint,
            PointF2 endPoint,
            int matrix,
            float[] startAngle,
            float[] sweepAngle) {
        // Calculate the center of the arc (center of the bounding rectangle)
        float centerX = bounds.getX() + bounds.getWidth() / 2f;
        float centerY = bounds.getY() + bounds.getHeight() / 2f;

        // Calculate the starting angle based on the start point
        startAngle[0] = (float) (MathHelper.atan2(startPoint.getY() - centerY, startPoint.getX() - centerX) * 180 / Math.PI);

        // Calculate the sweep angle based on the start and end points
        sweepAngle[0] = (float) (MathHelper.atan2(endPoint.getY() - centerY, endPoint.getX() - centerX) * 180 / Math.PI) - startAngle[0];

        // Normalize the sweep angle to the direction given by the mode
        switch (matrix) {
            // The raw sweep lies strictly between -360 and 360. Mode 1 forces it to zero or below,
            // and any other mode to zero or above. With bounds (0,0,100,100), start (100,50) and
            // end (50,100), the start is 0 and the raw sweep is 90; mode 1 gives -270 and other
            // modes keep 90.
            case 1:
                // Adjust the sweep angle if it is positive
                if (sweepAngle[0] > 0) {
                    sweepAngle[0] -= 360;
                }
                break;
            // A zero sweep stays zero in both modes.
            default:
                // Adjust the sweep angle if it is negative
                if (sweepAngle[0] < 0) {
                    sweepAngle[0] += 360;
                }
                break;
        }
    }

    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private ArcMath() {
    }
}
