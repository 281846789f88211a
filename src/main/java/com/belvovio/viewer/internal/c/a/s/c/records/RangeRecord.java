package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RangeRecord extends LightingSpec {
    private long minValue;
    private long maxValue;

    RangeRecord() {
        super(61463, (byte) 0);
    }

    /// <summary>
    /// Reads all the underlying specification data from the reader.
    /// </summary>
    /// <param name="reader">The binary reader.</param>
    ///
    @Override
    protected void readData(BinaryReader reader) {
        // Two unsigned 32-bit values, 8 bytes in all, matching getDataSize.
        minValue = reader.readUInt32();
        maxValue = reader.readUInt32();
    }

    /**
     * Writes all the information about the given LightingSpec.
     */
    @Override
    public void writeData(RecordWriter writer) {
        // Masking keeps each value within the unsigned 32-bit range.
        writer.writeUInt32(minValue & 0xFFFFFFFFL);
        writer.writeUInt32(maxValue & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return 8;
    }
}
