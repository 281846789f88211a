/*
 * Writes bytes, big-endian 16-bit values and variable-width integers to an OutputSink, in the same
 * layout StreamReader2 reads. Unlike the reader, seek here takes absolute offsets.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.core.api.fonts.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamWriter2 implements Disposable {

    private OutputSink stream;
    /**
     * When true, dispose closes the stream. The one-argument constructor sets it to true.
     */
    private boolean ownsStream;

    public StreamWriter2(OutputSink ms) {
        this(ms, true);
    }

    public StreamWriter2(OutputSink ms, boolean ownsStream) {
        stream = ms;
        this.ownsStream = ownsStream;
    }

    public final void seek(long offset) {
        stream.seek(offset, 0);
    }

    public final void writeByte(byte data) {
        stream.writeByte(data);
    }

    /**
     * Only the low 16 bits are written, high byte first, so 0x1234 gives 0x12 then 0x34.
     */
    public final void writeUShort(int data) {
        stream.writeByte((byte) ((data & 0xffff) >> 8));
        stream.writeByte((byte) data);
    }

    public final void writeRawByte(byte data) {
        stream.writeByte(data);
    }

    /**
     * Writes the lowest {@code size} bytes of {@code data}, most significant first.
     */
    public final void writeInt(int size, int data) {
        // Size 3 with 0x0A0B0C writes 0x0A, 0x0B, 0x0C, and size 0 writes nothing.
        for (int i = size; i-- > 0; ) {
            stream.writeByte((byte) (data >> (8 * i)));
        }
    }

    public final void writeBytes(byte[] data) {
        stream.write(data, 0, data.length);
    }

    @Override
    public final void dispose() {
        if (ownsStream) {
            stream.close();
        }
    }
}
