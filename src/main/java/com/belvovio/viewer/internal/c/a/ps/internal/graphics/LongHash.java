/*
 * Represents a mutable integer point backed by a java.awt.Point and supplies conversions between
 * it, PointF2 and Size2. Static helpers such as add, offset, minus and subtract build new
 * instances. The instance methods offset, offsetBy, setX and setY change the point in place. Float
 * points become integer ones by ceiling, truncation toward zero or rounding, and a single int can
 * be unpacked into 16-bit X and Y halves. Equality and hashing use only the two coordinates.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.metadata.LabelSize;
import com.belvovio.viewer.internal.c.a.ps.internal.types.CloneableBase;

import java.awt.Point;

@PublicApi
public class LongHash extends CloneableBase {

    /**
     * Every public constructor installs its own Point. The private constructor and fromPoint keep
     * the caller's Point, and toAwtPoint hands this same object out, so a change made through
     * either side is seen by both.
     */
    private Point point = new Point(0, 0);

    @LabelSize(value = false)
    public boolean isEmpty() {
        // True only at (0, 0); a point such as (0, -1) is not empty.
        return this.getX() == 0 && this.getY() == 0;
    }

    public int getX() {
        return this.point.x;
    }

    public void setX(int value) {
        this.point.x = value;
    }

    public LongHash() {
    }

    private LongHash(Point point) {
        this.point = point;
    }

    public static LongHash ceiling(PointF2 pointF) {

        // Math.ceil moves toward positive infinity, so (1.2, -1.7) becomes (2, -1).
        int x = (int) (java.lang.Math.ceil((double) pointF.getX()));
        int y = (int) (java.lang.Math.ceil((double) pointF.getY()));

        return new LongHash(x, y);
    }

    public static LongHash round(PointF2 p) {

        int x = (int) (MathUtils.round(p.getX()));
        int y = (int) (MathUtils.round(p.getY()));

        return new LongHash(x, y);
    }

    public static LongHash truncate(PointF2 p) {

        // The cast drops the fraction toward zero, so (1.9, -1.9) becomes (1, -1) rather than (1,
        // -2).
        int x = (int) p.getX();
        int y = (int) p.getY();

        return new LongHash(x, y);
    }

    /**
     * Same arithmetic as the static offset: (3, 4) plus a Size2 of (10, -1) gives a new (13, 3)
     * and leaves lp untouched.
     */
    public static LongHash add(LongHash lp, Size2 sz) {
        return new LongHash(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public int getY() {
        return this.point.y;
    }

    public void setY(int value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // Equal points always give equal hashes. Mirrored points such as (1, 2) and (2, 1) share
        // the hash 3, and every (n, n) hashes to 0.
        return this.getX() ^ this.getY();
    }

    /**
     * Mutates this point; unlike the static offset it returns nothing and creates no new instance.
     */
    public void offset(int dx, int dy) {
        this.point.x += dx;
        this.point.y += dy;
    }

    @Override
    public String toString() {
        return StringFormatter.format("{{X={0},Y={1}}}", (Object[]) new Object[] {
            IntFormatter.format(this.getX(), CultureInfo.forIntegers()), IntFormatter.format(this.getY(), CultureInfo.forIntegers()) });
    }

    public static LongHash offset(LongHash lp, Size2 sz) {
        return new LongHash(lp.getX() + sz.getX(), lp.getY() + sz.getY());
    }

    public void offsetBy(LongHash pos) {
        offset(pos.getX(), pos.getY());
    }

    public static LongHash minus(LongHash lp, Size2 sz) {
        return new LongHash(lp.getX() - sz.getX(), lp.getY() - sz.getY());
    }

    public static boolean isEqual(LongHash left, LongHash right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean notEqual(LongHash left, LongHash right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static LongHash subtract(LongHash p, Size2 s) {
        return new LongHash(p.getX() - s.getX(), p.getY() - s.getY());
    }

    public void copyTo(LongHash target) {
        target.setX(getX());
        target.setY(getY());
    }

    /**
     * The copy gets a fresh Point through the default constructor, so later changes to either
     * instance do not affect the other.
     */
    public LongHash copy() {
        LongHash temp = new LongHash();
        this.copyTo(temp);
        return temp;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(LongHash obj) {
        return obj.getX() == this.getX() && obj.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals((Object) null, (Object) obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof LongHash))
            return false;
        // Any LongHash, including a subclass instance, counts as equal when both coordinates
        // match.
        return this.sameAs((LongHash) obj);
    }

    public static boolean areEqual(LongHash a, LongHash b) {
        return a.equals(b);
    }

    public static Size2 toSize(LongHash p) {
        return new Size2(p.getX(), p.getY());
    }

    public static PointF2 toPointF(LongHash p) {
        return new PointF2(p.getX(), p.getY());
    }

    public static PointF2 toPointF(Point point) {
        return new PointF2((float) point.x, (float) point.y);
    }

    public static LongHash zero = new LongHash();

    // The low 16 bits hold X, the high 16 bits hold Y.
    public LongHash(int value) {
        // Both halves are sign-extended. For example, 0x00050003 gives (3, 5) and 0x0001FFFF
        // gives (-1, 1).
        this.point = new Point((short) value, value >> 16);
    }

    public LongHash(Size2 sz) {
        this.point = new Point(sz.getX(), sz.getY());
    }

    public LongHash(int x, int y) {
        this.point = new Point(x, y);
    }

    public PointF2 toPointF() {
        return PointF2.fromLongHash(this);
    }

    public static LongHash fromPoint(Point point) {
        // A null Point yields a new origin point instead of null.
        if (point == null) {
            return new LongHash(0, 0);
        } else {
            return new LongHash(point);
        }
    }

    public static Point toAwtPoint(LongHash point) {
        if (point == null) {
            return null;
        }
        return point.point;
    }

    public static LongHash fromPointF(PointF2 point) {
        // Truncates through PointF2.truncate, giving the same result as the static truncate above.
        return point.truncate();
    }

    public static LongHash fromPointFRounded(PointF2 point) {
        // Goes through PointF2.round, which uses Math.round, so (2.5, -2.5) becomes (3, -2). The
        // static round above uses MathUtils.round instead.
        return point.round();
    }

    /**
     * A null array maps to null and an empty one to a new empty array. Otherwise each element is
     * truncated in order, and a null element raises NullPointerException.
     */
    public static LongHash[] toPoints(PointF2[] points) {
        if (points == null) {
            return null;
        }
        if (points.length == 0) {
            return new LongHash[0];
        }
        LongHash[] result = new LongHash[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = points[i].truncate();
        }
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a LongHash or the cast throws ClassCastException; its coordinates are
        // overwritten in place.
        this.copyTo((LongHash) target);
    }

}
