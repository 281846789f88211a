/*
 * Builds a 5-byte chunk body, the 4-byte type code followed by one byte holding the stored value,
 * which PngChunk2.writeTo then frames with its length and CRC.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PngBackgroundGrayChunk extends PngValueChunk {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[5];
        LayoutContext.writeUInt32(1649100612L, data, 0);
        data[4] = TypeHelper.toByte(Integer.valueOf(this.value), 9);
        return data;
    }
}
