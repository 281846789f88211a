/*
 * Writes integers and raw bytes to an AsyncStream through a RecordWriter. Each numeric value first
 * passes through the ConditionalOperand swap method of its width. writeLong writes only four
 * bytes, the swapped value narrowed to int. writeShort keeps only the low 16 bits of its argument.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BinaryWriter {
    private final RecordWriter writer;

    public BinaryWriter(AsyncStream stream) {
        this.writer = new RecordWriter(stream);
    }

    public final AsyncStream getStream() {
        return this.writer.getBaseStream();
    }

    public final void writeInt(int value) {
        this.writer.writeInt32(ConditionalOperand.swapInt(value));
    }

    public final void writeLong(long value) {
        this.writer.writeInt32((int) ConditionalOperand.swapLong(value));
    }

    public final void writeShort(int value) {
        this.writer.writeInt16(ConditionalOperand.swapShort((short) value));
    }

    public final void writeByte(byte value) {
        this.writer.writeByte(value);
    }

    public final void writeBytes(byte[] buffer, int index, int count) {
        this.writer.write(buffer, index, count);
    }
}
