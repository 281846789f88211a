/*
 * Mutable double-precision x, y, z vector used as the path point type, with 2-D constructors that
 * set z to 0. It converts to and from float points, which drops z and narrows precision. Static
 * helpers do arithmetic, returning new vectors and leaving their arguments unchanged. equals
 * compares with a relative tolerance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

@MarkerAttribute
public class Vector3 {
    private double x;
    private double y;
    private double z;

    public static final Vector3 create() {
        return new Vector3();
    }

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y = value;
    }

    public final double getZ() {
        return this.z;
    }

    public final void setZ(double value) {
        this.z = value;
    }

    public Vector3() {
        this(0, 0);
    }

    public Vector3(double x, double y) {
        this(x, y, 0);
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Only x and y are checked; z is ignored.
     */
    public final boolean isZero() {
        if (this.x == 0) {
            return (this.y == 0);
        }
        return false;
    }

    /**
     * Narrows each coordinate to float and drops z.
     */
    public static FloatPoint[] toPointArray(Vector3[] vectorPath) {
        FloatPoint[] p = (FloatPoint[]) ArrayUtils2.asArray(
            ArrayUtils2.newArray(TypeHelper.classOf(FloatPoint.class), vectorPath.length));
        for (int i = 0; i < vectorPath.length; i++) {
            p[i] = new FloatPoint((float) vectorPath[i].getX(), (float) vectorPath[i].getY());
        }
        return p;
    }

    public static Vector3[] fromPointArray(FloatPoint[] points) {
        Vector3[] v = new Vector3[points.length];
        for (int i = 0; i < points.length; i++) {
            v[i] = new Vector3(points[i].getX(), points[i].getY());
        }
        return v;
    }

    public final FloatPoint toPoint() {
        return new FloatPoint((float) this.x, (float) this.y);
    }

    public static Vector3 fromPoint(FloatPoint point) {
        return new Vector3(point.getX(), point.getY());
    }

    @Override
    public boolean equals(Object value) {
        // All three components must match within a relative tolerance of 1e-6; non-Vector3 or null
        // arguments give false.
        Vector3 v = TypeHelper.tryCast(value, Vector3.class);
        return v != null && approxEquals(this.getX(), v.getX(), 1e-6) &&
            approxEquals(this.getY(), v.getY(), 1e-6) &&
            approxEquals(this.getZ(), v.getZ(), 1e-6);
    }

    /**
     * Example: x = 1000 and y = 1000.0005 give diff 0.0005 / 2000.0005 ≈ 2.5e-7, which is below
     * 1e-6, so they count as equal.
     */
    private static boolean approxEquals(double x, double y, double epsilon) {
        double absx = MathOps.abs(x);
        double absy = MathOps.abs(y);
        double diff = MathOps.abs(x - y);

        // When either value is zero, the difference must be below epsilon * Double.MIN_NORMAL, so
        // 0 and 1e-10 are not equal.
        if (x == y) {
            // shortcut, handles infinities
            return true;
        } else if ((x == 0) || (y == 0) || (absx + absy < Double.MIN_NORMAL)) {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < (epsilon * Double.MIN_NORMAL);
        } else { // use relative error
            // Capping the sum at Double.MAX_VALUE keeps the divisor finite when absx + absy
            // overflows to infinity.
            return (diff / MathOps.min((absx + absy), Double.MAX_VALUE)) < epsilon;
        }
    }

    /**
     * Writes all three components into an existing instance instead of allocating a new one.
     */
    public void copyTo(Vector3 v) {
        v.x = this.x;
        v.y = this.y;
        v.z = this.z;
    }

    @Override
    public int hashCode() {
        return DoubleUtils.hashDouble(this.getX()) + DoubleUtils.hashDouble(this.getY()) +
            DoubleUtils.hashDouble(this.getZ());
    }

    public static Vector3 subtract(Vector3 v1, Vector3 v2) {
        return new Vector3((v1.getX() - v2.getX()), (v1.getY() - v2.getY()), (v1.getZ() - v2.getZ()));
    }

    public static Vector3 scale(Vector3 v, double f) {
        return new Vector3((v.getX() * f), (v.getY() * f), (v.getZ() * f));
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3((a.getX() + b.getX()), (a.getY() + b.getY()), (a.getZ() + b.getZ()));
    }

    /**
     * Example: (1,0,0) and (0,1,0) give (0,0,1) with length 1. Parallel or zero inputs give a zero
     * product, and 0/0 then makes every component NaN.
     */
    public static Vector3 crossNormalized(Vector3 a, Vector3 b) {
        // cross product
        Vector3 c = new Vector3((a.getY() * b.getZ() - b.getY() * a.getZ()),
            (a.getZ() * b.getX() - b.getZ() * a.getX()), (a.getX() * b.getY() - b.getX() * a.getY()));

        // normalize
        double l = MathOps.sqrt(((c.getX() * c.getX()) + (c.getY() * c.getY()) + (c.getZ() * c.getZ())));
        c.setX(c.getX() / l);
        c.setY(c.getY() / l);
        c.setZ(c.getZ() / l);
        return c;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3((a.getY() * b.getZ() - b.getY() * a.getZ()),
            (a.getZ() * b.getX() - b.getZ() * a.getX()), (a.getX() * b.getY() - b.getX() * a.getY()));
    }

    public static double dot(Vector3 a, Vector3 b) {
        return ((a.getX() * b.getX()) + (a.getY() * b.getY()) + (a.getZ() * b.getZ()));
    }

    public static double length(Vector3 v) {
        return MathOps.sqrt((v.getX() * v.getX()) + (v.getY() * v.getY()) + (v.getZ() * v.getZ()));
    }

    public final double lengthSquared() {
        return (this.getX() * this.getX()) + (this.getY() * this.getY()) + (this.getZ() * this.getZ());
    }

    /**
     * A zero-length input divides 0 by 0, so every component becomes NaN.
     */
    public static Vector3 normalize(Vector3 value) {
        double l = length(value);
        return new Vector3((value.getX() / l), (value.getY() / l), (value.getZ() / l));
    }
}
