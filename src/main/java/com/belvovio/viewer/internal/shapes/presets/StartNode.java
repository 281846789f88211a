/*
 * Moves a point along an arc. When both offsets are exactly zero, apply returns a new point equal
 * to the input. Otherwise it asks the parent CharPath for the arc's end point, passing angle and
 * duration divided by 60000.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

final class StartNode extends OffsetBase
{
    private double offsetX;
    private double offsetY;
    private double angle;
    private double duration;

    public final void setOffsetX(double value)
    {
        this.offsetX = value;
    }

    public final void setOffsetY(double value)
    {
        this.offsetY = value;
    }

    public final void setAngle(double value)
    {
        this.angle = value;
    }

    public final void setDuration(double value)
    {
        this.duration = value;
    }

    public StartNode(double offsetX, double offsetY, double angle, double duration)
    {
        // Each setter only assigns its field, so the order of these calls does not matter.
        setAngle(angle);
        setOffsetY(offsetY);
        setOffsetX(offsetX);
        setDuration(duration);
    }

    @Override
    public OffsetBase copy()
    {
        // The copy takes the field values as they are now, including any changes made through the
        // setters.
        return new StartNode(offsetX, offsetY, angle, duration);
    }

    @Override
    Point2D2 apply(CharPath parent, Point2D2 point)
    {
        // The check is exact: any nonzero offset, however small, goes through arcEndPoint.
        if (offsetX == 0 && offsetY == 0)
            return new Point2D2(point.getXCoord(), point.getYCoord());
        else
        {
            FloatPoint result =
                    parent.arcEndPoint(point.getXCoord(), point.getYCoord(), offsetX, offsetY, angle / 60000.0,
                            duration / 60000.0).copy();
            return new Point2D2(result.getX(), result.getY());
        }
    }

    @Override
    public Object cloneAsObject()
    {
        return copy();
    }
}
