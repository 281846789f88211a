/*
 * Fixed 16-byte record with header type 0xF128: readBody fills three unsigned 32-bit fields and a
 * signed flags word, and writeBody emits them back in the same order, so the body round-trips.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class AnchorRecord extends Record {
    private long left;
    private long top;
    private long right;
    private int flags;

    public AnchorRecord() {
        getHeader().setType(0xF128);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        left = reader.readUInt32();
        top = reader.readUInt32();
        right = reader.readUInt32();
        flags = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking keeps only the low 32 bits, so a long from setTop or setRight outside the
        // unsigned range is written truncated.
        writer.writeUInt32(left & 0xffffffffL);
        writer.writeUInt32(top & 0xffffffffL);
        writer.writeUInt32(right & 0xffffffffL);
        writer.writeInt32(flags);
    }

    @Override
    public int getDataSize() {
        return 16;
    }

    /**
     * The cast turns stored values above 0x7FFFFFFF negative, e.g. 0xFFFFFFFF gives -1; setLeft
     * masks it back, so get-then-set keeps the value.
     */
    public final int getLeft() {
        return (int) left;
    }

    public final void setLeft(int value) {
        left = value & 0xffffffffL;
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

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }
}
