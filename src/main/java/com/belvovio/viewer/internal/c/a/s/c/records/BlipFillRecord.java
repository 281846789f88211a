/*
 * Serializes a record of type 0x3EF, version 2, whose body starts with a 16-byte block and then
 * continues with the ParagraphProperties2 body. The block holds a 32-bit flag word, eight one-byte
 * color values and a 32-bit unsigned time. readBody and writeBody both handle this block before
 * calling the base, so the two must keep the same order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BlipFillRecord extends ParagraphProperties2 {

    private int flags;
    private final int[] colors = new int[8];
    private long modifiedTime;

    public BlipFillRecord() {
        this.getHeader().setRecordType(0x3EF);
        this.getHeader().setVersion((byte) 2);
        this.flags = 16;
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = 0;
        }
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.flags = reader.readInt32();
        for (int i = 0; i < 8; i++) {
            // Each byte is masked to 0..255, and writeBody casts it back to byte, so a stored
            // value above 255 loses its high bits.
            this.colors[i] = reader.readByte() & 0xFF;
        }

        this.modifiedTime = reader.readUInt32();

        super.readBody(reader);
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(this.flags);
        for (int i = 0; i < this.colors.length; i++) {
            writer.writeByte((byte) this.colors[i]);
        }

        writer.writeInt32((int) this.modifiedTime);
        super.writeBody(writer);
    }

    @Override
    public int getDataSize() {
        // The 16 is 4 + 8 + 4 bytes for the block above; the base body's size is added on top.
        return 16 + super.getDataSize();
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int[] getColors() {
        return colors;
    }

    public final long getModifiedTime() {
        return modifiedTime;
    }

    public final void setModifiedTime(long value) {
        modifiedTime = value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
