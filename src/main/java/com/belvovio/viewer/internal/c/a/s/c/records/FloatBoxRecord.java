/*
 * Record of type 61752 with a 20-byte body: a flags word, three single-precision floats, and a
 * trailing unsigned 32-bit value. Each float travels as a raw 32-bit word converted through
 * BinaryConverter byte arrays, so reading and then writing keeps its bit pattern. Three setters
 * turn single bits of the flags word on or off.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class FloatBoxRecord extends Record {
    private int flags;
    private float valueA;
    private float valueB;
    private float valueC;
    private long extra;

    public FloatBoxRecord() {
        getHeader().setType(61752);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        flags = reader.readInt32();
        // The unsigned word is turned into bytes and read back as a float, and writeBody runs the
        // same conversion in reverse.
        valueA = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        valueB = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        valueC = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        // extra has no accessor, so it is only carried from readBody to writeBody unchanged.
        extra = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(flags);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(valueA), 0) & 0xffffffffL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(valueB), 0) & 0xffffffffL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(valueC), 0) & 0xffffffffL);
        writer.writeUInt32(extra & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        return 20;
    }

    public final float getValueA() {
        return valueA;
    }

    public final void setValueA(float value) {
        valueA = value;
    }

    public final float getValueB() {
        return valueB;
    }

    public final void setValueB(float value) {
        valueB = value;
    }

    public final float getValueC() {
        return valueC;
    }

    public final void setValueC(float value) {
        valueC = value;
    }

    /**
     * Sets or clears bit 0 of flags and leaves every other bit as read.
     */
    public final void setFlagA(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    /**
     * Sets or clears bit 1 (mask 2) of flags.
     */
    public final void setFlagB(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    /**
     * Sets or clears bit 2; 1 << 2 is mask 4.
     */
    public final void setFlagC(boolean value) {
        if (value) {
            flags |= (1 << 2);
        } else {
            flags &= ~(1 << 2);
        }
    }

}
