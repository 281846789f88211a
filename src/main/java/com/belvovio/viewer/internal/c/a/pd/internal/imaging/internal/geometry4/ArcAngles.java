package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Arc angle computation for arc rendering.
 */
public final class ArcAngles {

    /**
     * Computes start angle and sweep angle from ellipse bounds and point coordinates.
     *
     * @param bounds     bounding rectangle of the ellipse.
     * @param point1     start point on the arc.
     * @param point2     end point on the arc.
     * @param arcFigure  arc rotation direction.
     * @param startAngle receives the start angle in degrees.
     * @param sweepAngle receives the sweep angle in degrees.
     */
    public static void computeArcAngles(RectangleF2 bounds, PointF2 point1, PointF2 point2, int arcFigure, float[] startAngle, float[] sweepAngle) {
        // Both angles are measured from the centre of the bounds, in degrees. atan2 gives
        // -180..180, so the raw sweep falls in -360..360.
        float cx = bounds.getX() + bounds.getWidth() / 2.0f;
        float cy = bounds.getY() + bounds.getHeight() / 2.0f;
        startAngle[0] = (float) (MathHelper.atan2(point1.getY() - cy, point1.getX() - cx) * 180.0 / Math.PI);
        sweepAngle[0] = (float) (MathHelper.atan2(point2.getY() - cy, point2.getX() - cx) * 180.0 / Math.PI) - startAngle[0];
        // Value 1 (the same as RotationDirection.counterClockwise) forces a sweep of zero or less;
        // any other value forces zero or more. For example, start 90 and end -90 give -180 for
        // value 1 and 180 otherwise. A zero sweep stays zero.
        switch (arcFigure) {
            case 1: {
                if (sweepAngle[0] > 0.0f) {
                    sweepAngle[0] -= 360.0f;
                }
                break;
            }
            default: {
                if (sweepAngle[0] < 0.0f) {
                    sweepAngle[0] += 360.0f;
                }
                break;
            }
        }
    }

    private ArcAngles() {
    }
}
