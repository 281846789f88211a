/*
 * Mutable point with double x, y and z, used as a 2D point with an optional depth. It converts,
 * singly or by array, to and from FloatPoint: going to FloatPoint narrows x and y to float and
 * drops z, and coming back sets z to 0. Equality compares each of the three coordinates within a
 * relative tolerance of 1E-06, while the hash sums the per-coordinate hashes from DoubleUtil.
 */
package com.belvovio.viewer.internal.c.a.i.internal.geometry2;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Point3D2
{
    private double x;

    public final double getX()
    {
        return x;
    }

    public final void setX(double value)
    {
        x = value;
    }

    private double y;

    public final double getY()
    {
        return y;
    }

    public final void setY(double value)
    {
        y = value;
    }

    private double z;

    public final double getZ()
    {
        return z;
    }

    public final void setZ(double value)
    {
        z = value;
    }

    public Point3D2()
    {
        // Chains through the two-argument constructor, so a new point starts at (0, 0, 0).
        this(0,0);
    }

    public Point3D2(double x, double y)
    {
        this(x, y, 0);
    }

    public Point3D2(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final boolean isZero()
    {
        // Only x and y are tested, and exactly, so (0, 0, 5) reports true and (1E-300, 0) reports
        // false.
        return x == 0.0 && y == 0.0;
    }

    public static FloatPoint[] toPointFArray(Point3D2[] points)
    {
        FloatPoint[] pointFArray = new FloatPoint[points.length];

        for(int i = 0; i < points.length; i++)
        {
            // The float narrowing can lose precision and z is not carried over; a null element
            // throws NullPointerException.
            pointFArray[i] = new FloatPoint(((float)points[i].x), ((float)points[i].y));
        }

        return pointFArray;
    }

    public static Point3D2[] fromPointFArray(FloatPoint[] floatPoints)
    {
        Point3D2[] pointFArray = new Point3D2[floatPoints.length];

        for(int i = 0; i < floatPoints.length; i++)
        {
            // Built with the two-argument constructor, so every resulting point has z = 0.
            pointFArray[i] = new Point3D2(((double)floatPoints[i].getX()), ((double)floatPoints[i].getY()));
        }

        return pointFArray;
    }

    public final FloatPoint toPointF()
    {
        return new FloatPoint(((float)x), ((float)y));
    }

    public static Point3D2 fromPointF(FloatPoint point)
    {
        return new Point3D2(((double)point.getX()), ((double)point.getY()));
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Point3D2))
        {
            return false;
        }

        // Reached only for Point3D2 instances, so the cast succeeds; the null test in the return
        // guards the helper's result.
        Point3D2 ptr2 = TypeHelper.safeCast(obj, Point3D2.class);

        // Each coordinate is judged on its own: x values 1.0 and 1.0000001 differ by 1E-07 against
        // a magnitude sum near 2, a ratio of 5E-08, so they match.
        return ptr2 != null && almostEquals(x, ptr2.x, 1E-06) && almostEquals(y, ptr2.y, 1E-06) && almostEquals(z, ptr2.z, 1E-06);
    }

    // relative comparison, falling back to an absolute one near zero
    private static boolean almostEquals(double a, double b, double epsilon)
    {
        double absA = MathHelper.Abs(a);
        double absB = MathHelper.Abs(b);
        double diff = MathHelper.Abs(a - b);

        // Equal values, including equal infinities, are accepted before any division.
        if (a == b)
        {
            return true;
        }
        else if (a == 0.0F || b == 0.0F || absA + absB < 2.2250738585072014E-308)
        {
            // Near zero a ratio is meaningless, so the raw difference must fall below the
            // threshold times epsilon: 0 and 1E-320 match, while 0 and 1E-10 do not.
            return diff < 2.2250738585072014E-308 * epsilon;
        }
        else
        {
            // Dividing by the sum of magnitudes makes the test scale-free: 1000 and 1000.001 give
            // 0.001 / 2000.001, about 5E-07, and pass just as 1 and 1.000001 do.
            return diff / MathHelper.Min(absA + absB, Double.MAX_VALUE) < epsilon;
        }
    }

    @Override
    public int hashCode()
    {
        return DoubleUtil.getHashCode(x) + DoubleUtil.getHashCode(y) + DoubleUtil.getHashCode(z);
    }

    /**
     * Shared instance at (0, 0, 0); the setters are public, so changing it changes it for every
     * holder of ZERO.
     */
    public static final Point3D2 ZERO = new Point3D2();
}
