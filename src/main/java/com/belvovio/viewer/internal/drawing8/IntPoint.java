/*
 * Holds a mutable integer 2D point backed by java.awt.Point, with conversions to and from
 * FloatPoint, in-place offsetting and value comparison. copy, clone and Clone all build a new
 * point through copyTo, and the static initializer creates the shared origin instance.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.awt.Point;

@ReflectedAttribute
public class IntPoint extends AbstractValueProvider
{
    private Point point = new Point(0, 0);

    /**
     * Shared mutable instance; changing it affects every caller that reads it.
     */
    public static IntPoint origin;

    public IntPoint()
    {
    }

    public static boolean differs(IntPoint point1, IntPoint point2)
    {
        return point1.getX() != point2.getX() || point1.getY() != point2.getY();
    }
    
    public static FloatPoint toFloatPoint(IntPoint point)
    {
        return new FloatPoint(point.getX(), point.getY());
    }

    public IntPoint(int x, int y)
    {
        this.point = new Point(x, y);
    }

    public int getX()
    {
        return point.x;
    }

    public void setX(int value)
    {
        point.x = value;
    }

    public int getY()
    {
        return point.y;
    }

    public void setY(int value)
    {
        point.y = value;
    }

    @Override
    public int hashCode()
    {
        // XOR of the coordinates: (3, 5) gives 6, and (5, 3) gives the same hash.
        return getX() ^ getY();
    }

    /**
     * Offsets the specified coordinates.
     */
    public void offset(int x, int y)
    {
        // Moves this point in place; no new object is created, and sums beyond the int range wrap
        // around.
        this.point.x += x;
        this.point.y += y;
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{{X={0},Y={1}}}", IntUtils.toStringWith(getX(), CultureInfo2.getIntFormatProvider()), IntUtils.toStringWith(getY(), CultureInfo2.getIntFormatProvider()));
    }

    public void offsetBy(IntPoint offset)
    {
        offset(offset.getX(), offset.getY());
    }

    /**
     * Copies the point to another one.
     */
    public void copyTo(IntPoint destObject)
    {
        destObject.setX(this.getX());
        destObject.setY(this.getY());
    }

    /**
     * Creates a copy of this object.
     */
    public IntPoint copy()
    {
        IntPoint clone = new IntPoint();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * Internal compare. Compares values.
     */
    private boolean sameAs(IntPoint anotherObject)
    {
        return anotherObject.getX() == this.getX() && anotherObject.getY() == this.getY();
    }

    @Override
    public boolean equals(Object value)
    {
        // A null argument fails this assert when assertions are enabled; otherwise the next check
        // returns false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
            return false;

        if (ObjectUtils.referenceEquals(this, value))
            return true;

        if (value instanceof IntPoint)
            return this.sameAs((IntPoint)value);

        return false;
    }

    public static boolean areEqual(IntPoint e1, IntPoint e2)
    {
        // Delegates to equals on e1, so e1 must not be null.
        return e1.equals(e2);
    }

    public static Point toPoint(IntPoint point)
    {
        // Returns the backing Point itself, so writing to it moves this IntPoint.
        if (point == null)
            return null;
        else
            return point.point;
    }

    public static IntPoint fromFloatPoint(FloatPoint point)
    {
        // Truncates toward zero via toIntPoint: (2.9, -2.9) becomes (2, -2).
        return point.toIntPoint();
    }
        
    public static IntPoint fromFloatPointRounded(FloatPoint point)
    {
        // Uses Math.round, which rounds halves up: (2.5, -2.5) becomes (3, -2).
        return point.toRoundedIntPoint();
    }

    @Override
    public Object Clone() {
    	return this.copy();
    }
    
    static
    {
        origin = new IntPoint();
    }
}
