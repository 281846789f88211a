/*
 * Holds a mutable float x/y pair in a java.awt.geom.Point2D.Float and gives it value-style
 * equality, hashing, copying and conversions to and from IntPoint. Getters and setters read and
 * write the wrapped point directly. copy, clone and Clone all go through copyTo into a freshly
 * built instance, so a copy does not share the wrapped point with its source.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.common.dotnet.internal.arrays.FloatUtils;
import com.belvovio.viewer.internal.core.common.dotnet.internal.arrays.Strings;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of x and y coordinates that define a point in a
 * two-dimensional plane.
 */
public class FloatPoint extends CloneBase {
    private Point2D.Float point = new Point2D.Float(0f, 0f);

    /**
     * Shared zero point, and still mutable through setX and setY like any other instance.
     */
    public static FloatPoint ORIGIN = new FloatPoint();

    public FloatPoint() {

    }

    /**
     * Compares coordinates with ==, so a NaN coordinate never matches and 0.0f matches -0.0f; a
     * null argument throws NullPointerException.
     */
    public static boolean areEqual(FloatPoint a, FloatPoint b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }

    public static boolean areNotEqual(FloatPoint a, FloatPoint b) {
        return a.getX() != b.getX() || a.getY() != b.getY();
    }

    public FloatPoint(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    public boolean isEmpty() {
        return getX() == 0 && getY() == 0;
    }

    public float getX() {
        return point.x;
    }

    public void setX(float value) {
        point.x = value;
    }

    public float getY() {
        return point.y;
    }

    public void setY(float value) {
        point.y = value;
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate toward zero before the XOR, so (1.7, 2.9) hashes as 1 ^ 2 = 3,
        // and points that differ only in their fractions collide.
        return (int) getX() ^ (int) getY();
    }

    @Override
    public String toString() {
        return Strings.format("{{X={0}, Y={1}}}", new Object[]{FloatUtils.toStringWithProvider(getX(), CultureInfo2.getFloatFormatProvider()), FloatUtils.toStringWithProvider(getY(), CultureInfo2.getFloatFormatProvider())});
    }

    /**
     * Offsets the point by the size's width and height into a new point and leaves pt unchanged.
     */
    public static FloatPoint add(FloatPoint pt, SizeF2 sz) {
        return new FloatPoint(pt.getX() + (sz.getWidth()), pt.getY() + (sz.getHeight()));
    }

    public void copyTo(FloatPoint copy) {
        copy.setX(this.getX());
        copy.setY(this.getY());
    }

    public FloatPoint copy() {
        FloatPoint ret = new FloatPoint();
        copyTo(ret);
        return ret;
    }

    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(FloatPoint z) {
        return z.getX() == this.getX() && z.getY() == this.getY();
    }

    @Override
    public boolean equals(Object o) {
        // With assertions enabled a null argument raises AssertionError here; otherwise the null
        // check below returns false.
        assert (o != null);

        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof FloatPoint)) {
            return false;
        }
        return equalsPoint((FloatPoint) o);
    }

    public IntPoint toIntPoint() {
        // Casts truncate toward zero: (-1.7, 2.9) becomes (-1, 2).
        return new IntPoint((int) getX(), (int) getY());
    }

    public IntPoint toRoundedPoint() {
        // Math.round rounds halves up: (-1.5, 2.5) becomes (-1, 3).
        return new IntPoint(Math.round(getX()), Math.round(getY()));
    }

    public static FloatPoint fromIntPoint(IntPoint value) {
        return new FloatPoint(value.getX(), value.getY());
    }

    @Override
    public Object Clone() {
        return copy();
    }

}
