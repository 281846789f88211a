/*
 * Encodes a pHYs chunk: the type code, horizontal and vertical pixels per unit as four-byte
 * big-endian values, then the unit specifier as one byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;

public class PhysicalDimensionsChunk extends Chunk {

    private int pixelsPerUnitX;
    private int pixelsPerUnitY;
    private int unitSpecifier;

    public int getPixelsPerUnitX() {
        return pixelsPerUnitX;
    }

    public void setPixelsPerUnitX(int value) {
        this.pixelsPerUnitX = value;
    }

    public int getPixelsPerUnitY() {
        return pixelsPerUnitY;
    }

    public void setPixelsPerUnitY(int value) {
        this.pixelsPerUnitY = value;
    }

    public int getUnitSpecifier() {
        return unitSpecifier;
    }

    public void setUnitSpecifier(int value) {
        this.unitSpecifier = value;
    }

    @Override
    protected byte[] encode() {
        // 4 + 4 + 4 + 1 = 13 bytes, with X at offset 4, Y at 8 and the unit at 12.
        byte[] data = new byte[4 + 9];
        BigEndianConverter.writeUInt32(ChunkType.PHYS, data, 0);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(pixelsPerUnitX, 0x09), data, 4);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(pixelsPerUnitY, 0x09), data, 8);
        // Only one byte is stored for the unit specifier, so the int goes through
        // TypeHelper.toByte before it lands at offset 12.
        data[12] = com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toByte(unitSpecifier, 0x09);
        return data;
    }
}
