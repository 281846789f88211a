/*
 * Holds a mutable single-precision 2D point backed by a Point2D.Float, with static helpers that
 * convert to and from AWT points and IntPoint, offset by a SizeF2 and compare by coordinates.
 * copy, clone and Clone all build a new point through copyTo, so each copy gets its own backing
 * point. The static initializer creates the shared origin instance and registers a supplier so
 * ValueTypeRegistry can create default (0, 0) FloatPoint values.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.components.engine.system.framework.valuetypes.ValueTypeRegistry;

import java.awt.geom.Point2D;

@ReflectedAttribute
public class FloatPoint extends AbstractValueProvider
{
    private Point2D.Float point = new Point2D.Float(0.0f, 0.0f);

    /**
     * Shared instance created in the static initializer; it is mutable, so setting its coordinates
     * changes it for every caller.
     */
    public static FloatPoint origin;
    
    public FloatPoint()
    {
    }

    public FloatPoint(Point2D.Float point)
    {
        // Keeps the given object rather than copying it, so later changes through either reference
        // show in the other.
        this.point = point;
    }

    public static FloatPoint fromFloat(Point2D.Float point)
    {
        // A null input yields a new (0, 0) point instead of null.
        if (point == null)
            return new FloatPoint(0.0f, 0.0f);
        else
            return new FloatPoint(point);
    }

    public static Point2D.Float toFloatPoint(FloatPoint obj)
    {
        // Returns the backing object itself, so writing to it moves this point.
        if (obj == null)
            return null;
        else
            return obj.point;
    }

    public static FloatPoint add(FloatPoint fp, SizeF2 s)
    {
        return new FloatPoint(fp.getX() + s.getWidth(), fp.getY() + s.getHeight());
    }

    public static boolean areEqual(FloatPoint e1, FloatPoint e2)
    {
        // Compares with float ==, so NaN coordinates never compare equal and 0.0 equals -0.0.
        return e1.getX() == e2.getX() && e1.getY() == e2.getY();
    }

    public static boolean areNotEqual(FloatPoint e1, FloatPoint e2)
    {
        return e1.getX() != e2.getX() || e1.getY() != e2.getY();
    }

    public FloatPoint(float x, float y)
    {
        this.point = new Point2D.Float(x, y);
    }

    public boolean isEmpty()
    {
        // Both coordinates must be exactly zero; (0, 0.001) is not empty.
        return getX() == 0 && getY() == 0;
    }

    public float getX()
    {
        return point.x;
    }

    public void setX(float value)
    {
        point.x = value;
    }

    public float getY()
    {
        return point.y;
    }

    public void setY(float value)
    {
        point.y = value;
    }

    @Override
    public int hashCode()
    {
        // Truncates each coordinate toward zero before the XOR: (1.7, 2.2) gives 1 ^ 2 = 3.
        return (int)getX() ^ (int)getY();
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{{X={0}, Y={1}}}", FloatUtil.toStringWith(getX(), CultureInfo2.getFloatFormatProvider()), FloatUtil.toStringWith(getY(), CultureInfo2.getFloatFormatProvider()));
    }

    /**
     * Offsets the specified point by the specified sizeF returns new instance.
     */
    public static FloatPoint offset(FloatPoint point, SizeF2 sizeF)
    {
        return new FloatPoint(point.getX() + sizeF.getWidth(), point.getY() + sizeF.getHeight());
    }

    /**
     * Copies the point to another one.
     */
    public void copyTo(FloatPoint destObject)
    {
        destObject.setX(this.getX());
        destObject.setY(this.getY());
    }

    /**
     * Creates a copy of this object.
     */
    public FloatPoint copy()
    {
        FloatPoint clone = new FloatPoint();
        this.copyTo(clone);
        return clone;
    }
    /**
     * Override of Clone.
     */
    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * Internal compare. Compares values.
     */
    private boolean sameAs(FloatPoint anotherObject)
    {
        return anotherObject.getX() == this.getX() && anotherObject.getY() == this.getY();
    }

    /**
     * Compares two objects. The result specifies whether the X and Y values of the two points are equal.
     */
    @Override
    public boolean equals(Object value)
    {
        // With assertions enabled a null argument fails here; without them the next check returns
        // false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
            return false;

        if (ObjectUtils.referenceEquals(this, value))
            return true;

        if (value instanceof FloatPoint)
            return this.sameAs((FloatPoint)value);

        return false;
    }

    public IntPoint toIntPoint()
    {
        // The casts truncate toward zero, so (-1.7, 2.9) becomes (-1, 2).
        return new IntPoint((int)getX(), (int)getY());
    }

    public IntPoint toRoundedIntPoint()
    {
        // Math.round rounds halves up, so (2.5, -2.5) becomes (3, -2).
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint point)
    {
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint[] fromIntPoints(IntPoint[] points)
    {
        // A null array gives null and an empty one a new empty array; each element is
        // dereferenced, so elements must not be null.
        if (points == null) return null;
        if (points.length == 0) return new FloatPoint[0];
        FloatPoint[] result = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++)
            result[i] = fromIntPoint(points[i]);
        return result;
    }
    
    @Override
    public Object Clone() {
    	return this.copy();
    }

    static
    {
        origin = new FloatPoint();
        // The supplier lets the registry create fresh (0, 0) FloatPoint values for this type.
        ValueTypeRegistry.register(FloatPoint.class, new ValueSupplier() {
            public FloatPoint createPoint()
            {
                return new FloatPoint();
            }

            @Override
            public Object create()
            {
                return createPoint();
            }
        });
    }
}
