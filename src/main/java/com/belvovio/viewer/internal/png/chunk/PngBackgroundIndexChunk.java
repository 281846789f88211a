/*
 * Builds a 6-byte chunk body: the 4-byte type code, then the stored value written as an unsigned
 * 16-bit field at offset 4.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;

public class PngBackgroundIndexChunk extends PngValueChunk {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[6];
        LayoutContext.writeUInt32(1649100612L, data, 0);
        LayoutContext.writeUInt16(this.value, data, 4);
        return data;
    }
}
