package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * "This object specifies the type of a point on a path."
 */
public class PathPointData extends DataRecordBase {
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * "Specifies whether this path point is on a Bezier curve."
     */
    public final boolean isBezier() {
        // Bit 0 alone decides the Bezier flag.
        return (flags & 0x00000001) == 1;
    }

    /**
     * Specifies the count of identical path points in a run that follow this
     * point in the path.
     */
    public final byte getRunCount() {
        // mask 11111100
        return (byte)((flags & 0x000000FC) >> 2);
    }

    /**
     * "Specifies type information for the path point."
     */
    public final PackedFlagsData getPointType() {
        // Bits 8–15 hold the point type: the high nibble is its flags and the low nibble its type.
        // For flags 0x1D05 this gives type flags 1 and type 0xD. Bit 0 marks Bezier, and bits 2–7
        // give a run count of 1.
        int typeFlags = flags >> 8 & 0x000000FF;
        PackedFlagsData result = new PackedFlagsData();
        result.setFlags(typeFlags >> 4 & 0x0000000F);
        result.setType(typeFlags & 0x0000000F);
        return result;
    }

    @Override
    public String toString() {
        return StringUtil.format(
            "Data: {0}, Bezier: {1}, RunCount: {2}, PointType: {3}", flags, isBezier(), getRunCount(), getPointType());
    }

    protected final boolean equalsFields(PathPointData other) {
        return flags == other.flags;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((PathPointData) value);
    }

    @Override
    public int hashCode() {
        // The raw flags word is the hash, consistent with equality comparing only the flags.
        return flags;
    }
}
