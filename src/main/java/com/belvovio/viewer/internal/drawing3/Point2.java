package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.imaging.core.drawing3.internal.math.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Represents an ordered pair of X,Y-type integer coordinates which defines a point in a two-dimensional plane.
 */
@Marker
public class Point2 extends DeepCloneable
{
	/**
	 * Shared instance; getEmpty returns a copy so that callers mutating the result cannot change
	 * it.
	 */
	private static final Point2 EMPTY = new Point2();

	private int x;

	private int y;

	/**
	 * Initializes a new instance of the Point2 class with member data left uninitialized.
	 */
    public Point2()
    {
    }

	/**
	 * Initializes a new instance of the Point2 class with the specified integer coordinates.
	 */
    public Point2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

	/**
	 * Returns a copy of the empty point.
	 */
	public static Point2 getEmpty()
	{
		return EMPTY.copy();
	}

	/**
	 * True only for (0,0), which is also the state left by the no-argument constructor.
	 */
	public boolean isEmpty()
	{
		return x == 0 && y == 0;
	}

    public int getX()
    {
        return this.x;
    }

    public void setX(int value)
    {
        this.x = value;
    }

    
    public int getY()
    {
        return this.y;
    }

    public void setY(int value)
    {
        this.y = value;
    }

    
    /**
     * Translates a Point2 by a given Size2.
     * 
     * @param point The Point2 to translate.
     * @param size The Size2 that specifies the width and height values to add to the x and y values of the {@code point} parameter.
     * @return The translated Point2.
     */
    public static Point2 addSize(Point2 point, Size2 size)
    {
        // Returns a new point and leaves the argument unchanged. Int addition wraps on overflow.
        return new Point2(point.x + size.getWidth(), point.y + size.getHeight());
    }

    /**
     * Translates a Point2 by the negative of a given Size2.
     * 
     * @param point The Point the point to translate.
     * @param size The Size that specifies the width and height values to subtract from the x and y values of the {@code point} parameter.
     * @return The translated Point2.
     */
    public static Point2 subtractSize(Point2 point, Size2 size)
    {
        return new Point2(point.x - size.getWidth(), point.y - size.getHeight());
    }

    /**
     * Converts a PointF2 to a Point2.
     * 
     * @param point The PointF2 to convert.
     * @return The Point this method converts to.
     */
    public static Point2 fromPointF(PointF2 point)
    {
        return new Point2(IndexMath.b(point.getX()), IndexMath.b(point.getY()));
    }

    /**
     * Return the result of adding the Size2 to the Point2
     */
    public static Point2 sum(Point2 p, Size2 s)
    {
        return Point2.addSize(p, s);
    }

    /**
     * Returns the result of subtracting the Size2 from the Point2
     */
    public static Point2 difference(Point2 p, Size2 s)
    {
        return Point2.subtractSize(p, s);
    }

    /**
     * Compares two Point2 objects. The result specifies whether the values of the X and Y properties of the two Point2 objects are equal.
     * 
     * @param left A Point2 to compare for equality.
     * @param right A Point2 to compare for equality.
     * @return true if the X and Y values of left and right are equal; otherwise, false.
     */
    public static boolean isEqual(Point2 left, Point2 right)
    {
        // Throws NullPointerException if either argument is null, unlike equals.
        return (left.x == right.x) && (left.y == right.y);
    }

    public static boolean isNotEqual(Point2 left, Point2 right)
    {
        return !Point2.isEqual(left, right);
    }

    /**
     * Converts a Point2 to a PointF2.
     */
    public static PointF2 toPointF(Point2 point)
    {
        return new PointF2(point.x, point.y);
    }

    /**
     * Translates this point by the coordinates of another Point2.
     * 
     * @param point The Point2 whose coordinates are added to this point.
     */
    public void offsetBy(Point2 point)
    {
        this.offset(point.x, point.y);
    }

    /**
     * Translates a Point2 by a given horizontal and vertical offset.
     *
     * @param dx The horizontal offset to be added to the point.
     * @param dy The vertical offset to be added to the point.
     */
    public void offset(int dx, int dy)
    {
        // Mutates this point in place, unlike addSize, which returns a new one.
        x += dx;
        y += dy;
    }

    @Override
    public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Point2))
		{
			return false;
		}

		Point2 other = (Point2)obj;
		return other.x == x && other.y == y;
	}

	@Override
	public int hashCode()
	{
		// Points with swapped coordinates collide, since (1,2) and (2,1) both hash to 3, and every
		// (n,n) hashes to 0.
		return x ^ y;
	}

	public final long toLong()
	{
		// x fills the upper 32 bits and y the lower ones; for (1,2) the result is 4294967298.
		return ((long) x) << 32 | (y & 0xFFFFFFFFL);
	}

	@Override
	public String toString()
	{
		return StringHelper.a(InvokeContext.h(), "{{X={0}, Y={1}}}", new Object[] { x, y });
	}

	/**
	 * Overwrites both coordinates of target; a null target throws NullPointerException.
	 */
	public void copyTo(Point2 target)
	{
		target.x = x;
		target.y = y;
	}

    
    public Point2 copy()
    {
        Point2 point = new Point2();
        this.copyTo(point);
        return point;
    }

    
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    
    /**
     * A target that is not a Point2 throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target)
    {
        this.copyTo((Point2)target);
    }
}
