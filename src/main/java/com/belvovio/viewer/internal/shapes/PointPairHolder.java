/*
 * Holds a start point and an end point for a shape property. Both start as fresh PointF2
 * instances, and the setters replace them by reference.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

class PointPairHolder extends ShapeProperty
{
    private PointF2 fromPoint = new PointF2();
    private PointF2 toPoint = new PointF2();

    public void setFromPoint(PointF2 fromPoint)
    {
        this.fromPoint = fromPoint;
    }

    public PointF2 getToPoint()
    {
        return toPoint;
    }

    public void setToPoint(PointF2 toPoint)
    {
        this.toPoint = toPoint;
    }

    public PointPairHolder()
    {
    }
}
