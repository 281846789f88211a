/*
 * Converts the extent of a path into output units chosen by the render context. computeScaleToFit
 * measures the points and hands the size to scaleByUnit, which writes the result into the
 * one-element arrays dx and dy.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class UnitScaler
{
    public static boolean computeScaleToFit(RenderContext6 ps, PathBuilder gp, float[] dx, float[] dy)
    {
        // An empty path returns false and leaves dx and dy untouched.
        if (gp.getPointCount() <= 0)
            return false;

        PointF2[] pts = gp.getPoints();
        // The running maximum starts at the first point, not at zero, so all-negative coordinates
        // keep a negative maximum.
        float x = pts[0].getX();
        float y = pts[0].getY();
        float minX = pts[0].getX();
        float minY = pts[0].getY();
        int len = pts.length;
        for (int i = 1; i < len; i++)
        {
            if (pts[i].getX() < minX)
                minX = pts[i].getX();
            if (pts[i].getY() < minY)
                minY = pts[i].getY();

            if (pts[i].getX() > x)
                x = pts[i].getX();
            if (pts[i].getY() > y)
                y = pts[i].getY();
        }

        // A negative minimum adds its distance from zero. Example: X from -5 to 10 gives 5 + 10 =
        // 15, from which the incoming dx[0] is subtracted.
        float scaleX = (minX < 0 ? -minX : 0);
        float scaleY = (minY < 0 ? -minY : 0);
        scaleX += x;
        scaleY += y;

        return scaleByUnit(ps, scaleX - dx[0], scaleY - dy[0], dx, dy);
    }

    public static boolean scaleByUnit(RenderContext6 ps, float x, float y, float[] dx, float[] dy)
    {
        int mu = ps.getUnit();
        float scaleX = ps.getScaleX();
        float scaleY = ps.getScaleY();

        // Unit 0 and any unit above 6 return false, leaving dx and dy unchanged.
        if (mu == 0)
        {
            return false;
        }
        else if (mu == 1 || mu == 2)
        {
            dx[0] = x;
            dy[0] = y;
            return true;
        }
        else if (mu == 3)
        {
            // Example: with unit 3, scale 1 and x of 144, dx[0] becomes 2.
            dx[0] = 1f / 72 * scaleX * x;
            dy[0] = 1f / 72 * scaleY * y;
            return true;
        }
        else if (mu == 4)
        {
            dx[0] = scaleX * x;
            dy[0] = scaleY * y;
            return true;
        }
        else if (mu == 5)
        {
            dx[0] = 1f / 300 * scaleX * x;
            dy[0] = 1f / 300 * scaleY * y;
            return true;
        }
        else if (mu == 6)
        {
            dx[0] = 0.03937008f * scaleX * x;
            dy[0] = 0.03937008f * scaleY * y;
            return true;
        }
        else
        {
            return false;
        }
    }
}
