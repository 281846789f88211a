/*
 * Holds a mutable integer 2D point with value semantics: equality and hashing use both
 * coordinates, static helpers build new points from sizes and float points, and offsetBy changes a
 * point in place. A shared zero point is kept privately and handed out only as copies. Every
 * copying path goes through copyInto, so copy, clone, Clone and CloneTo all produce the same
 * field-for-field duplicate.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class Point2 extends DeepCloneable {
    /**
     * Pattern given to StringHelper.format by toString, with X in slot 0 and Y in slot 1.
     */
    static final String FORMAT = "{{X={0}, Y={1}}}";
    /**
     * getEmpty returns a copy of this instance, so callers never share it.
     */
    private static final Point2 EMPTY = new Point2();
    private int x;
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2(Size2 sz) {
        this.x = sz.getWidth();
        this.y = sz.getHeight();
    }


    /**
     * Unpacks a 32-bit value whose low 16 bits are X and high 16 bits are Y; the short casts
     * sign-extend each half, so 0x0002FFFF gives X = -1 and Y = 2.
     */
    public Point2(int dw) {
        this.x = (short) lowWord(dw);
        this.y = (short) highWord(dw);
    }

    public static Point2 getEmpty() {
        return EMPTY.copy();
    }

    public boolean isEmpty() {
        return this.x == 0 && this.y == 0;
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public static Point2 add(Point2 pt, Size2 sz) {
        return new Point2(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public static Point2 subtract(Point2 pt, Size2 sz) {
        return new Point2(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Passes each coordinate through MathHelper.Ceiling before narrowing to int, unlike castFrom,
     * which narrows directly.
     */
    public static Point2 roundFrom(PointF2 value) {
        return new Point2((int) MathHelper.Ceiling((double) value.getX()), (int) MathHelper.Ceiling((double) value.getY()));
    }

    public static Point2 truncateFrom(PointF2 value) {
        // Applies MathHelper.RoundToEven to each coordinate instead of dropping the fraction as
        // castFrom does.
        return new Point2((int) MathHelper.RoundToEven(value.getX()), (int) MathHelper.RoundToEven(value.getY()));
    }

    public static Point2 castFrom(PointF2 value) {
        // Plain Java narrowing truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return new Point2((int) value.getX(), (int) value.getY());
    }

    /**
     * Copies both arguments first, then returns the sum as a new point, leaving the inputs as they
     * were.
     */
    public static Point2 addCopy(Point2 pt, Size2 sz) {
        return add(pt.copy(), sz.copy());
    }

    public static Point2 subtractCopy(Point2 pt, Size2 sz) {
        return subtract(pt.copy(), sz.copy());
    }

    /**
     * Compares fields directly; unlike equals, it throws on a null argument.
     */
    public static boolean coordsEqual(Point2 left, Point2 right) {
        return left.x == right.x && left.y == right.y;
    }

    public static boolean coordsNotEqual(Point2 left, Point2 right) {
        return !coordsEqual(left, right);
    }

    public static Size2 toSize(Point2 p) {
        return new Size2(p.getX(), p.getY());
    }

    public static PointF2 toFloatPoint(Point2 p) {
        return new PointF2(p.getX(), p.getY());
    }

    public void offsetBy(Point2 p) {
        offsetBy(p.getX(), p.getY());
    }

    /**
     * Moves this point in place, whereas add and subtract return new points.
     */
    public void offsetBy(int dx, int dy) {
        this.setX(this.getX() + dx);
        this.setY(this.getY() + dy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point2)) {
            return false;
        } else {
            Point2 other = (Point2) o;
            return other.getX() == this.getX() && other.getY() == this.getY();
        }
    }

    @Override
    public int hashCode() {
        // XOR of the coordinates, so equal points hash equally. Swapped pairs such as (1, 2) and
        // (2, 1) share the hash 3, and every point with x equal to y hashes to 0.
        return this.x ^ this.y;
    }

    @Override
    public String toString() {
        return StringHelper.format(InvokeContext.getFormatProvider(), FORMAT, new Object[]{this.x, this.y});
    }


    private static int lowWord(int value) {
        return value & 0xffff;
    }

    private static int highWord(int value) {
        return value >> 16 & 0xffff;
    }

    /**
     * Overwrites the target's fields directly; copy, clone, Clone and CloneTo all rely on it.
     */
    public void copyInto(Point2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    public Point2 copy() {
        Point2 copy = new Point2();
        copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean sameAs(Point2 thisValue, Point2 otherValue) {
        // Delegates to equals, so a null otherValue gives false while a null thisValue throws
        // NullPointerException.
        return thisValue.equals(otherValue);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException when obj is not a Point2, before anything is copied.
        copyInto((Point2) obj);
    }

}
