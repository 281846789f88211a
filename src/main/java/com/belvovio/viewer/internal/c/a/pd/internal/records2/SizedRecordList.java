package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SizedRecordList extends AbstractMlWriter {
    /**
     * Visits the structured using binary reader.
     *
     * @param reader the reader.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // The unsigned 32-bit byte count becomes an absolute end position. Sprm entries are parsed
        // and discarded until the stream reaches that position. A count of zero reads nothing.
        long n = reader.readUInt32() & 0xffffffffL;
        n += reader.getBaseStream().getPosition();
        while (reader.getBaseStream().getPosition() < n) {
            Sprm sprm1 = new Sprm();
            sprm1.visitText(reader);
        }
    }

    /**
     * Visits the structured text using binary writer.
     *
     * @param writer the writer.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Always writes an empty list: a size of zero and no entries.
        writer.writeInt32(0);
    }
}
