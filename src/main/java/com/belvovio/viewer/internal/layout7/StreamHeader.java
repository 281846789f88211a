/*
 * Reads and writes a fixed 22-byte header, of which only the width and height are kept. The
 * reading constructor skips the other fields without checking them. write emits fixed values for
 * them: byte 86, byte 0, a 16-bit -1, and four zero 32-bit integers.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class StreamHeader {
    int width;
    int height;

    StreamHeader() {
    }

    StreamHeader(BinaryReader reader) throws Exception {

        reader.readByte();
        reader.readByte();
        // Masking keeps the dimensions within 0 to 65535.
        width = reader.readUInt16() & 0xffff;
        height = reader.readUInt16() & 0xffff;
        reader.readUInt16();
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
    }

    final void write(final BinaryOutput out) throws Exception {
        out.writeByte((byte) 86);
        out.writeByte((byte) 0);
        // The cast to short keeps only the low 16 bits, so a width above 65535 wraps.
        out.writeInt16((short) width);
        out.writeInt16((short) height);
        out.writeInt16((short) -1);
        out.writeInt32(0);
        out.writeInt32(0);
        out.writeInt32(0);
        out.writeInt32(0);
    }
}
