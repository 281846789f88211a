/*
 * Integer X/Y point record with an 8-byte serialized size. Unlike the exact-class check in the
 * other records here, equality accepts any object that TypeUtil.isInstance reports as an IntPoint.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class IntPoint extends DataRecordBase {
    private int x;

    private int y;

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("X: {0}, Y: {1}", x, y);
    }

    private boolean equalsPoint(IntPoint other) {
        return ((x == other.x) && (y == other.y));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // When the type test fails, the cast is never reached, because && stops at the first false
        // operand.
        return (TypeUtil.isInstance(obj, IntPoint.class) && equalsPoint((IntPoint) obj));
    }

    @Override
    public int hashCode() {
        // For x = 2 and y = 3 this gives 794 ^ 3 = 793.
        return (x * 397) ^ y;
    }

    @Override
    public int getSerializedSize() {
        return 8;
    }
}
