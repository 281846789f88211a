/*
 * Reads and writes an index and a count as two consecutive 16-bit values, index first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class SizeRecord implements ThrowingConsumer
{
    int index;
    int count;

    SizeRecord() {
    }

    SizeRecord(final BinaryReader binaryReader) throws Exception {
        // The mask makes index unsigned, so the bits 0xFFFF give 65535, while count keeps its
        // sign, so the same bits give -1.
        this.index = (binaryReader.readShort() & 0xFFFF);
        this.count = binaryReader.readShort();
    }

    @Override
    public final void accept(final BinaryOutput binaryOutput) throws Exception {
        binaryOutput.writeUShort((short)this.index);
        binaryOutput.writeShort((short)this.count);
    }
}
