/*
 * Writes the int passed to the constructor to the given BinaryOutput each time accept is called,
 * as a single writeInt.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class IntValueWriter implements ThrowingConsumer {
    private int value;

    IntValueWriter(int value) {
        this.value = value;
    }

    @Override
    public final void accept(BinaryOutput output) throws Exception {
        output.writeInt(this.value);
    }
}
