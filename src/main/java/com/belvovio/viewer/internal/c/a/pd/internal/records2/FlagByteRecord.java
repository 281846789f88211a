package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FlagByteRecord extends AbstractMlWriter {
    private byte flags;

    public byte getFlags() {
        return this.flags;
    }

    public void setFlags(byte value) {
        this.flags = value;
    }

    /**
     * Visits the structured using binary reader.
     *
     * @param reader the reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // Only the low five bits are kept, so 0xE5 becomes 0x05. setFlags does not mask, and
        // writeBinary writes whatever was set.
        int value = reader.readByte();
        this.flags = (byte) (value & 0xFF & 0x1F);
    }

    /**
     * Visits the structured text using binary writer.
     *
     * @param writer the writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeByte(this.flags);
    }
}
