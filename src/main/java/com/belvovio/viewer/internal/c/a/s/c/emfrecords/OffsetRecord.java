/*
 * Holds a pair of float offsets on a bitfield record base, and builds equality, hashing and text
 * from those two values only. Its payload is a fixed eight bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class OffsetRecord extends AbstractBitfieldRecord {
    private float dx;
    private float dy;

    public OffsetRecord() {
        setType((short) 16437);
    }

    public OffsetRecord(RecordHeader header) {
        super(header);
    }

    public final float getDx() {
        return dx;
    }

    public final void setDx(float value) {
        dx = value;
    }

    public final float getDy() {
        return dy;
    }

    public final void setDy(float value) {
        dy = value;
    }

    /**
     * Header fields are left out, so two records with the same offsets but different flags are
     * equal.
     */
    protected final boolean equalsOffset(OffsetRecord obj) {
        return FloatUtil.areEqual(dx, obj.dx)
                && FloatUtil.areEqual(dy, obj.dy);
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
        return equalsOffset((OffsetRecord) obj);
    }

    /**
     * Combines the two float hashes with the 397 multiply-and-xor step used throughout these
     * records.
     */
    @Override
    public int hashCode() {
        int hashCode = FloatUtil.hashOf(dx);
        hashCode = (hashCode * 397) ^ FloatUtil.hashOf(dy);
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Dx: {1}, Dy: {2}", super.toString(), dx, dy);
    }


    /**
     * Four bytes for each float, with no variable part.
     */
    @Override
    public int getPayloadSize() {
        return 4 + 4;
    }
}
