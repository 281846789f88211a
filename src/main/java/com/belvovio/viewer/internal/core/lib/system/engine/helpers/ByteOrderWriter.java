/*
 * Writes values to a Stream2 through a BinaryWriter, passing ints and shorts through Endian first
 * so their bytes land in the reverse of the order BinaryWriter would use on its own.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.io7.BinaryWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class ByteOrderWriter {
    private final BinaryWriter writer;

    public ByteOrderWriter(Stream2 stream) {
        writer = new BinaryWriter(stream);
    }

    public Stream2 getStream() {
        return writer.getStream();
    }

    public void writeInt(int value) {
        writer.writeInt(Endian.reverseInt(value));
    }

    public void writeLong(long value) {
        writer.writeInt((int) (Endian.reverseLong(value) & 4294967295L));
        writer.writeInt((int) (Endian.reverseLong(value) >>> 32));
    }

    /**
     * Only the low 16 bits of value survive the cast to short before the swap, so 0x12345678 is
     * written as the swapped form of 0x5678.
     */
    public void writeShort(int value) {
        writer.writeShort(Endian.reverseShort((short) value));
    }

    public void writeByte(byte value) {
        writer.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        writer.writeBytes(buffer, index, count);
    }
}
