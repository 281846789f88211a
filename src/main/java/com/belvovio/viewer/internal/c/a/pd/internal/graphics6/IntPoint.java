/*
 * Mutable integer 2-D point backed by a java.awt.Point, with static helpers that build one from a
 * PointF2 by ceiling, rounding or truncation, shift it by a Size2, and convert to and from
 * PointF2, Size2 and AWT points. Setters and offset change the wrapped Point in place, and
 * intPointFromAwt and toAwtPoint hand over that Point itself rather than a copy, so a change
 * through either object shows in the other. Equality and hashing use only X and Y.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async3.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Point;

@MarkerAttribute
public class IntPoint extends CloneableBase {
    private Point point = new Point(0, 0);
    /**
     * One shared, mutable instance at (0, 0); setX or offset on it changes it for every user of
     * this field.
     */
    public static IntPoint empty = new IntPoint();

    public IntPoint() {
    }

    /**
     * Adopts the given Point without copying it; intPointFromAwt relies on this.
     */
    private IntPoint(Point p) {
        this.point = p;
    }

    public static IntPoint ceiling(PointF2 point) {
        // Rounds each coordinate up: (1.2, -1.7) gives (2, -1).
        final int x = (int) Math.ceil(point.getX());
        final int y = (int) Math.ceil(point.getY());

        return new IntPoint(x, y);
    }

    public static IntPoint round(PointF2 value) {
        final int x = (int) MathHelper.round(value.getX());
        final int y = (int) MathHelper.round(value.getY());

        return new IntPoint(x, y);
    }

    public static IntPoint truncate(PointF2 value) {
        // The casts drop the fraction toward zero: (1.7, -1.7) gives (1, -1).
        final int x = (int) value.getX();
        final int y = (int) value.getY();

        return new IntPoint(x, y);
    }

    /**
     * Gives the same result as translate, just as subtract matches untranslate.
     */
    public static IntPoint add(IntPoint pt, Size2 sz) {
        return new IntPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public static boolean isEqual(IntPoint left, IntPoint right) {
        // Compares coordinates only; a null argument throws NullPointerException.
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean notEqual(IntPoint left, IntPoint right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static IntPoint subtract(IntPoint pt, Size2 sz) {
        return new IntPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static Size2 toSize(IntPoint p) {
        return new Size2(p.getX(), p.getY());
    }

    public static PointF2 toPointF(IntPoint p) {
        return new PointF2(p.getX(), p.getY());
    }

    public static PointF2 fromAwtPoint(Point value) {
        return new PointF2(value.x, value.y);
    }

    public IntPoint(int x) {
        // The low 16 bits become X and the high 16 bits become Y, both sign-extended. Example:
        // 0x00040003 gives (3, 4), and 0x0001FFFF gives (-1, 1).
        this.point = new Point((short) x, x >> 16);
    }

    public IntPoint(Size2 sz) {
        this.point = new Point(sz.getWidth(), sz.getHeight());
    }

    public IntPoint(int x, int y) {
        this.point = new Point(x, y);
    }

    @Attribute2(value = false)
    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    public int getX() {
        return point.x;
    }

    public void setX(int value) {
        this.point.x = value;
    }

    public int getY() {
        return point.y;
    }

    public void setY(int value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // Equal points get equal hashes, but (3, 4) and (4, 3) also both hash to 7.
        return getX() ^ getY();
    }

    public void offset(int dx, int dy) {
        this.point.x += dx;
        this.point.y += dy;
    }

    @Override
    public String toString() {
        // Both coordinates are formatted with the invariant culture, so the text does not depend
        // on the default locale.
        return StringHelper.format("{{X={0},Y={1}}}",
                new Object[]{IntParser.toString(getX(), CultureInfo2.getInvariantCulture()),
                IntParser.toString(getY(), CultureInfo2.getInvariantCulture())});
    }

    public static IntPoint translate(IntPoint pt, Size2 sz) {
        return new IntPoint(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public void offsetBy(IntPoint pos) {
        // Moves this point in place, whereas translate returns a new one.
        this.offset(pos.getX(), pos.getY());
    }

    public static IntPoint untranslate(IntPoint pt, Size2 sz) {
        return new IntPoint(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public void copyTo(IntPoint dest) {
        dest.setX(this.getX());
        dest.setY(this.getY());
    }

    public IntPoint copy() {
        // The copy gets its own Point, unlike the object that toAwtPoint returns.
        IntPoint ptDest = new IntPoint();
        copyTo(ptDest);
        return ptDest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(IntPoint comp) {
        return comp.getX() == this.getX() && comp.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, equals(null) fails here with AssertionError; without them the
        // next check returns false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // Subclass instances pass this check too, because IntPoint is not final.
        if (!(obj instanceof IntPoint)) {
            return false;
        }

        return this.sameAs((IntPoint) obj);
    }

    public static boolean areEqual(IntPoint a, IntPoint b) {
        return a.equals(b);
    }

    public static IntPoint intPointFromAwt(Point value) {
        if (value == null) {
            // A null AWT point maps to a new (0, 0), not to null.
            return new IntPoint(0, 0);
        }

        return new IntPoint(value);
    }

    public static Point toAwtPoint(IntPoint value) {
        if (value == null) {
            return null;
        }

        // Returns the wrapped Point itself, so writing to it moves this IntPoint.
        return value.point;
    }

    public PointF2 toPointFInstance() {
        return PointF2.fromIntPoint(this);
    }

    public static IntPoint fromPointF(PointF2 value) {
        return value.toIntPoint();
    }

    public static IntPoint fromPointFRounded(PointF2 value) {
        return value.toIntPointRounded();
    }

    public static IntPoint[] fromPointFArray(PointF2[] points) {
        if (points == null) {
            return null;
        }

        // Null input gives null and empty input a new empty array; a null element in the array
        // throws NullPointerException.
        if (points.length == 0) {
            return new IntPoint[0];
        }

        final IntPoint[] result = new IntPoint[points.length];

        for (int i = 0; i < points.length; i++) {
            result[i] = points[i].toIntPoint();
        }

        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // Throws ClassCastException if dest is not an IntPoint.
        copyTo((IntPoint) dest);
    }
}
