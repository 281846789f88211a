/*
 * Holds the fixed header at the start of a bitmap file: a 16-bit signature, a 32-bit file size,
 * two 16-bit reserved fields and a 32-bit offset to the pixel data. read and write use the same
 * field order, giving 2 + 4 + 2 + 2 + 4 = 14 bytes, which is FILE_HEADER_SIZE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public class BitmapFileHeader {
    int signature = 19778;
    long fileSize = 0L;
    int reserved1 = 0;
    int reserved2 = 0;
    long dataOffset = 0L;
    public static final int FILE_HEADER_SIZE = 14;

    BitmapFileHeader() {
    }

    void read(BinaryReader reader) {
        this.signature = reader.readUInt16();
        // Unsigned 32-bit values are kept in a long; write narrows them back to int, which keeps
        // the same low 32 bits.
        this.fileSize = reader.readUInt32();
        this.reserved1 = reader.readUInt16();
        this.reserved2 = reader.readUInt16();
        this.dataOffset = reader.readUInt32();
    }

    void write(BinaryWriter writer) {
        writer.writeInt16((short) this.signature);
        writer.writeInt32((int) this.fileSize);
        writer.writeInt16((short) this.reserved1);
        writer.writeInt16((short) this.reserved2);
        writer.writeInt32((int) this.dataOffset);
    }
}
