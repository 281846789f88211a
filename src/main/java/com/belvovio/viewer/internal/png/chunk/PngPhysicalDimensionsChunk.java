/*
 * Builds a 13-byte body from three setter-supplied values: the type code, two unsigned 32-bit
 * pixels-per-unit counts for X and Y, and a one-byte unit specifier. Fields whose setter was never
 * called are written as zero.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PngPhysicalDimensionsChunk extends PngChunk2 {
    private int pixelsPerUnitX;
    private int pixelsPerUnitY;
    private int unitSpecifier;

    public void setPixelsPerUnitX(int pixelsPerUnitX) {
        this.pixelsPerUnitX = pixelsPerUnitX;
    }

    public void setPixelsPerUnitY(int pixelsPerUnitY) {
        this.pixelsPerUnitY = pixelsPerUnitY;
    }

    public void setUnitSpecifier(int unitSpecifier) {
        this.unitSpecifier = unitSpecifier;
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[13];
        LayoutContext.writeUInt32(1883789683L, data, 0);
        LayoutContext.writeUInt32(TypeHelper.toUInt32(Integer.valueOf(this.pixelsPerUnitX), 9), data, 4);
        LayoutContext.writeUInt32(TypeHelper.toUInt32(Integer.valueOf(this.pixelsPerUnitY), 9), data, 8);
        // Only one byte is set aside for the unit specifier, so it can carry values from 0 to 255
        // only.
        data[12] = TypeHelper.toByte(Integer.valueOf(this.unitSpecifier), 9);
        return data;
    }
}
