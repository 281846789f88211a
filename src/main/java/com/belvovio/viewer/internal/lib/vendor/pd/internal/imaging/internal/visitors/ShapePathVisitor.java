/*
 * Collects the segment calls it receives into a java.awt GeneralPath. toShape returns that same
 * object, so calls made afterwards keep changing a shape already handed out.
 */
package com.belvovio.viewer.internal.lib.vendor.pd.internal.imaging.internal.visitors;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapePathVisitor implements PathVisitor
{
    private GeneralPath path = new GeneralPath();

    @Override
    public void moveTo(float x, float y)
    {
        path.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y)
    {
        path.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2)
    {
        path.quadTo(x1, y1, x2, y2);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath()
    {
        // GeneralPath rejects closePath without a current point, so a close arriving before any
        // moveTo is skipped.
        if (path.getCurrentPoint() != null)
        {
            path.closePath();
        }
    }

    @Override
    public void done()
    {
    }

    public Shape toShape()
    {
        return path;
    }
}
