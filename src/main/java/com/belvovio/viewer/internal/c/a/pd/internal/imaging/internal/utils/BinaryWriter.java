/*
 * Writing counterpart of the utils BinaryReader. It applies the same BitUtils byte swap to each
 * int or short before handing it to the wrapped binary writer. Single bytes and byte ranges are
 * written unchanged, and flush forwards to the inner writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FeatureFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BinaryWriter {

    private final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter stream;

    public BinaryWriter(Stream2 stream) {
        this.stream = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter(stream);
    }

    public Stream2 getBaseStream() {
        return this.stream.getBaseStream();
    }

    public void writeInt(int value) {
        this.stream.writeInt32(BitUtils.reverseBytes(value));
    }

    @FeatureFlag(required = false)
    public void writeLong(long value) {
        // Writes only four bytes: the swap keeps the low 32 bits of value and drops the rest.
        // Example: 0x100000002L is written as if it were 2.
        this.stream.writeInt32((int) BitUtils.reverseBytes(value));
    }

    @FeatureFlag(required = false)
    public void writeUInt16(int value) {
        // Delegates to writeShort, whose cast to short discards any bits above 0xFFFF.
        this.writeShort(value);
    }

    public void writeShort(int value) {
        this.stream.writeInt16(BitUtils.reverseBytes((short) value));
    }

    public void writeByte(byte value) {
        this.stream.writeByte(value);
    }

    public void writeBytes(byte[] data, int offset, int count) {
        this.stream.write(data, offset, count);
    }

    public void flush() {
        this.stream.flush();
    }
}
