/*
 * Holds a pair of integer coordinates with value semantics. copy, clone, Clone and CloneTo all go
 * through copyTo, which writes both fields into another Point, and two Points are equal when both
 * coordinates match.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Point extends TypedBase {
    private int x;
    private int y;

    public Point() {
    }

    public Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Overwrites the target in place; a null location throws NullPointerException.
     */
    public void copyTo(Point location) {
        location.x = x;
        location.y = y;
    }

    public Point copy() {
        final Point l = new Point();
        copyTo(l);
        return l;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPoint(final Point other) {
        return other.x == this.x && other.y == this.y;
    }

    @Override
    public boolean equals(final Object obj) {
        assert obj != null;

        if (DelegateUtils._areSame(null, obj)) {
            return false;
        }

        if (DelegateUtils._areSame(this, obj)) {
            return true;
        }

        if (!(obj instanceof Point)) {
            return false;
        }
        return equalsPoint((Point) obj);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // For example (1, 2) hashes to 31 * 1 + 2 = 33, and equal points always give equal hashes.
        return prime * x + y;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(final Object firingPoint) {
        copyTo((Point) firingPoint);
    }
}
