/*
 * Holds three long scale factors as a font record, with value equality over all three and a hash
 * built from their low 32 bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class FontScale extends FontRecord {
    private long scaleX;
    private long scaleY;
    private long scaleZ;

    public final long getScaleX() {
        return scaleX;
    }

    public final void setScaleX(long value) {
        scaleX = value;
    }

    public final long getScaleY() {
        return scaleY;
    }

    public final void setScaleY(long value) {
        scaleY = value;
    }

    public final long getScaleZ() {
        return scaleZ;
    }

    public final void setScaleZ(long value) {
        scaleZ = value;
    }

    protected final boolean matches(FontScale other) {
        return scaleX == other.scaleX && scaleY == other.scaleY && scaleZ == other.scaleZ;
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

        return matches((FontScale)obj);
    }

    @Override
    public int hashCode() {
        // Each cast keeps only the low 32 bits. For the values 1, 2 and 3 this gives 1 * 397 ^ 2 =
        // 399, then 399 * 397 = 158403, then 158403 ^ 3 = 158400.
        return (((int)scaleX * 397) ^ (int)scaleY) * 397 ^ (int)scaleZ;
    }
}
