/*
 * Holds the settings of a linear gradient brush in one of three forms: a bounding rectangle with
 * start and end colours, a rectangle with an angle, or start and end points with colours. Every
 * constructor ends in one of two base constructors, and both fill the rectangle and point fields
 * with fresh empty values first. This is needed because the setters write into those existing
 * objects rather than replacing them. Any value a constructor does not supply stays at its empty,
 * zero or false default.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LinearGradientBrush2 extends Shape2
{
    private Rectangle2 rectangle;
    private DrColor startColor;
    private DrColor endColor;
    private boolean angleScaled;
    private double angle;
    private PointF2 startPoint;
    private PointF2 endPoint;

    public LinearGradientBrush2(Rectangle2 rectangle, DrColor startColor, DrColor endColor)
    {
        super(BrushType2.LinearGradient);
        // These fields must be non-null before setRectangle runs, since setRectangle writes into
        // this.rectangle through copyTo.
        this.rectangle = Rectangle2.EMPTY.copy();
        this.startPoint = PointF2.EMPTY.copy();
        this.endPoint = PointF2.EMPTY.copy();
        this.setRectangle(rectangle.copy());
        this.setStartColor(startColor);
        this.setEndColor(endColor);
    }

    public LinearGradientBrush2(Rectangle2D.Float nativeRect, DrColor startColor, DrColor endColor)
    {
        this(Rectangle2.fromRectangle2D(nativeRect), startColor, endColor);
    }

    public LinearGradientBrush2(Rectangle2 rectangle, double angle, boolean isAngleScalable)
    {
        // DrColor.EMPTY is passed so that the null checks in the colour setters pass. The angle
        // form therefore leaves both colours empty and both points at their empty values.
        this(rectangle.copy(), DrColor.EMPTY, DrColor.EMPTY);
        this.angle = angle;
        this.angleScaled = isAngleScalable;
    }

    public LinearGradientBrush2(Rectangle2D.Float nativeRect, double angle, boolean isAngleScalable)
    {
        this(Rectangle2.fromRectangle2D(nativeRect), angle, isAngleScalable);
    }

    public LinearGradientBrush2(PointF2 startPoint, PointF2 endPoint, DrColor startColor, DrColor endColor)
    {
        super(BrushType2.LinearGradient);
        this.rectangle = Rectangle2.EMPTY.copy();
        this.startPoint = PointF2.EMPTY.copy();
        this.endPoint = PointF2.EMPTY.copy();
        this.setStartColor(startColor);
        this.setEndColor(endColor);
        // The point form leaves the rectangle empty, the angle at 0 and angleScaled false.
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }

    public LinearGradientBrush2(Point2D.Float startPoint, Point2D.Float endPoint, DrColor startColor, DrColor endColor)
    {
        this(PointF2.fromPoint2D(startPoint), PointF2.fromPoint2D(endPoint), startColor, endColor);
    }

    /**
     * Returns the brush's own instance, so any change the caller makes to it changes this brush.
     */
    public Rectangle2 getRectangle()
    {
        return this.rectangle;
    }

    /**
     * Keeps the existing rectangle object and writes the value into it. A null value makes the
     * copyTo call throw NullPointerException.
     */
    public void setRectangle(Rectangle2 value)
    {
        value.copyTo(this.rectangle);
    }

    public DrColor getStartColor()
    {
        return this.startColor;
    }

    public void setStartColor(DrColor value)
    {
        // Null colours are rejected; pass DrColor.EMPTY instead, as the angle constructor does.
        if (value == null)
            throw new ArgumentNullException2("value");
        this.startColor = value;
    }

    public DrColor getEndColor()
    {
        return this.endColor;
    }

    public void setEndColor(DrColor value)
    {
        if (value == null)
            throw new ArgumentNullException2("value");
        this.endColor = value;
    }

    public boolean isAngleScaled()
    {
        return this.angleScaled;
    }

    public void setAngleScaled(boolean value)
    {
        this.angleScaled = value;
    }

    public double getAngle()
    {
        return this.angle;
    }

    public void setAngle(double value)
    {
        this.angle = value;
    }

    public PointF2 getStartPoint()
    {
        return this.startPoint;
    }

    public void setStartPoint(PointF2 value)
    {
        // Like setRectangle, this writes into the existing point object, so the getter's returned
        // reference stays the same after the call.
        value.copyTo(this.startPoint);
    }

    public PointF2 getEndPoint()
    {
        return this.endPoint;
    }

    public void setEndPoint(PointF2 value)
    {
        value.copyTo(this.endPoint);
    }
}
