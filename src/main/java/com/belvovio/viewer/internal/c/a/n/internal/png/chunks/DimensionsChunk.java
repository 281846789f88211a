/*
 * Builds the 13-byte pHYs chunk body: the type, the horizontal and vertical pixels per unit as
 * big-endian 4-byte fields at offsets 4 and 8, then one unit byte.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.flags.TypeCast;

public class DimensionsChunk extends Chunk {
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
    protected byte[] encodeBody() {
        byte[] result = new byte[13];

        // "pHYs"
        BigEndianConverter.writeLong(1883789683L, result, 0);
        BigEndianConverter.writeLong(TypeCast.toUInt32(Integer.valueOf(pixelsPerUnitX), 9), result, 4);
        BigEndianConverter.writeLong(TypeCast.toUInt32(Integer.valueOf(pixelsPerUnitY), 9), result, 8);
        // PNG reads unit 1 as metres and 0 as an unspecified unit that conveys only the aspect
        // ratio; the setter does no range check.
        result[12] = TypeCast.toByte(Integer.valueOf(unitSpecifier), 9);

        return result;
    }
}
