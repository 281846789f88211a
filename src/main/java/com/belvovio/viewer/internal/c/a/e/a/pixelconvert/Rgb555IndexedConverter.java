/*
 * Converts 2-byte little-endian 5-5-5 pixels into packed palette indices. Each pixel is widened to
 * an opaque ARGB color and looked up in the palette. Its index is OR-ed into pendingByte at a
 * falling bit shift. The byte is written out when the shift goes negative or the row ends.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public class Rgb555IndexedConverter extends PackedConverter {
    /**
     * Instance state shared across calls. It is reset to 0 after each write, and a row's last
     * pixel forces a write, so no bits carry into the next row.
     */
    private byte pendingByte;

    public Rgb555IndexedConverter(int srcRawStride, int srcHeight, int bpp, PixelFormat2 srcFormat, Rectangle2 srcArea,
                                  PixelFormat2 dstFormat, int dstStride, QuantTable palette, int reuseHint) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride, palette, reuseHint);
    }

    @Override
    protected void convertPacked(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride, int i) {
        for (int y = 0; y < height; y++) {
            int srcRowIndex1 = srcOffset + this.srcStride * y;
            int dstRowIndex1 = y * dstStride + dstOffset;

            // i is the shift of the row's first pixel, and after a write the shift restarts at
            // unusedBits. Example, 4 bits per pixel and i 4: the first index fills the high
            // nibble, the second shift 0, then oIdx is -4 and the byte is written.
            int oIdx = i;
            for (int idx = 0; idx < width; idx++) {
                int srcIndex = idx * this.bytesPerRow;
                short pixelColor = (short)((src[srcRowIndex1 + srcIndex] & 255 | (src[srcRowIndex1 + srcIndex + 1] & 255) << 8) & '\uffff');
                // Widen the 5-bit channels to an opaque ARGB color before the palette lookup.
                int c = -16777216 | (int)((double)((pixelColor & 31744) >> 10) * 255.0D / 31.0D + 0.5D) << 16 | (int)((double)(
                        (pixelColor & 992) >> 5) * 255.0D / 31.0D + 0.5D) << 8 | (int)((double)(pixelColor & 31) * 255.0D / 31.0D + 0.5D);
                int key = c;
                int colorIndex = this.palette.lookup(key);
                // Indices above maxInputIdx do not fit the slot and become fallbackIndex.
                if (colorIndex > this.maxInputIdx) {
                    colorIndex = this.fallbackIndex;
                }

                this.pendingByte = (byte)(this.pendingByte | (byte)(colorIndex << oIdx) & 255);
                oIdx -= this.dstBitsPerPixel;
                if (oIdx < 0 || idx + 1 == width) {
                    oIdx = this.unusedBits;
                    dst[dstRowIndex1++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
