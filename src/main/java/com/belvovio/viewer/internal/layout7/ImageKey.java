/*
 * Holds one image entry record of kind, offset, flags and length. The fields are read from a
 * BinaryReader in that order and written back by accept in the same order, so a written record
 * reads back field for field; payload takes no part in either.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ImageKey implements ThrowingConsumer {
    private short kind;
    int offset;
    short flags;
    int length;
    ImagePayload payload;

    ImageKey() {
    }

    ImageKey(BinaryReader reader) throws Exception {
        this.kind = reader.readShort();
        this.offset = reader.readInt();
        this.flags = reader.readShort();
        this.length = reader.readInt();
    }

    @Override
    public final void accept(BinaryOutput output) throws Exception {
        output.writeShort(this.kind);
        output.writeInt(this.offset);
        output.writeShort(this.flags);
        output.writeInt(this.length);
    }
}
