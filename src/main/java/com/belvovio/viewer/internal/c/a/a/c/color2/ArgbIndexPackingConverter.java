/*
 * Looks up the nearest palette index for each 3-byte pixel and packs several indexes into each
 * output byte, highest bits first. The inherited palette, maxIndex, transparency and bit widths
 * drive the packing, and bitBuffer holds the byte being filled.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class ArgbIndexPackingConverter extends PackedPaletteConverter {
    private byte bitBuffer;

    @Override
    protected void convertPacked(byte[] src, int index, int x, int width, int height, byte[] dst, int destIndex, int destStride, int bitIndex) {
        for (int y = 0; y < height; ++y) {
            int rowStart = index + y * this.lineSize;
            int dstPos = destIndex + y * destStride;
            int shift = bitIndex;
            int srcPos = rowStart;

            for (int i = 0; i < width; ++i) {
                int pixelPos = srcPos;
                byte b0 = src[pixelPos++];
                byte b1 = src[pixelPos++];
                byte b2 = src[pixelPos];
                int alpha = 255;
                // The third byte lands in bits 16-23 and the first byte in bits 0-7, with alpha
                // fixed at 255.
                int value = (alpha << 24) | ((b2 & 255)<< 16) | ((b1 & 255) << 8) | (b0 & 255);
                int colorIndex = this.palette.getNearestIndex(value);
                colorIndex = colorIndex > this.maxIndex ? this.transparency : colorIndex;
                this.bitBuffer = (byte) (this.bitBuffer & 255| (byte) (colorIndex << shift) & 255);
                shift -= this.sourceBitsPerPixel;
                // The byte is written when it is full or the row ends. At 4 bits per pixel
                // starting from shift 4, the second index fills the byte and shift drops to -4.
                if (shift < 0 || i + 1 == width) {
                    shift = this.shift;
                    dst[dstPos++] = this.bitBuffer;
                    this.bitBuffer = 0;
                }

                srcPos += this.bytesPerSample;
            }
        }

    }
}
