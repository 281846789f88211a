/*
 * Encodes numbers with a ByteConverter encoder into an eight-byte scratch array that every call
 * reuses, then sends the leading bytes to the sink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bytestream;

import com.belvovio.viewer.internal.codepages.ByteSink;
import com.belvovio.viewer.internal.c.a.cd.g.conversion.ByteConverter;

public class DataWriter {

    private ByteSink target;
    private ByteConverter.Encoder converter;

    private byte[] scratch = new byte[8];

    public DataWriter(ByteSink target) {
        this.target = target;
        this.converter = ByteConverter.createEncoder();
    }

    public void writeShort(int value) {
        converter.encode(value, scratch, 0);
        // Only the first two encoded bytes are written here; writeInt writes four.
        target.write(scratch, 0, 2);
    }

    public void writeInt(long value) {
        converter.encode(value, scratch, 0);
        target.write(scratch, 0, 4);
    }
}
