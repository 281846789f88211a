/*
 * Holds a point with 16-bit signed coordinates and converts it to the drawing library's integer
 * and floating-point point types.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;

public class Point16 extends DeepCopyable {

    // Backing store for the <see cref="X"/> property.
    private short x;

    // Backing store for the <see cref="Y"/> property.
    private short y;

    public final short getX() {
        return this.x;
    }

    public final void setX(short value) {
        this.x = value;
    }

    public final short getY() {
        return this.y;
    }

    public final void setY(short value) {
        this.y = value;
    }

    /**
     * Both conversions widen the shorts, so every value, including -32768, carries over exactly.
     */
    public final FloatPoint toPointF() {
        return new FloatPoint(x, y);
    }

    public final IntPoint toPoint() {
        return new IntPoint(this.x, this.y);
    }

    /**
     * The placeholders {0} and {1} take x and y in that order.
     */
    public String toString() {
        return StringUtil.format("[X: {0}, Y: {1}]", x, y);
    }

    protected final boolean equalsPoint(Point16 other) {
        return this.x == other.x && this.y == other.y;
    }

    /**
     * Equal only to a non-null object of exactly the same runtime class with the same x and y.
     */
    public boolean equals(Object arg0) {
        if (ObjectUtils.referenceEquals(null, arg0)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, arg0)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(arg0) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsPoint((Point16) arg0);
    }

    public int hashCode() {
        // ShortHelper.hashOf of x is multiplied by 397 and xored with that of y, so swapped
        // coordinates usually hash differently.
        return (ShortHelper.hashOf(x) * 397) ^ ShortHelper.hashOf(y);
    }
}
