/*
 * Computes the start angle and sweep, in degrees, of an arc on the ellipse that fills a box, with
 * both ends given as points. Each angle is taken with atan2 relative to the box centre, and the
 * sweep is the end angle minus the start angle. The sweep is then wrapped by 360 to the sign the
 * mode asks for, and both results go into slot 0 of the caller's arrays.
 */
package com.belvovio.viewer.internal.pathing;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class AngleCalculator
    {
    public static void computeArcAngles(RectangleF2 box_, PointF2 p1_, PointF2 p2_, int fillMode_, float[] out_start_, float[] out_sweep_)
    {
        float cx_ = box_.getX() + box_.getWidth() / 2;
        float cy_ = box_.getY() + box_.getHeight() / 2;

        out_start_[0] = (float)(MathOps.atan2(p1_.getY() - cy_, p1_.getX() - cx_) * 180 / 3.141592653589793D);
        out_sweep_[0] = (float)(MathOps.atan2(p2_.getY() - cy_, p2_.getX() - cx_) * 180 / 3.141592653589793D) - out_start_[0];

        // mode 1 keeps the sweep negative, any other mode keeps it positive
        switch (fillMode_)
        {
        case 1:
            // Example: a raw sweep of 90 becomes -270 in mode 1, while -90 is left as it is.
            if (out_sweep_[0] > 0)
            {
                out_sweep_[0] -= 360;
            }
            break;

        default:
            // Example: a raw sweep of -90 becomes 270, while 90 is left as it is. The sweep is
            // adjusted once only, which is enough because both angles lie within one turn.
            if (out_sweep_[0] < 0)
            {
                out_sweep_[0] += 360;
            }

            break;
        }
    }
}
