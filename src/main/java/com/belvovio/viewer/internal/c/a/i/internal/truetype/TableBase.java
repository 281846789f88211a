/*
 * Wraps a font table's raw bytes together with a TableRecord whose tag and length come from the
 * constructor arguments. Protected helpers overwrite a value at an absolute byte position. Each
 * helper sets the shared ByteWriter's position first, so no write depends on where an earlier call
 * stopped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class TableBase {
    public static final int HEADER_SIZE = 4;

    public TableRecord record;
    public byte[] data;
    private ByteWriter writer;

    public TableBase(String tag, byte[] data) {
        // A null array still fails on data.length just below, even if this assertion does not stop
        // it.
        Debug2.assertTrue(data != null, "Data cannot be null");
        this.record = new TableRecord();
        this.record.tag = tag;
        // record.length is set only here, so it reflects the array given to the constructor.
        this.record.length = data.length;
        this.data = data;
        writer = new ByteWriter(data);
    }

    protected void writeInt32At(int position, int value) {
        writer.setPosition(position);
        writer.writeInt32(value);
    }

    protected void writeInt64At(int position, long value) {
        writer.setPosition(position);
        writer.writeInt64(value);
    }

    protected void writeInt16At(int position, short value) {
        writer.setPosition(position);
        writer.writeInt16(value);
    }

    protected void writeUInt16At(int position, int value) {
        writer.setPosition(position);
        writer.writeUInt16(value);
    }

    protected void writeByteAt(int position, byte value) {
        writer.setPosition(position);
        writer.writeByte(value);
    }
}
