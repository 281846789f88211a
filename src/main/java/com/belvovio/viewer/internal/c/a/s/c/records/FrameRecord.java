/*
 * Record of type 61735 with a 32-byte body of six unsigned 32-bit values followed by two signed
 * ints, mode and options. readBody and writeBody use the same field order, so valueA, valueE and
 * valueF, which have no accessors, are carried through unchanged. The options word is exposed
 * through single-bit getters and setters for masks 1, 2, 8 and 16.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class FrameRecord extends Record {
    private long valueA;
    private long valueB;
    private long valueC;
    private long valueD;
    private long valueE;
    private long valueF;
    private int mode;
    private int options;

    public FrameRecord() {
        getHeader().setType(61735);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        valueA = reader.readUInt32();
        valueB = reader.readUInt32();
        valueC = reader.readUInt32();
        valueD = reader.readUInt32();
        valueE = reader.readUInt32();
        valueF = reader.readUInt32();
        mode = reader.readInt32();
        options = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(valueA & 0xffffffffL);
        writer.writeUInt32(valueB & 0xffffffffL);
        writer.writeUInt32(valueC & 0xffffffffL);
        writer.writeUInt32(valueD & 0xffffffffL);
        writer.writeUInt32(valueE & 0xffffffffL);
        writer.writeUInt32(valueF & 0xffffffffL);
        writer.writeInt32(mode);
        writer.writeInt32(options);
    }

    @Override
    public int getDataSize() {
        return 32;
    }

    public final long getValueB() {
        return valueB;
    }

    public final void setValueB(long value) {
        valueB = value;
    }

    /**
     * The cast truncates to int, so a stored 4294967295 reads back as -1; setValueC masks the int
     * back to its unsigned value.
     */
    public final int getValueC() {
        return (int) valueC;
    }

    public final void setValueC(int value) {
        valueC = value & 0xffffffffL;
    }

    public final long getValueD() {
        return valueD;
    }

    public final void setValueD(long value) {
        valueD = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    /**
     * Tests bit 0 of options only; the other bits do not affect the result.
     */
    public final boolean isOption1() {
        return (options & 1) == 1;
    }

    public final void setOption1(boolean value) {
        if (value) {
            options |= 1;
        } else {
            options &= ~1;
        }
    }

    /**
     * Tests bit 1 (mask 2) of options.
     */
    public final boolean isOption2() {
        return (options & 2) == 2;
    }

    public final void setOption2(boolean value) {
        if (value) {
            options |= 2;
        } else {
            options &= ~2;
        }
    }

    /**
     * Mask 8 is bit 3; bit 2 (mask 4) has no accessor and is written back as read.
     */
    public final boolean isOption8() {
        return (options & 8) == 8;
    }

    public final void setOption8(boolean value) {
        if (value) {
            options |= 8;
        } else {
            options &= ~8;
        }
    }

    public final boolean isOption16() {
        return (options & 16) == 16;
    }

    public final void setOption16(boolean value) {
        // 1 << 4 equals 16, the same mask that isOption16 tests.
        if (value) {
            options |= (1 << 4);
        } else {
            options &= ~(1 << 4);
        }
    }

}
