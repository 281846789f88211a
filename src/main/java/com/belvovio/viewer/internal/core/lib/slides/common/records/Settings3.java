/*
 * Fixed 8-byte record of type 1058: an unsigned 32-bit id, an unsigned 16-bit level and two
 * padding bytes.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;

/**
 * Record of type 1058 holding an id and a level.
 */
public class Settings3 extends Record {
    private long id;
    private int level;

    /**
     * Creates new instance of the class.
     */
    public Settings3() {
        getHeader().setRecordType(1058);
    }

    public final long getId() {
        return id;
    }

    public final void setId(long value) {
        id = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        id = reader.readUInt32();
        level = reader.readUInt16();
        // The last two bytes are read and dropped so the reader ends at the body's end; writeBody
        // writes zero there.
        reader.readUInt16();
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        writer.writeUInt32(id & 0xFFFFFFFFL);
        // Level keeps only its low 16 bits, so 70000 is written as 4464.
        writer.writeUInt16(level & 0xFFFF);
        writer.writeUInt16(0);
    }

    @Override
    public int getDataSize() {
        return 8;
    }
}
