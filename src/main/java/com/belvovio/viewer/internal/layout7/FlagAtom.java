/*
 * Record holding one int, read and written as a single int; markSet stores 1 whatever argument it
 * gets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class FlagAtom extends RecordBase {
    private int value;

    FlagAtom() {
        super(61457, 0);
    }

    @Override
    protected final void read(BinaryReader stream) throws Exception {
        value = stream.readInt();
    }

    @Override
    protected final void write(ByteWriterWrapper stream) throws Exception {
        stream.writeInt(value);
    }

    final void markSet(int ignored) {
        value = 1;
    }
}
