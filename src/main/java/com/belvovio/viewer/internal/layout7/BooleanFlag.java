package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

/**
 * A boolean flag.
 */
final class BooleanFlag implements ThrowingConsumer {
    /**
     * Initializes a new instance of {@link BooleanFlag}.
     */
    BooleanFlag() {
    }

    /**
     * Initializes a new instance of {@link BooleanFlag}.
     */
    BooleanFlag(BinaryReader reader) throws Exception {
        this.enabled = reader.readShort() != 0;
    }

    boolean enabled;

    /**
     * Writes this object to the specified {@link BinaryOutput}.
     */
    @Override
    public final void accept(BinaryOutput writer) throws Exception {
        writer.writeShort((short) (this.enabled ? 1 : 0));
    }
}
