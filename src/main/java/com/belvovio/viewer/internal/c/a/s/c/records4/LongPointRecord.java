/*
 * Holds a pair of 64-bit values with value equality, a readable string and a conversion to
 * IntSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LongPointRecord extends DeepCopyable {
    private long cx;
    private long cy;

    public LongPointRecord() {
    }

    public LongPointRecord(long x, long y) {
        cx = x;
        cy = y;
    }

    public final long getCx() {
        return cx;
    }

    public final void setCx(long value) {
        cx = value;
    }

    public final long getCy() {
        return cy;
    }

    public final void setCy(long value) {
        cy = value;
    }

    /**
     * Casting to int keeps only the low 32 bits, so a cx of 4294967297 becomes width 1, and large
     * values can turn negative.
     */
    public final IntSize toPoint() {
        return new IntSize((int) cx, (int) cy);
    }

    @Override
    public String toString() {
        return StringUtil.format("Cx: {0}, Cy: {1}", cx, cy);
    }

    protected final boolean matches(LongPointRecord p) {
        return cx == p.cx && cy == p.cy;
    }

    /**
     * Objects of another runtime type, subclasses included, are never equal; otherwise both
     * coordinates must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) !=
                ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((LongPointRecord) obj);
    }

    /**
     * Each coordinate is truncated to int before mixing, so records that differ only in their high
     * bits share a hash, and equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return ((int) cx * 397) ^ (int) cy;
    }
}
