package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.impl.internal.resources2.AllocatorFactory;

/**
 * Wraps a binary writer and swaps the byte order of the multi-byte values it writes.
 */
public class BinaryWriter {
    private final com.belvovio.viewer.internal.core.api.impl.internal.io.BinaryWriter sink;

    public BinaryWriter(com.belvovio.viewer.internal.io.stream2.Stream2 stream) {
        sink = new com.belvovio.viewer.internal.core.api.impl.internal.io.BinaryWriter(stream);
    }

    public com.belvovio.viewer.internal.io.stream2.Stream2 getSink() {
        return this.sink.getBaseStream();
    }

    public void writeInt(int value) {
        sink.writeInt32(BitUtils.swapInt32(value));
    }

    @AllocatorFactory(sequenceTable = false)
    public void writeLong(long value) {
        // Only the low 32 bits are swapped and written, so four bytes go out and higher bits of
        // the value are dropped.
        sink.writeInt32((int) BitUtils.swapInt64(value));
    }

    @AllocatorFactory(sequenceTable = false)
    public void writeSwappedInt(int value) {
        // Swaps the low 16 bits only and writes them as a two-byte value, dropping higher bits of
        // the argument.
        sink.writeInt16((short) BitUtils.swapLow16(value));
    }

    public void writeShort(int value) {
        // Keeps only the low 16 bits of the argument.
        sink.writeInt16(BitUtils.swapInt16((short) value));
    }

    public void writeByte(byte value) {
        sink.writeByte(value);
    }

    public void write(byte[] buffer, int index, int count) {
        this.sink.write(buffer, index, count);
    }

    public void flush() {
        sink.flush();
    }
}
