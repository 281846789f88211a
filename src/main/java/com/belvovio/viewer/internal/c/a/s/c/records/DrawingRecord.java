/*
 * Fixed 80-byte record of type 0x0401, version 1: a 32-bit value, a signed limit, two 16-bit
 * sizes, a 64-byte block and a count, read and written in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class DrawingRecord extends Record {
    private long guid;
    private int limit;
    private short width;
    private short height;
    private byte[] data;
    private int count;

    /**
     * Defaults let a new record be written without a prior read; limit starts at Integer.MAX_VALUE
     * and count at 1.
     */
    public DrawingRecord() {
        getHeader().setType(0x0401);
        getHeader().setVersion((byte) 1);
        guid = 0x1000000L;
        limit = 0x7fffffff;
        width = 0;
        height = 0;
        count = 1;
        data = new byte[64];
    }

    @Override
    protected void readBody(BinaryReader reader) {
        guid = reader.readUInt32();
        limit = reader.readInt32();
        width = reader.readInt16();
        height = reader.readInt16();
        data = reader.readBytes(64);
        count = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(guid & 0xffffffffL);
        writer.writeInt32(limit);
        writer.writeInt16(width);
        writer.writeInt16(height);
        byte[] payload = new byte[64];
        // Copies exactly 64 bytes so the body stays 80 bytes; a data array shorter than 64 makes
        // arraycopy throw.
        System.arraycopy(data, 0, payload, 0, 64);
        writer.writeBytes(payload);
        writer.writeInt32(count);
    }

    @Override
    public int getDataSize() {
        // 4 + 4 + 2 + 2 + 64 + 4 = 80.
        return 80;
    }
}
