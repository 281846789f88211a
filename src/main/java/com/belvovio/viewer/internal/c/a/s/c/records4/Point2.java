/*
 * Holds a point with 32-bit integer coordinates and converts it to integer and floating-point
 * drawing points.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;

public class Point2 extends DeepCopyable {

    // Backing store for the <see cref="X"/> property.
    private int _x;

    // Backing store for the <see cref="Y"/> property.
    private int _y;

    /**
     * Leaves both coordinates at 0.
     */
    public Point2() {
    }

    public Point2(int x, int y) {
        this._x = x;
        this._y = y;
    }

    public final int getX() {
        return this._x;
    }

    public final void setX(int value) {
        this._x = value;
    }

    public final int getY() {
        return this._y;
    }

    public final void setY(int value) {
        this._y = value;
    }

    public final IntPoint toPoint() {
        return new IntPoint(_x, _y);
    }

    /**
     * Converting to float can round coordinates whose magnitude is beyond 2^24.
     */
    public final FloatPoint toPointF() {
        return new FloatPoint(_x, _y);
    }

    protected final boolean equalsPoint(Point2 other) {
        return this._x == other._x && this._y == other._y;
    }

    public boolean equals(Object arg0) {
        if (ObjectUtils.referenceEquals(null, arg0)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, arg0)) {
            return true;
        }

        // Objects of any other runtime class, subclasses included, are never equal.
        if (ObjectUtils.getTypeHandle(arg0) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsPoint((Point2) arg0);
    }

    public int hashCode() {
        // x is multiplied by 397, with overflow wrapping, and xored with y, so (1, 2) gives 397 ^
        // 2 = 399.
        return (this._x * 397) ^ this._y;
    }
}
