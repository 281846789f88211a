/*
 * Maps each 4-byte source pixel to its nearest palette index and packs the indices into
 * destination bytes row by row, with the first pixel in the highest bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 32bpp ARGB data to target indexed format
 */
class PaletteIndexPacker extends ContainerElement {

    /**
     * Holds the byte being filled. It is zeroed after each write, and the last pixel of every row
     * forces a write, so no bits carry into the next row.
     */
    private byte packedByte;

    /** {@inheritDoc} */
    @Override
    protected void convertToIndexed(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride, int opacity1) {
        for (int y = 0; y < rows; ++y) {
            int srcByteCnt = srcStartIndex + y * srcLineSize;
            int dstByteCnt = y * dstStride + dstStartIndex;
            int opacityMax = opacity1;

            for (int x = 0; x < pixels; ++x) {
                // read value
                int pos = x * srcPixelBytes + srcByteCnt;
                byte a2 = srcData[pos++];
                byte b = srcData[pos++];
                byte g = srcData[pos++];
                byte r = srcData[pos];

                int srcValue = // 32bit ARGB little-endian
                        (r & 0xff) << 24 // 4-th
                                | (g & 0xff) << 16 // 3-rd
                                | (b & 0xff) << 8 // 2-nd
                                | (a2 & 0xff); // 1-st

                int index = palette.getNearestColorIndex(srcValue);
                // Indices above maxPaletteIndex are replaced by maxEntryValue.
                index = index <= maxPaletteIndex ? index : maxEntryValue;
                this.packedByte &= (byte) 0xFF;
                byte b2 = (byte) (index << opacityMax);
                this.packedByte |= (byte) (b2 & 0xFF);
                // Each row starts shifting at opacity1, and later bytes start at initialShift.
                // With a step of 2 from shift 6, pixels land at 6, 4, 2 and 0, and the next step
                // gives -2, which writes the byte.
                opacityMax -= sourceBpp;

                // put into resulting array
                if (opacityMax < 0 || (x + 1) == pixels) {
                    opacityMax = initialShift;
                    dstData[dstByteCnt++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
