/*
 * Wraps a CountedBytes payload followed by two trailing bytes. Reading parses the payload and then
 * discards the two bytes; writing emits the payload and then a zero 16-bit value, so the trailing
 * bytes that were read are not kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PayloadWrapper extends AbstractMlWriter {
    private CountedBytes payload = new CountedBytes();

    public CountedBytes getPayload() {
        return payload;
    }

    public void setPayload(CountedBytes payload) {
        this.payload = payload;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The payload's own count fixes how many bytes it consumes, so the two skipped bytes are
        // the ones right after it.
        getPayload().visitText(reader);
        // skip the two trailing bytes
        reader.readBytes(2);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        getPayload().visitBinary(writer);
        BitConverter2.writeUInt16(writer, 0);
    }
}
