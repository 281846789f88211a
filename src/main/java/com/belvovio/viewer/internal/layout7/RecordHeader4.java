/*
 * Fixed header of two unsigned 16-bit version numbers and a size, read from a binary reader and
 * written back as shorts in the same order. The default constructor leaves all three fields zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class RecordHeader4 implements ThrowingConsumer {
    int majorVersion;
    private int minorVersion;
    int size;

    RecordHeader4() {
    }

    RecordHeader4(BinaryReader reader) throws Exception {
        this.majorVersion = reader.readShort() & 65535;
        this.minorVersion = reader.readShort() & 65535;
        this.size = reader.readInt16();
    }

    @Override
    public final void accept(BinaryOutput writer) throws Exception {
        writer.writeUShort((short) this.majorVersion);
        writer.writeUShort((short) this.minorVersion);
        writer.writeShort((short) this.size);
    }
}
