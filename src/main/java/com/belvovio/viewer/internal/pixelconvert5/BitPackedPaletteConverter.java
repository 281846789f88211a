/*
 * Maps three-byte source pixels to palette indices and packs several indices into each destination
 * byte, most significant bits first. PaletteConverter supplies the palette, maxIndex, defaultIndex
 * and resetShift, and it passes the starting bit shift in as paletteIndex.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

class BitPackedPaletteConverter extends PaletteConverter {
    /**
     * Holds the destination byte being filled. It persists from pixel to pixel and is cleared
     * after each write, and every row ends with a write.
     */
    private byte nextPixel;

    public BitPackedPaletteConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize,
                                     PixelFormat2 srcFormat, Rectangle2 srcRect, PixelFormat2 destFormat,
                                     int destLineSize, ColorTable destinationPalette, int defaultIndex) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat,
                destLineSize, destinationPalette, defaultIndex);
    }

    @Override
    protected void convertRow(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                              byte[] destBuffer, int destOffset, int stride, int paletteIndex) {

        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;
            int index = paletteIndex;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte r = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte b = srcBuffer[si++];

                // The three bytes form an opaque 0xAARRGGBB value with alpha fixed at 255, and
                // that value is the palette lookup key.
                int pixel = (255 << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) |
                        (b & 0xFF);
                int i = palette.get(pixel);
                // An index too large for destBitsPerPixel bits falls back to defaultIndex.
                if (i > maxIndex) {
                    i = defaultIndex;
                }

                // pack the palette index into the current byte, flushing when full or at row end
                this.nextPixel = (byte) ((this.nextPixel ^ 0) & 0xFF | (((byte) (i << index)) & 0xFF));
                // With 4 bits per pixel and a start shift of 4, the first index fills bits 4 to 7
                // and the second fills bits 0 to 3. The shift then drops to -4 and the byte is
                // written. A row's last pixel flushes a partly filled byte, so the next row starts
                // on a fresh byte.
                index -= destBitsPerPixel;
                if (index < 0 || x + 1 == width) {
                    index = resetShift;
                    destBuffer[destIndex++] = this.nextPixel;
                    nextPixel = 0;
                }
            }
        }
    }
}
