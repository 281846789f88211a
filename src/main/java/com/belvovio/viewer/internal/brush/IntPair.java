/*
 * Stores an X/Y origin pair that can only be set, with exact-class equality on both coordinates, a
 * 397-based hash and a fixed eight-byte serialized size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class IntPair extends ArrayBase {

    private int originX;
    private int originY;

    /**
     * set X point coordinate
     */
    public final void setOriginX(int value) {
        this.originX = value;
    }

    /**
     * set Y point coordinate
     */
    public final void setOriginY(int value) {
        this.originY = value;
    }

    protected final boolean sameOrigin(IntPair obj) {
        return this.originX == obj.originX && this.originY == obj.originY;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return sameOrigin((IntPair) obj);
    }

    @Override
    public int hashCode() {
        // Example: originX 2 and originY 3 give 794 ^ 3 = 793; swapping them gives 1191 ^ 2 =
        // 1189, so the order of the coordinates matters.
        return (originX * 397) ^ originY;
    }

    @Override
    public int getSerializedSize() {
        return 4 + // X
                4;  // Y
    }
}
