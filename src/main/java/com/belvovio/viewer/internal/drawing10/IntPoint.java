/*
 * Mutable two-dimensional point with int coordinates held in a java.awt.Point. It converts to and
 * from FloatPoint, can be shifted in place with offset, and compares both coordinates for
 * equality. copyTo, copy and both clone methods produce independent points, and ORIGIN is a single
 * shared instance.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.shared.ported.runtime.system.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.Container2;

import java.awt.Point;

@CalendarMarker
public class IntPoint extends Container2 {
    private Point point = new Point(0, 0);

    public IntPoint() {
    }

    /**
     * Both arguments must be non-null; true as soon as either coordinate differs.
     */
    public static boolean isDifferent(IntPoint p, IntPoint p2) {
        return p.getX() != p2.getX() || p.getY() != p2.getY();
    }

    public static FloatPoint toFloatPoint(IntPoint p) {
        return new FloatPoint(p.getX(), p.getY());
    }

    public IntPoint(int x, int y) {
        this.point = new Point(x, y);
    }

    public int getX() {
        return this.point.x;
    }

    public void setX(int value) {
        this.point.x = value;
    }

    public int getY() {
        return this.point.y;
    }

    public void setY(int value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, so (3,5) and (5,3) both hash to 6 and any point with equal
        // coordinates hashes to 0.
        return this.getX() ^ this.getY();
    }

    /**
     * Adds in place with plain int arithmetic, so sums past Integer.MAX_VALUE wrap around.
     */
    public void offset(int dx, int dy) {
        this.point.x += dx;
        this.point.y += dy;
    }

    @Override
    public String toString() {
        // Unlike FloatPoint's text there is no space after the comma, and each coordinate is
        // formatted with the culture from CultureData.
        return StringHelper.format("{{X={0},Y={1}}}", new Object[]{IntFormatter.format(this.getX(),
                        CultureData.getCulture()),
                IntFormatter.format(this.getY(),
                        CultureData.getCulture())});
    }

    public void offsetBy(IntPoint p) {
        this.offset(p.getX(), p.getY());
    }

    public void copyTo(IntPoint dest) {
        dest.setX(this.getX());
        dest.setY(this.getY());
    }

    public IntPoint copy() {
        IntPoint p = new IntPoint();
        this.copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(IntPoint point) {
        return point.getX() == this.getX() && point.getY() == this.getY();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument raises AssertionError; otherwise it falls
        // through to the null check and returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IntPoint)) return false;
        return this.equalsPoint((IntPoint) obj);
    }

    public static boolean equal(IntPoint left, IntPoint right) {
        // left must be non-null; a null right behaves as described for equals.
        return left.equals(right);
    }

    /**
     * Truncates toward zero through FloatPoint.toPoint, so (1.9, -1.9) becomes (1, -1).
     */
    public static IntPoint fromFloatPoint(FloatPoint p) {
        return p.toPoint();
    }

    public static IntPoint fromFloatPointRounded(FloatPoint p) {
        return p.toRoundedPoint();
    }

    /**
     * Shared instance whose setters and offset change it for every holder; copy() gives an
     * independent point.
     */
    public static IntPoint ORIGIN = new IntPoint();

    @Override
    public Object Clone() {
        return copy();
    }
}
