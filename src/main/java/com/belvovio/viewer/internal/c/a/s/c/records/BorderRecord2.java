/*
 * Holds one fixed 32-byte record body of type 61753: a 32-bit flag word, six 32-bit floats for the
 * start point, end point, width and height, a one-byte mode and three padding bytes. readBody and
 * writeBody walk the fields in the same order. Any field added or moved has to change both methods
 * and getDataSize together. The floats travel as raw 32-bit patterns, and each of the four option
 * accessors works on one of the low four bits of the flag word.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BorderRecord2 extends Record {
    /**
     * Whole flag word as read; only bits 0 to 3 have accessors, and the other bits are kept
     * unchanged and written back.
     */
    private int flags;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float width;
    private float height;
    private byte mode;

    public BorderRecord2() {
        getHeader().setRecordType((int) 61753);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readInt32();
        // Reads the four bytes as an unsigned integer, turns it back into bytes and reinterprets
        // them as a float, so the float's exact bit pattern is kept.
        this.startX = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.startY = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.endX = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.endY = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.width = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.height = BinaryConverter.readSingle(BinaryConverter.getBytesUInt32(reader.readUInt32()), 0);
        this.mode = reader.readByte();
        // Skips the three padding bytes after mode, so the body consumes 4 + 6 × 4 + 1 + 3 = 32
        // bytes, matching getDataSize.
        reader.readBytes(3);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.flags);
        // Reverse of the read: the float's bytes are read as an unsigned 32-bit integer, and the
        // mask keeps it within 0 to 4294967295.
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.startX), 0) & 0xFFFFFFFFL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.startY), 0) & 0xFFFFFFFFL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.endX), 0) & 0xFFFFFFFFL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.endY), 0) & 0xFFFFFFFFL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.width), 0) & 0xFFFFFFFFL);
        writer.writeUInt32(BinaryConverter.readUInt32(BinaryConverter.getBytesSingle(this.height), 0) & 0xFFFFFFFFL);
        writer.writeByte(this.mode);
        // Padding is always written as zeros, whatever bytes were skipped on read.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }

    @Override
    public int getDataSize() {
        return 32;
    }

    public final float getStartX() {
        return this.startX;
    }

    public final void setStartX(float value) {
        this.startX = value;
    }

    public final float getStartY() {
        return this.startY;
    }

    public final void setStartY(float value) {
        this.startY = value;
    }

    public final float getEndX() {
        return this.endX;
    }

    public final void setEndX(float value) {
        this.endX = value;
    }

    public final float getEndY() {
        return this.endY;
    }

    public final void setEndY(float value) {
        this.endY = value;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setHeight(float value) {
        this.height = value;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(byte value) {
        this.mode = value;
    }

    public final boolean isOption1() {
        return (this.flags & 1) == 1;
    }

    public final void setOption1(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            // Clears only bit 0; for example flags 0b0111 becomes 0b0110, and isOption2 and
            // isOption3 still return true.
            this.flags &= 0xFFFFFFFE;
        }
    }

    public final boolean isOption2() {
        return (this.flags & 2) == 2;
    }

    public final void setOption2(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= 0xFFFFFFFD;
        }
    }

    public final boolean isOption3() {
        return (this.flags & 4) == 4;
    }

    public final void setOption3(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= 0xFFFFFFFB;
        }
    }

    public final boolean isOption4() {
        return (this.flags & 8) == 8;
    }

    public final void setOption4(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= 0xFFFFFFF7;
        }
    }
}
