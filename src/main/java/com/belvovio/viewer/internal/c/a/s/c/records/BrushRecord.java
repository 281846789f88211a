/*
 * Fixed 16-byte record with header type 0x2B03: three unsigned 32-bit values, two single bytes and
 * two bytes of padding, read and written in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BrushRecord extends Record {
    private long left;
    private long top;
    private long right;
    private byte red;
    private byte green;

    public BrushRecord() {
        getHeader().setType(0x2B03);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        left = reader.readUInt32();
        top = reader.readUInt32();
        right = reader.readUInt32();
        red = reader.readByte();
        green = reader.readByte();
        // Skips the two padding bytes from the current position, so exactly 16 bytes are consumed.
        reader.getBaseStream().seek(2L, 1);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking writes only the low 32 bits of whatever the long setters stored.
        writer.writeUInt32(left & 0xffffffffL);
        writer.writeUInt32(top & 0xffffffffL);
        writer.writeUInt32(right & 0xffffffffL);
        writer.writeByte(red);
        writer.writeByte(green);
        // Padding is written as zeros to keep the body at 3 × 4 + 1 + 1 + 2 = 16 bytes, the size
        // getDataSize reports.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }

    @Override
    public int getDataSize() {
        return 16;
    }

    public final void setLeft(long value) {
        left = value;
    }

    public final long getTop() {
        return top;
    }

    public final void setTop(long value) {
        top = value;
    }

    public final long getRight() {
        return right;
    }

    public final void setRight(long value) {
        right = value;
    }

    public final void setRed(byte value) {
        red = value;
    }

    public final void setGreen(byte value) {
        green = value;
    }
}
