/*
 * Builds a 10-byte chunk body from one packed int color. The body is the 4-byte type code followed
 * by three 2-byte channel fields, filled from bits 16-23, 8-15 and 0-7 of the color.
 * PngChunk2.writeTo adds the length and CRC around it.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PngBackgroundRgbChunk extends PngValueChunk {
    private int color;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected byte[] buildChunkData() {
        // Four type bytes plus three 2-byte fields; the high bytes at offsets 4, 6 and 8 keep the
        // array's initial zero.
        byte[] data = new byte[10];
        LayoutContext.writeUInt32(1649100612L, data, 0);
        // Each channel is a 16-bit big-endian value; only its low byte is set.
        data[5] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(this.getColor() >> 16 & 255), 9)), 8);
        data[7] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(this.getColor() >> 8 & 255), 9)), 8);
        data[9] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(this.getColor() & 255), 9)), 8);
        return data;
    }
}
