/*
 * Stores a byte as its high and low 4-bit halves next to the whole byte, and supports copying,
 * cloning and value equality over all three fields. Setting the packed byte splits it into halves,
 * while the two-argument constructor combines the halves into the packed byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class PackedNibbles extends CloneableBase {
    private byte high;
    private byte low;
    private byte packed;

    public PackedNibbles() {
    }

    public PackedNibbles(byte value) {
        // Masking with 0xff stops sign extension: 0xAB (-85) shifts to 0x0A for high, and low
        // keeps 0x0B.
        high = (byte) ((value & 0xff) >> 4);
        low = (byte) (value & 0x0f);

        packed = value;
    }

    public PackedNibbles(byte low, byte high) {
        this.low = low;
        this.high = high;

        // Halves are stored as given with no masking, so packed is correct only for values 0 to
        // 15; high 0x0A and low 0x0B give 0xAB.
        packed = (byte) ((high << 4) | low);
    }

    public byte getHigh() {
        return high;
    }

    public byte getLow() {
        return low;
    }

    public byte getPacked() {
        return packed;
    }

    public void setPacked(byte value) {
        high = (byte) ((value & 0xff) >> 4);
        low = (byte) (value & 0x0f);

        packed = value;
    }

    public byte toByte() {
        // Rebuilds the byte from the two halves rather than returning the stored packed byte.
        return (byte) (((high & 0xff) << 4) | (low & 0xff));
    }

    public void copyTo(PackedNibbles o) {
        o.high = high;
        o.low = low;

        o.packed = packed;
    }

    public PackedNibbles copy() {
        PackedNibbles o = new PackedNibbles();

        copyTo(o);

        return o;
    }

    @Override
    public int hashCode() {
        // Packed, high and low fill separate byte lanes, so objects that are equal under equals
        // get the same hash.
        return ((packed & 0xff) << 16) | ((high & 0xff) << 8) | (low & 0xff);
    }

    private boolean isSameValue(PackedNibbles obj) {
        return obj.high == high && obj.low == low && obj.packed == packed;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false rather than throwing.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof PackedNibbles)) {
            return false;
        }

        return isSameValue((PackedNibbles) obj);
    }

    public static boolean areEqual(PackedNibbles a, PackedNibbles b) {
        // Calls equals on a, so a null first argument throws NullPointerException.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object another) {
        copyTo((PackedNibbles) another);
    }
}
