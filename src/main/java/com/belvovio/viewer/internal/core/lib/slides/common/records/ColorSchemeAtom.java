/*
 * Fixed 16-byte record of type 61747: a signed 32-bit flags word followed by three unsigned 32-bit
 * values, read and written in that order, with boolean setters for bits 1 and 4 of the flags.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;

/**
 * Record of type 61747 holding flags and three offsets.
 */
public class ColorSchemeAtom extends Record {
    /**
     * Bits other than 1 and 4 are kept from the read and written back unchanged; each setter
     * changes only its own bit.
     */
    private int flags;
    private long offsetX;
    private long offsetY;
    private long offsetZ;

    /**
     * Creates new instance of the class.
     */
    public ColorSchemeAtom() {
        getHeader().setRecordType(61747);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        flags = reader.readInt32();
        offsetX = reader.readUInt32();
        offsetY = reader.readUInt32();
        offsetZ = reader.readUInt32();
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        writer.writeInt32(flags);
        // Masking keeps only the low 32 bits, so a setter value such as 0x100000005 is written as
        // 5.
        writer.writeUInt32(offsetX & 0xFFFFFFFFL);
        writer.writeUInt32(offsetY & 0xFFFFFFFFL);
        writer.writeUInt32(offsetZ & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        // Four 4-byte fields; this must change together with readBody and writeBody.
        return 16;
    }

    public final boolean isFlagOne() {
        return (flags & 1) == 1;
    }

    public final void setFlagOne(boolean value) {
        if (value)
            flags |= 1;
        else
            flags &= ~1;
    }

    public final void setFlagFour(boolean value) {
        if (value)
            flags |= 4;
        else
            flags &= ~4;
    }

    public final long getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(long value) {
        offsetX = value;
    }

    public final void setOffsetY(long value) {
        offsetY = value;
    }

    public final void setOffsetZ(long value) {
        offsetZ = value;
    }
}
