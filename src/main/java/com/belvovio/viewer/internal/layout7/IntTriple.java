/*
 * Three integers read from and written to a binary stream as consecutive 16-bit shorts, in the
 * order first, second, third. The reader constructor fills them, and accept writes them back in
 * the same order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class IntTriple implements ThrowingConsumer {
    IntTriple() {
    }

    IntTriple(BinaryReader reader) throws Exception {
        readFields(reader);
    }

    private void readFields(BinaryReader reader) throws Exception {
        first = reader.readShort();
        second = reader.readShort();
        third = reader.readShort();
    }

    int first;
    private int second;
    private int third;

    @Override
    public final void accept(BinaryOutput binaryOutput) throws Exception {
        // Each value is narrowed to a short, so values read with readShort go back out unchanged.
        binaryOutput.writeShort((short) first);
        binaryOutput.writeShort((short) second);
        binaryOutput.writeShort((short) third);
    }

    private static boolean flag = false;
}
