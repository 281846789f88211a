/*
 * Builds a body of the 4-byte type code followed by a copy of the setter-supplied bytes; setValues
 * must be called first, or reading values.length fails on null.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;

public class PngTransparencyChunk extends PngChunk2 {
    private byte[] values;

    public void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[4 + this.values.length];
        LayoutContext.writeUInt32(1951551059L, data, 0);
        System.arraycopy(this.values, 0, data, 4, this.values.length);
        return data;
    }
}
