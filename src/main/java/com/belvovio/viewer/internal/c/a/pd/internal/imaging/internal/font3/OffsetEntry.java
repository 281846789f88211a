/*
 * Pairs a 16-bit unsigned offset with a signed 16-bit padding value and reads or writes them as
 * four bytes. copy, clone, Clone and CloneTo all go through copyTo, so each one produces a
 * separate entry with the same two fields. Equality compares those two fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataReader;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class OffsetEntry extends CloneableBase {
    public OffsetEntry() {
    }

    public OffsetEntry(int offset, short padding) {
        this.offset = offset;
        this.padding = padding;
    }

    public int offset;
    public short padding;

    public OffsetEntry(DataReader binaryReader) {
        // The offset is read unsigned, from 0 to 65535, and write masks it back to 16 bits, so a
        // value of 70000 would be written as 4464.
        offset = binaryReader.readUInt16();
        padding = binaryReader.readInt16();
    }

    public final void write(DataWriter binaryWriter) {
        binaryWriter.writeUInt16(offset & 0xFFFF);
        binaryWriter.writeUInt16(padding);
    }

    public void copyTo(OffsetEntry entry) {
        entry.offset = offset;
        entry.padding = padding;
    }

    public OffsetEntry copy() {
        OffsetEntry result = new OffsetEntry();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(OffsetEntry other) {
        return other.offset == offset && other.padding == padding;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // instanceof lets subclasses compare equal to an OffsetEntry when both fields match.
        if (!(obj instanceof OffsetEntry))
            return false;
        return isEqualTo((OffsetEntry) obj);
    }

    /**
     * Throws NullPointerException if one is null; if only two is null, the result is false.
     */
    public static boolean equalEntries(OffsetEntry one, OffsetEntry two) {
        return one.equals(two);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // A non-OffsetEntry argument throws ClassCastException.
        copyTo((OffsetEntry) o);
    }
}
