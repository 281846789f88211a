/*
 * Puts alphaBytes[index] into the top byte of the pixel with zero color bits; byte 0x80 gives
 * 0x80000000.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

class AlphaMaskSampler extends PixelSampler {
    byte[] alphaBytes;

    AlphaMaskSampler() {
    }

    AlphaMaskSampler(byte[] alphaBytes) {
        this.alphaBytes = alphaBytes;
    }

    @Override
    public int getPixel(int x, int y, int index) {
        return (0xFF & alphaBytes[index]) << 0x18;
    }
}
