/*
 * Fixed 16-byte record of type 61726, version 0, holding four unsigned 32-bit values read and
 * written in the same order: persistId, offset, lastId and flags.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;

/**
 * Entry in persist directory
 */
public class PersistEntry extends Record {
    private long persistId;
    private long offset;
    private long lastId;
    private long flags;

    /**
     * Fields stay zero until readBody fills them; only the four-argument constructor sets them
     * directly.
     */
    PersistEntry() {
        super(61726, (byte) 0);
    }

    public PersistEntry(long persistId, long offset, long lastId, long flags) {
        super(61726, (byte) 0);

        this.persistId = persistId;
        this.offset = offset;
        this.lastId = lastId;
        this.flags = flags;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        persistId = reader.readUInt32();
        offset = reader.readUInt32();
        lastId = reader.readUInt32();
        flags = reader.readUInt32();
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        // Values are written as stored, with no masking to 32 bits.
        writer.writeUInt32(persistId);
        writer.writeUInt32(offset);
        writer.writeUInt32(lastId);
        writer.writeUInt32(flags);
    }

    @Override
    public int getDataSize() {
        return 16;
    }
}
