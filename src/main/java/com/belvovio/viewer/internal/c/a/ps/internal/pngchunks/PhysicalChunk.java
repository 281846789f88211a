/*
 * Builds a 13-byte pHYs chunk body: the type, the X and Y pixels per unit as 4-byte values, and a
 * one-byte unit specifier.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class PhysicalChunk extends PngChunk2 {
    private int pixelsPerUnitX;
    private int pixelsPerUnitY;
    private int unitSpecifier;

    public int getPixelsPerUnitX() {
        return pixelsPerUnitX;
    }

    public void setPixelsPerUnitX(int pixelsPerUnitX) {
        this.pixelsPerUnitX = pixelsPerUnitX;
    }

    public int getPixelsPerUnitY() {
        return pixelsPerUnitY;
    }

    public void setPixelsPerUnitY(int pixelsPerUnitY) {
        this.pixelsPerUnitY = pixelsPerUnitY;
    }

    public int getUnitSpecifier() {
        return unitSpecifier;
    }

    public void setUnitSpecifier(int unitSpecifier) {
        this.unitSpecifier = unitSpecifier;
    }

    @Override
    protected byte[] buildBody() {
        byte[] bytes;
        bytes = new byte[9 + 4];
        x.c((('p') << 24) | (('H') << 16) | (('Y') << 8) | (('s')), bytes, 0);
        // The masks widen the ints as unsigned, so -1 becomes 4294967295 instead of being
        // sign-extended.
        x.c(pixelsPerUnitX & 0xffffffffl, bytes, 4);
        x.c(pixelsPerUnitY & 0xffffffffl, bytes, 8);
        // Only the low byte of unitSpecifier is kept: 1 stays 1, and 257 also becomes 1.
        bytes[12] = (byte) unitSpecifier;
        return bytes;
    }
}
