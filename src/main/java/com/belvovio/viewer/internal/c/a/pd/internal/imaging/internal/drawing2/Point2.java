/*
 * Holds a mutable integer x and y pair with value equality. Every copy route, whether clone, Clone
 * or duplicate, builds a new point and fills it through copyTo, and CloneTo fills an existing
 * point the same way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class Point2 extends CloneableBase {
    private int x;
    private int y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * The target must not be null; its coordinates are overwritten.
     */
    public void copyTo(Point2 point) {
        point.x = x;
        point.y = y;
    }

    public Point2 duplicate() {
        Point2 copy = new Point2();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a Point2; any other type raises ClassCastException.
        copyTo((Point2) target);
    }

    private boolean isEqualTo(Point2 other) {
        return other.x == x && other.y == y;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError; otherwise the reference
        // check below returns false for it.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Point2)) {
            return false;
        }
        return isEqualTo((Point2) obj);
    }

    public static boolean areEqual(Point2 first, Point2 second) {
        // first must not be null, since equals is called on it.
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // Combines the two coordinates, so (1, 2) and (0, 33) both hash to 33; points that are
        // equal always share a hash.
        return 31 * x + y;
    }
}
