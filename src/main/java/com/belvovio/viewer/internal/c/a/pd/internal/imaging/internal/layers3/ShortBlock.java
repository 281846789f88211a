/*
 * A PSD block holding one short value; write emits the block header first and then the bytes that
 * ByteConverter2 produces for the value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ShortBlock extends PsdBlock {

    private short value;

    public ShortBlock() {
        super(20);
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    @Override
    public void write(OffsetStream stream) {
        // The header must come first, so the value's bytes follow it in the stream.
        writeHeader(stream);
        stream.write(ByteConverter2.shortToBytes(this.value));
    }
}
