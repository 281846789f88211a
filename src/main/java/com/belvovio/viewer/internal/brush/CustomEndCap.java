/*
 * Holds a base LineCap and an integer cap size, with value equality, hashing and a serialized size
 * that nests the base cap's own size. Equality needs the exact same runtime class, then compares
 * the base cap by value and the size exactly.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CustomEndCap extends BrushBase {
    private LineCap baseCap;
    private int capSize;

    public final LineCap getBaseCap() {
        return baseCap;
    }

    public final void setBaseCap(LineCap baseCap) {
        this.baseCap = baseCap;
    }

    public final int getCapSize() {
        return capSize;
    }

    public final void setCapSize(int capSize) {
        this.capSize = capSize;
    }

    @Override
    public String toString() {
        return StringUtil.format("CustomEndCap: {0}, CustomEndCapSize: {1}", baseCap, capSize);
    }

    protected final boolean equalsCap(CustomEndCap other) {
        return (ObjectUtils.equalsValue(baseCap, other.baseCap) && (capSize == other.capSize));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The exact class must match, so a subclass instance never equals a plain CustomEndCap,
        // even when its fields are the same.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsCap((CustomEndCap) obj);
    }

    @Override
    public int hashCode() {
        // A null base cap hashes as 0, so a null cap with size 5 gives 0 * 397 ^ 5 = 5.
        return (((baseCap != null) ? baseCap.hashCode() : 0) * 397) ^ capSize;
    }

    @Override
    public int getSerializedSize() {
        // A fixed 4 bytes, plus the base cap's serialized size when one is set. A null base cap
        // gives just 4.
        return (baseCap != null) ? (4 + baseCap.getSerializedSize()) : 4;
    }
}
