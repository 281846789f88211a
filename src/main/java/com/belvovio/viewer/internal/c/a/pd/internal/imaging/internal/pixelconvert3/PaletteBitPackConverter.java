/*
 * Maps each 3-byte pixel to a palette index through palette.getNearestColorIndex and packs several
 * indices into each output byte. A byte is written once its bits run out or the row ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class PaletteBitPackConverter extends ContainerElement {

    /**
     * Holds the bits of the output byte being built. It is reset to 0 after every flush, so no
     * bits carry over into the next byte.
     */
    private byte packedBits;

    @Override
    protected void convertIndexedRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha, int cx) {
        for (int y = 0; y < width; y++) {
            int srcIndex = srcPos + (srcLineSize * y);
            int dstIndex = (y * dstAlpha) + dstPos;
            // Each row starts packing at shift cx, and each pixel lowers the shift by sourceBpp.
            // After a flush the shift restarts at bitStart.
            int bitIndex = cx;
            for (int x = 0, idx = srcIndex; x < srcRow; x++, idx += sourcePixelSize) {
                int readIndex = idx;
                byte blue = colorPos[readIndex++];
                byte green = colorPos[readIndex++];
                byte red = colorPos[readIndex];

                // The first byte read goes in the low 8 bits and the third in bits 16-23, with
                // alpha forced to 0xFF, before the nearest-color lookup. Any index above bitEnd is
                // replaced by maxEntryValue.
                int color = 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
                int index = palette.getNearestColorIndex(color);
                if (index > bitEnd) {
                    index = maxEntryValue;
                }

                this.packedBits = (byte) (this.packedBits & 0xFF | (byte) (index << bitIndex) & 0xFF);
                bitIndex -= sourceBpp;

                // flush the packed byte when it is full or the row ends
                if (bitIndex < 0 || x + 1 == srcRow) {
                    bitIndex = bitStart;
                    height[dstIndex++] = this.packedBits;
                    this.packedBits = 0;
                }
            }
        }
    }
}
