/*
 * Represents a mutable integer point, with static helpers for arithmetic, for comparison and for
 * conversion to and from PointF2 and Point2. add and subtract copy their arguments and delegate to
 * sum and difference, which build a new Point3 and leave the inputs untouched. Float-to-int
 * conversion comes in three forms: round and ceiling go through MathHelper, while truncate is a
 * plain cast. equals, hashCode, copy and the clone methods read or write only the two fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class Point3 extends CloneableBase {

    /**
     * toString fills argument 0 with x and argument 1 with y, so x is printed under the Width
     * label and y under Height.
     */
    static final String formatPattern = "{{Width={0}, Height={1}}}";

	private static final Point3 Empty = new Point3();
    private int x;

    private int y;
    
    public Point3()
    {
        this.x = 0;
        this.y = 0;
    }
    public Point3(Point2 point)
    {
        this.x = point.getX();
        this.y = point.getY();
    }
    public Point3(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
	
    public static Point3 getEmpty() {
        return Empty;
    }
    public boolean isEmpty() {
        // Only the origin counts as empty; (0, 5) is not empty.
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

	
    public static Point3 add(Point3 point1, Point3 point2)
    {
        return sum(point1.copy(), point2.copy());
    }

    public static Point3 subtract(Point3 point1, Point3 point2)
    {
        return difference(point1.copy(), point2.copy());
    }
	
	    public static boolean areEqual(Point3 point1, Point3 point2)
    {
        // Unlike equals, this dereferences both arguments, so a null argument throws
        // NullPointerException.
        return point1.getX() == point2.getX() && point1.getY() == point2.getY();
    }

    public static boolean areNotEqual(Point3 point1, Point3 point2)
    {
        return !areEqual(point1, point2);
    }
    public static PointF2 toPointF(Point3 point)
    {
        return new PointF2(point.getX(), point.getY());
    }
    public static Point2 toPoint2(Point3 point)
    {
        return new Point2(point.getX(), point.getY());
    }
	
    public static Point3 sum(Point3 point1, Point3 point2)
    {
        // Uses plain int arithmetic, so overflow wraps: x values of Integer.MAX_VALUE and 1 sum to
        // Integer.MIN_VALUE.
        return new Point3(point1.getX() + point2.getX(), point1.getY() + point2.getY());
    }

    public static Point3 difference(Point3 point1, Point3 point2)
    {
        return new Point3(point1.getX() - point2.getX(), point1.getY() - point2.getY());
    }
	
	 public static Point3 round(PointF2 point)
    {
        return new Point3((int) MathHelper.round((double) point.getX()), (int) MathHelper.round((double) point.getY()));
    }

     public static Point3 truncate(PointF2 pointF)
    {
        // The cast drops the fraction toward zero, so (2.9, -1.7) becomes (2, -1).
        return new Point3((int) pointF.getX(), (int) pointF.getY());
    }

    public static Point3 ceiling(PointF2 pointF)
    {
        return new Point3((int) MathHelper.ceiling(pointF.getX()), (int) MathHelper.ceiling(pointF.getY()));
    }
	
	  public Point3 copy()
    {
        Point3 copy = new Point3();
        copyTo(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null or non-Point3 argument fails this check, and the method returns false.
        if (!(obj instanceof Point3))
            return false;
        Point3 point = ((Point3)obj).copy();
        return point.x == this.x && point.y == this.y;
    }

    
    @Override
    public int hashCode() {
        // XOR of the coordinates, which gives equal points equal hashes as equals requires.
        // Swapped points such as (5, 3) and (3, 5) both hash to 6.
        return this.x ^ this.y;
    }

    
    @Override
    public String toString()
    {
        return StringHelper.format(CultureInfo2.getCurrentCulture(), formatPattern, new Object[]{x, y});
    }
	
    public void copyTo(Point3 other)
    {
        other.x = this.x;
        other.y = this.y;
    }

    @Override
	   public Object clone()
    {
        return this.copy();
    }

    public static boolean isEqual(Point3 point1, Point3 point2)
    {
        return point1.equals(point2);
    }
	
    @Override
	public Object Clone()
    {
        return this.copy();
    }
	
    @Override
	public void CloneTo(Object optionsB) {
		((Point3)optionsB).x = this.x;
		((Point3)optionsB).y = this.y;
    }
}
