/*
 * Quantizes each four-byte pixel to its nearest palette index and packs the indices, high bits
 * first, into fields of dstBitsPerPixel bits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Quantizes RGBA32 pixels to an indexed palette destination.
 */
class Rgba32ToPaletteConverter extends ParseContext {

    /**
     * Zeroed after each store, and each row with at least one pixel ends with a store.
     */
    private byte packedByte;

    @Override
    protected void convertRows(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize, int startShift) {
        int linesCopied = 0;
        while (linesCopied < height) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            // The first byte of a row starts at startShift, so output can begin mid-byte, and
            // later bytes start at initialShift.
            int shift = startShift;
            int pixelIndex = 0;
            while (pixelIndex < width) {
                int sourceOffset = pixelIndex * bytesPerPixel + sourceOffsetLocal;
                byte b = sourceBytes[sourceOffset++];
                byte g = sourceBytes[sourceOffset++];
                byte r = sourceBytes[sourceOffset++];
                byte a = sourceBytes[sourceOffset];
                // Builds the colour with alpha in the top byte, then red, green and blue, from the
                // B, G, R, A source order.
                int rgba = (a & 255) << 24 | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
                int index = quantizedPalette.getNearestColorIndex(rgba);
                if (index > maxIndex) {
                    index = transparentIndex;
                }
                packedByte = (byte)((((packedByte & 0xFF) | (((index << shift) & 0xFF))) & 0xFF));
                shift -= dstBitsPerPixel;
                // Stores the byte once it is full or at the row's last pixel, so a partly filled
                // byte never carries into the next row. With 2 bits per pixel and shift 6, pixels
                // land at shifts 6, 4, 2 and 0 before the store.
                if (shift < 0 || pixelIndex + 1 == width) {
                    shift = initialShift;
                    destinationBytes[destinationOffset++] = packedByte;
                    packedByte = 0;
                }
                pixelIndex++;
            }
            linesCopied++;
        }
    }

}
