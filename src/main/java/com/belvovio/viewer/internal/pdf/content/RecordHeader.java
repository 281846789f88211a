/*
 * Reads a fixed record header of seven fields from the runtime binary reader and exposes only the
 * length. Fields are read with no byte swapping.
 */
package com.belvovio.viewer.internal.pdf.content;

public class RecordHeader {

    public void read(com.belvovio.viewer.internal.vendor.graphics.export.runtime.system.io.BinaryReader reader) throws Exception {
        // The read order is format, flags, kind, size, length, offset, reserved. Changing it
        // shifts every later field, because size and offset are longs.
        this.format = reader.readRawUnsignedInt();
        this.flags = reader.readRawUnsignedInt();
        this.kind = reader.readRawUnsignedInt();
        this.size = reader.readRawLong();
        this.length = reader.readRawUnsignedInt();
        this.offset = reader.readRawLong();
        this.reserved = reader.readRawUnsignedInt();
    }

    public int getLength() {
        return length;
    }

    private int format;
    private int flags;
    private int kind;
    private long size;
    private int length;
    private long offset;
    private int reserved;

}
