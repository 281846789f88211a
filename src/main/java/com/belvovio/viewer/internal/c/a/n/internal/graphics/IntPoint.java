/*
 * Holds a mutable integer x/y pair in a java.awt.Point with value equality, XOR hashing and copy
 * support. Its static conversions delegate to FloatPoint's truncating and rounding methods. copyTo
 * writes both coordinates into an existing instance, and copy, clone and Clone build a new
 * instance through it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.core.common.dotnet.internal.arrays.IntegerUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.common.dotnet.internal.arrays.Strings;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.CloneBase;

import java.awt.Point;

public class IntPoint extends CloneBase {
    private Point point = new Point(0, 0);

    public static IntPoint ORIGIN = new IntPoint();

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        point = new Point(x, y);
    }

    public int getX() {
        return point.x;
    }

    public void setX(int value) {
        point.x = value;
    }

    public int getY() {
        return point.y;
    }

    public void setY(int value) {
        point.y = value;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so (3, 5) and (5, 3) both hash to 6, and any point with x equal to y
        // hashes to 0.
        return getX() ^ getY();
    }

    @Override
    public String toString() {
        return Strings.format("{{X={0},Y={1}}}", new Object[]{IntegerUtils.toStringWithProvider(getX(), CultureInfo2.getIntegerFormatProvider()), IntegerUtils.toStringWithProvider(getY(), CultureInfo2.getIntegerFormatProvider())});
    }

    public void copyTo(IntPoint copy) {
        copy.setX(getX());
        copy.setY(getY());
    }

    public IntPoint copy() {
        IntPoint ret = new IntPoint();
        copyTo(ret);
        return ret;
    }

    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(IntPoint z) {
        return z.getX() == getX() && z.getY() == getY();
    }

    @Override
    public boolean equals(Object o) {
        // With assertions enabled a null argument fails here; otherwise the reference check below
        // returns false.
        assert (o != null);

        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof IntPoint)) {
            return false;
        }
        return equalsPoint((IntPoint) o);
    }

    public static IntPoint toIntPoint(FloatPoint from) {
        // Truncates toward zero through FloatPoint.toIntPoint; a null argument throws
        // NullPointerException.
        return from.toIntPoint();
    }

    public static IntPoint toRoundedIntPoint(FloatPoint from) {
        // Uses Math.round through FloatPoint.toRoundedPoint, so 2.5 becomes 3 and -1.5 becomes -1.
        return from.toRoundedPoint();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
