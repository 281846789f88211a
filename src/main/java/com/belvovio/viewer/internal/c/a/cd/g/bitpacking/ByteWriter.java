/*
 * Fixes BinaryWriter's int, float, single-byte and byte-range writes as final, so subclasses such
 * as DefaultByteWriter cannot change them. Every call goes straight to the base class, using the
 * sink and charset given at construction.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ByteWriter extends BinaryWriter {
    public ByteWriter(OutputSink outputSink, Charsets encoding) {
        super(outputSink, encoding);
    }

    @Override
    public final void writeInt(int value) {
        super.writeInt(value);
    }

    @Override
    public final void writeFloat(float value) {
        super.writeFloat(value);
    }

    @Override
    public final void writeByte(byte value) {
        super.writeByte(value);
    }

    @Override
    public final void writeBytes(byte[] buffer, int offset, int count) {
        super.writeBytes(buffer, offset, count);
    }
}
