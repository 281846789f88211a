/*
 * Mutable 2D point with float coordinates, plus static helpers that offset it by a PointD or
 * SizeF2 and always return a new point. Copies protect shared state: getEmpty hands out a copy of
 * a single all-zero instance, and copy, clone and Clone all go through copyTo. Equality comes in
 * two strengths: areEqual compares coordinates only, while equals also demands the same runtime
 * type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structs.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class PointF2 extends CloneableBase {
    /**
     * Shared by every getEmpty call, so it must never be returned directly, or one caller could
     * change it for all the others.
     */
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getEmpty() {
        return empty.copy();
    }

    public boolean isEmpty() {
        return (this.x == 0.0f) && (this.y == 0.0f);
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Both arguments are copied before addComponents runs, and the result is a fresh point in any
     * case, so neither input changes.
     */
    public static PointF2 add(PointF2 point, PointD delta) {
        return addComponents(point.copy(), delta.copy());
    }

    public static PointF2 subtract(PointF2 point, PointD delta) {
        return subtractComponents(point.copy(), delta.copy());
    }

    public static PointF2 add(PointF2 point, SizeF2 delta) {
        return addComponents(point.copy(), delta.copy());
    }

    public static PointF2 subtract(PointF2 point, SizeF2 delta) {
        return subtractComponents(point.copy(), delta.copy());
    }

    /**
     * Uses float ==, so a NaN coordinate never matches and 0.0 matches -0.0; a null argument
     * throws a NullPointerException.
     */
    public static boolean areEqual(PointF2 point1, PointF2 point2) {
        return (point1.getX() == point2.getX()) && (point1.getY() == point2.getY());
    }

    public static boolean areNotEqual(PointF2 point1, PointF2 point2) {
        return !areEqual(point1, point2);
    }

    public static PointF2 addComponents(PointF2 point, PointD delta) {
        return new PointF2(point.getX() + delta.getX(), point.getY() + delta.getY());
    }

    public static PointF2 subtractComponents(PointF2 point, PointD delta) {
        return new PointF2(point.getX() - delta.getX(), point.getY() - delta.getY());
    }

    public static PointF2 addComponents(PointF2 point, SizeF2 delta) {
        return new PointF2(point.getX() + delta.getWidth(), point.getY() + delta.getHeight());
    }

    public static PointF2 subtractComponents(PointF2 point, SizeF2 delta) {
        return new PointF2(point.getX() - delta.getWidth(), point.getY() - delta.getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }
        PointF2 other = (PointF2) obj;
        // coordinates must match and both objects must be of the same runtime type
        return (other.getX() == this.getX()) && (other.getY() == this.getY()) &&
               ObjectUtils.getType(other).isEqualTo(ObjectUtils.getType(this));
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate toward zero: x = 3.7, y = -2.2 gives (3 << 16) | (-2 & 0xffff)
        // = 0x3fffe. Points that share integer parts therefore collide, and only the low 16 bits
        // of y survive.
        return (((int) this.x) << 16) | ((int) this.y & 0xffff);
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo3.getInvariantCulture(), "{{X={0}, Y={1}}}", new Object[]{this.x, this.y});
    }

    /**
     * Overwrites both fields of destination, which must not be null.
     */
    public void copyTo(PointF2 destination) {
        destination.x = this.x;
        destination.y = this.y;
    }

    public PointF2 copy() {
        PointF2 copy = new PointF2();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equalsPoint(PointF2 point1, PointF2 point2) {
        return point1.equals(point2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The target must be a PointF2; anything else fails the cast with a ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((PointF2) target);
    }
}
