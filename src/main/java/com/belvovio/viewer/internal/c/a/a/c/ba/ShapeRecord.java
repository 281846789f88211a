/*
 * Structure record describing points, flags, a SystemArray fill, segments and trailing padding,
 * and computing its size in bytes. computeSize reads pointCount, flags and segments and writes
 * padding, so the setters should run before it. The padding array reflects the size only after
 * computeSize has run.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public final class ShapeRecord extends BaseStructure {

    private int pointCount;


    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    private short flags;


    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    private SystemArray fill;


    public final SystemArray getFill() {
        return this.fill;
    }

    public final void setFill(SystemArray value) {
        this.fill = value;
    }


    private short extra;

    public final short getExtra() {
        return this.extra;
    }

    public final void setExtra(short value) {
        this.extra = value;
    }


    private ValueRecord[] segments;

    public final ValueRecord[] getSegments() {
        return this.segments;
    }

    public final void setSegments(ValueRecord[] value) {
        this.segments = value;
    }


    private byte[] padding;

    public final byte[] getPadding() {
        return this.padding;
    }

    public final void setPadding(byte[] value) {
        this.padding = value;
    }

    /**
     * Starts from 12 fixed bytes before any per-point cost.
     */
    public int computeSize() {
        int res = 4;

        res += 4;
        res += 4;


        // Each point costs 8 bytes when bit 0x0800 is set, else 4 when 0x4000 is set, else 8. Bit
        // 0x0800 wins if both are set, and a count of zero or below adds nothing.
        if (pointCount > 0) {
            if ((flags & 0x0800) > 0)
                res += pointCount * 8;
            else if ((flags & 0x4000) > 0)
                res += pointCount * 4;
            else
                res += pointCount * 8;
        }

        // Adds one extra byte per point when any segments exist.
        if (segments != null && segments.length > 0) {
            res += pointCount;
        }

        // pad the size up to a multiple of 4 bytes
        if (res % 4 != 0) {
            // Example: 3 points with flag 0x4000 and segments give 12 + 12 + 3 = 27, so a 1-byte
            // padding array brings the total to 28. When the size is already a multiple of 4, the
            // previous padding array is left in place.
            padding = new byte[4 - (res % 4)];
            if (padding != null)
                res += padding.length;
        }

        return res;
    }

}
