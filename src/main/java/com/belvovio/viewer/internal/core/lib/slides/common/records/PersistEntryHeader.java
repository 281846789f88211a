/*
 * Plain holder, not a Record, for an offset and three int fields, read from and written to a
 * stream as four consecutive 32-bit values, the offset unsigned and the rest signed.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * The structure is used internally to read persist directory data.
 */
public class PersistEntryHeader {
    private long offset;
    private int instance;
    private int type;
    private int length;

    /**
     * Leaves every field zero for a later read call.
     */
    public PersistEntryHeader() {
    }

    /**
     * Creates an instance of the class with the specified values.
     */
    public PersistEntryHeader(long offset, int instance, int type, int length) {
        this.offset = offset;
        this.instance = instance;
        this.type = type;
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public int getInstance() {
        return instance;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    /**
     * Read header.
     */
    public void read(BinaryReader reader) {
        // read and write must keep the same field order, 16 bytes in all; no value read is
        // checked.
        offset = reader.readUInt32();
        instance = reader.readInt32();
        type = reader.readInt32();
        length = reader.readInt32();
    }

    /**
     * Writes current header to stream
     */
    public void write(BinaryWriter writer) {
        writer.writeUInt32(TypeUtil.castLong(offset, 10));
        writer.writeInt32(instance);
        writer.writeInt32(type);
        writer.writeInt32(length);
    }
}
