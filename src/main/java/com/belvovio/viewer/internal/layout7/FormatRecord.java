/*
 * Reads and writes a fixed record: an unsigned 16-bit version, two flag bytes and a 32-bit
 * integer. The name is supplied by the caller and is not part of the binary layout.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class FormatRecord {
    String name;
    int version;
    int flags;
    private int extraFlags;

    FormatRecord() {
    }

    FormatRecord(String str, BinaryReader reader) throws Exception {
        this.name = str;
        this.version = reader.readUShort();
        // Masking with 255 keeps each byte in the range 0 to 255, so 0xFF reads as 255 and not as
        // -1.
        this.flags = reader.readByte() & 255;
        this.extraFlags = reader.readByte() & 255;
        // The trailing integer is read only to move past it. Its value is discarded.
        reader.readInt();
    }

    final void write(BinaryOutput binaryOutput) throws Exception {
        binaryOutput.writeShort((short) this.version);
        binaryOutput.writeByte((byte) this.flags);
        binaryOutput.writeByte((byte) this.extraFlags);
        // A zero is always written in place of the trailing integer, whatever value was read.
        binaryOutput.writeInt(0);
    }
}
