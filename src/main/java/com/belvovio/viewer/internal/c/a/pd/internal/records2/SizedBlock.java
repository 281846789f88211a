/*
 * Frames an ObjectRecord with a 32-bit total size, a 16-bit header length that must be 0x44, and
 * 62 reserved bytes. The size is ignored on read and filled in on write by seeking back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SizedBlock extends AbstractMlWriter {
    private ObjectRecord payload = new ObjectRecord();

    public ObjectRecord getPayload() {
        return payload;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        // Block size; recomputed when writing
        reader.readInt32();
        int cbHeader = reader.readUInt16();
        // 0x44 is 68, the 4 + 2 + 62 bytes that come before the payload; any other value throws
        // before the payload is read.
        if ((cbHeader & 0xFFFF) != 0x44) {
            throw new ArgumentException2("cbHeader MUST be 0x44.");
        }
        reader.readBytes(62);
        payload.readFields(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Needs a base stream that can report and set its position.
        final long startPosition = writer.getBaseStream().getPosition();
        writer.writeInt32(0);

        // CbHeader
        writer.writeUInt16(0x44);

        // Reserved
        final byte[] fill = new byte[62];
        for (int i = 0; i < fill.length; i++) {
            fill[i] = 0;
        }
        writer.writeBytes(fill);

        payload.writeFields(writer);

        final long endPosition = writer.getBaseStream().getPosition();

        writer.getBaseStream().setPosition(startPosition);
        // The size includes its own field, so a 100-byte payload gives 168; the stream is then
        // returned to the end.
        writer.writeInt32((int) (endPosition - startPosition));
        writer.getBaseStream().setPosition(endPosition);
    }
}
