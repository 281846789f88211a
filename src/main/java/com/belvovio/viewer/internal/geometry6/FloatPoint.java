/*
 * Holds a mutable two-dimensional point with float coordinates, backed by a
 * java.awt.geom.Point2D.Float that the getters and setters read and write directly. Static helpers
 * convert to and from Point2D.Float and IntPoint, mapping null inputs to an origin point or to
 * null. Equality compares coordinates exactly, and copy and both clone methods build a new point
 * from the current coordinates. A static block registers a factory with TypeHelper when the class
 * is initialised.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.imaging.graphics.calendar.FormatProviderBinder;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.geom.Point2D;

@MarkerAttribute
public class FloatPoint extends TypedBase  {
    private Point2D.Float point = new Point2D.Float(0.0F, 0.0F);

    public FloatPoint() {
    }

    /**
     * Keeps the given object itself rather than a copy, so later changes to it show in this point,
     * and changes to this point show in it.
     */
    public FloatPoint(Point2D.Float point){
        this.point = point;
    }

    public static FloatPoint zero = new FloatPoint();

    /**
     * Uses exact float comparison, so a NaN coordinate makes two points unequal and 0.0 equals
     * -0.0; areNotEqual is its exact negation.
     */
    public static boolean areEqual(FloatPoint p1, FloatPoint p2)
        {
            return p1.getX() == p2.getX() && p1.getY() == p2.getY();
        }

    public static boolean areNotEqual(FloatPoint p1, FloatPoint p2)
        {
            return p1.getX() != p2.getX() || p1.getY() != p2.getY();
        }

    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    public boolean isZero() {
        return getX() == 0d && getY() == 0d;
    }

    public float getX() {
        return this.point.x;
    }

    public void setX(float value) {
        this.point.x = value;
    }


    public float getY() {
        return this.point.y;
    }

    public void setY(float value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated toward zero before the XOR, so (1.7, 2.2) gives 1 ^ 2 = 3,
        // and points that differ only in their fractions share a hash.
        return (int)getX() ^ (int)getY();
    }

    @Override
    public String toString()
    {
        return Strings.format("{{X={0}, Y={1}}}",
            new Object[] { FloatUtils.toString(getX(), FormatProviderBinder.getFloatProvider()), FloatUtils.toString(getY(), FormatProviderBinder.getFloatProvider()) });
    }

	public void copyTo(FloatPoint another)
    {
        another.setX(getX());
        another.setY(getY());
    }
    
	public FloatPoint copy()
    {
        FloatPoint another = new FloatPoint();
        copyTo(another);
        return another;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    
	private boolean sameAs(FloatPoint other)
    {
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, a null argument fails here with AssertionError before the null
        // check below can return false.
        assert obj != null;
        if (DelegateUtils.areSame(null,  obj)) return false;
        if (DelegateUtils.areSame(this, obj)) return true;
        if (!(obj instanceof FloatPoint)) return false;
        return sameAs((FloatPoint)obj);
    }

    public static FloatPoint fromPoint2D(Point2D.Float point)
    {
        if (point == null)
        {
            return new FloatPoint(0f, 0f);
        }
        else
        {
            // Wraps the argument without copying, so the returned point shares it with the caller.
            return new FloatPoint(point);
        }
    }

    public static Point2D.Float toPoint2D(FloatPoint point)
    {
        if (point == null)
        {
            return null;
        }
        else
        {
            // Returns the backing object itself, so writes to it change this point.
            return point.point;
        }
    }

    public IntPoint toIntPoint() {
        // The cast truncates toward zero, so (-1.7, 2.9) becomes (-1, 2).
        return new IntPoint((int)getX(), (int)getY());
    }

    public IntPoint toRoundedIntPoint() {
        // Math.round adds one half and floors, so (-1.5, 2.5) becomes (-1, 3).
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint point)
    {
        // Ints larger than 2^24 in magnitude may be rounded when converted to float.
        return new FloatPoint(point.getX(), point.getY());
    }

    public static FloatPoint[] fromIntPoints(IntPoint[] points)
    {
        if (points == null)
        {
            return null;
        }

        if (points.length == 0)
        {
            return new FloatPoint[0];
        }

        FloatPoint[] floatPoints = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++)
        {
            // A null element throws NullPointerException here, because fromIntPoint reads its
            // coordinates.
            floatPoints[i] = FloatPoint.fromIntPoint(points[i]);
        }
        return floatPoints;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
    @Override
    public void CloneTo(Object target)
    {
        // A target that is not a FloatPoint throws ClassCastException.
        copyTo(((FloatPoint) target));
    }
 
    static
         {
             // Runs once when the class is initialised, and the registered provider's get returns
             // a new origin point on every call.
             TypeHelper.register(FloatPoint.class, new Provider2(){
                    public FloatPoint create()
                    {
                        return new FloatPoint();
                    }
                    @Override
                    public Object get()
                    {
                        return create();
                    }});
         }
}
