/*
 * Carries a block's body as raw bytes: readPayload takes exactly getLength() bytes from the
 * reader, and writePayload writes that same array back unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class BinaryBlock extends RenderStepBase {
    private byte[] payload;

    BinaryBlock(int kind, int size) {
        super(kind, size);
    }

    @Override
    final void readPayload(BinaryReader reader) throws Exception {
        // payload is only assigned here, so writePayload relies on readPayload having run first on
        // this instance.
        payload = reader.readBytes(getLength());
    }

    @Override
    final void writePayload(BinaryOutput output) throws Exception {
        output.writeBytes(payload);
    }
}
