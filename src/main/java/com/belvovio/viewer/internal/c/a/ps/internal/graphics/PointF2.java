/*
 * Represents a mutable single-precision point backed by a java.awt.geom.Point2D.Float. Static
 * arithmetic returns new points, setters change the point in place, and truncate and round convert
 * it to a LongHash. A static initializer registers with TypeHelper an InstanceCreator whose
 * createUnbound returns a new origin point. Equality compares the two floats with ==, and hashing
 * truncates them to int so that equal points hash alike.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.LabelSize;
import com.belvovio.viewer.internal.c.a.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.InstanceCreator;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.awt.geom.Point2D;

@PublicApi
public class PointF2 extends CloneableBase {
    private Point2D.Float point = new Point2D.Float(0, 0);

    static {
        // Runs once, when the class is initialised, before any PointF2 member is used.
        TypeHelper.register(PointF2.class, new InstanceCreator() {

            @Override
            public Object createUnbound() {
                return create();
            }

            public PointF2 create() {
                return new PointF2();
            }

        });
    }

    @LabelSize(value = false)
    public boolean isEmpty() {
        // Uses float ==, so -0.0f counts as 0 and (-0.0, 0.0) is empty.
        return this.getX() == 0 && this.getY() == 0;
    }

    public float getX() {
        return this.point.x;
    }

    public void setX(float value) {
        this.point.x = value;
    }

    public PointF2() {
    }

    /**
     * Keeps the given object rather than copying it, so the caller and this point share
     * coordinates.
     */
    public PointF2(Point2D.Float point) {
        this.point = point;
    }

    public static PointF2 add(PointF2 lp, Size2 sz) {
        return new PointF2(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public static PointF2 add(PointF2 lp, SizeF sz) {
        return new PointF2(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public static boolean isEqual(PointF2 left, PointF2 right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean notEqual(PointF2 left, PointF2 right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static PointF2 subtract(PointF2 p, Size2 s) {
        return new PointF2(p.getX() - s.getX(), p.getY() - s.getY());
    }

    public static PointF2 subtract(PointF2 p, SizeF s) {
        return new PointF2(p.getX() - s.getX(), p.getY() - s.getY());
    }

    public float getY() {
        return this.point.y;
    }

    public void setY(float value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated before the XOR, so (1.9, 2.2) hashes as 1 ^ 2 = 3, the same
        // as (1.0, 2.0).
        return ((int) this.getX()) ^ ((int) this.getY());
    }

    @Override
    public String toString() {
        return StringFormatter.format("{{X={0}, Y={1}}}", new Object[] {
            ConnectorShape.format(this.getX(), CultureInfo.forFloats()),
            ConnectorShape.format(this.getY(), CultureInfo.forFloats()) });
    }

    public static PointF2 offset(PointF2 lp, Size2 sz) {
        return new PointF2(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public static PointF2 offset(PointF2 lp, SizeF sz) {
        return new PointF2(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public static PointF2 minus(PointF2 lp, Size2 sz) {
        return new PointF2(lp.getX() - sz.getX(), lp.getY() - sz.getY());
    }

    public static PointF2 minus(PointF2 lp, SizeF sz) {
        return new PointF2(lp.getX() - sz.getX(), lp.getY() - sz.getY());
    }

    public void copyTo(PointF2 target) {
        target.setX(getX());
        target.setY(getY());
    }

    public PointF2 copy() {
        PointF2 temp = new PointF2();
        this.copyTo(temp);
        return temp;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(PointF2 obj) {
        // Float == makes a point holding NaN unequal to a separate point with the same NaN. The
        // reference check in equals still makes an instance equal to itself.
        return obj.getX() == this.getX() && obj.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals((Object) null, (Object) obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof PointF2))
            return false;
        return this.sameAs((PointF2) obj);
    }

    public static boolean areEqual(PointF2 a, PointF2 b) {
        return a.equals(b);
    }

    public static PointF2 zero = new PointF2();

    public PointF2(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    public LongHash truncate() {

        // Casting truncates toward zero, so (-1.9, 2.7) becomes (-1, 2).
        return new LongHash((int) getX(), (int) getY());
    }

    public LongHash round() {

        // Math.round(float) rounds half up, so (1.5, -1.5) becomes (2, -1).
        return new LongHash(java.lang.Math.round(getX()), java.lang.Math.round(getY()));
    }

    public static PointF2 fromFloat(Point2D.Float point) {
        // A null argument gives a new origin point; otherwise the Point2D.Float is shared, not
        // copied.
        if (point == null) {
            return new PointF2(0, 0);
        } else {
            return new PointF2(point);
        }
    }

    public static Point2D.Float toFloat(PointF2 point) {
        if (point == null) {
            return null;
        }
        // Returns the internal object itself, so writing to it changes this PointF2.
        return point.point;
    }

    /**
     * A null array maps to null and an empty one to a new empty array; otherwise each element is
     * converted in order.
     */
    public static PointF2[] fromLongHashes(LongHash[] points) {
        if (points == null) {
            return null;
        }
        if (points.length == 0) {
            return new PointF2[0];
        }
        PointF2[] result = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = fromLongHash(points[i]);
        }
        return result;
    }

    public static PointF2 fromLongHash(LongHash point) {
        // Each int becomes a float. Values beyond 2^24 in magnitude may not convert exactly, so
        // 16777217 becomes 16777216.
        return new PointF2(point.getX(), point.getY());
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a PointF2 or the cast throws ClassCastException; its coordinates are
        // overwritten in place.
        this.copyTo((PointF2) target);
    }
}
