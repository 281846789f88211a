/*
 * Writes primitive values to a stream through a BinaryWriter, passing integer values through
 * ByteSwapper first, as DataReader does for its integer reads.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DataWriter {
    private final BinaryWriter output;

    public DataWriter(OutputSink stream) {
        this.output = new BinaryWriter(stream);
    }

    public OutputSink getStream() {
        return output.getBaseStream();
    }

    public void writeInt(int value) {
        output.writeInt(ByteSwapper.reverseBytesInt(value));
    }

    /**
     * Writes the swapped 64-bit value as two 32-bit ints, the low half first and then the high
     * half shifted down by 32.
     */
    public void writeLong(long value) {
        output.writeInt((int) ByteSwapper.reverseBytesLong(value));
        output.writeInt((int) (ByteSwapper.reverseBytesLong(value) >>> 32));
    }

    /**
     * Takes an int but keeps only its low 16 bits through the short cast, so 0x12345 is written as
     * 0x2345 before swapping.
     */
    public void writeShort(int value) {
        output.writeShort(ByteSwapper.reverseBytesShort((short) value));
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int offset, int length) {
        output.writeBytes(buffer, offset, length);
    }

    public void flush() {
        output.flush();
    }
}
