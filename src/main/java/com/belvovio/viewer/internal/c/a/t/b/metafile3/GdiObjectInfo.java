/*
 * Reads seven unsigned fields, each 16 or 32 bits wide, in a fixed order; only the flags are
 * exposed, masked to their low 16 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.io7.RecordReader;

public class GdiObjectInfo {
    private int type;
    private int width;
    private int height;
    private long offset;
    private int flags;
    private long size;
    private int count;

    GdiObjectInfo() {
    }

    public void read(RecordReader dataReader) {
        type = dataReader.readUInt16();
        width = dataReader.readUInt16();
        height = dataReader.readUInt16();
        offset = dataReader.readUInt32();
        flags = dataReader.readUInt16();
        size = dataReader.readUInt32();
        count = dataReader.readUInt16();
    }

    int getFlags() {
        return flags & 0xffff;
    }
}
