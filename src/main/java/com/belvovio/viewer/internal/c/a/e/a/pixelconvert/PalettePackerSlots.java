package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

/**
 * For narrowing conversions. Each table entry holds a source byte's pixels in its high bits, and
 * dstBlockStride consecutive source bytes are OR-ed side by side into one destination byte.
 */
public class PalettePackerSlots extends PalettePacker {
    private byte pendingByte;

    public PalettePackerSlots(int srcRawStride, int srcHeight, int bpp, QuantTable srcPalette, PixelFormat2 srcFormat,
                              Rectangle2 srcArea, int dstStride, QuantTable dstPalette, PixelFormat2 dstFormat,
                              int reuseHint, ColorConverter2 converter, int fallback) {
        super(srcRawStride, srcHeight, bpp, srcPalette, srcFormat, srcArea.copy(), dstStride, dstPalette, dstFormat, reuseHint, converter, fallback);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        int encodedBitLength = width * this.srcBitsPerPixel;
        int encodedLen = (x + encodedBitLength - 1) / 8;
        int srcScanlineLength = encodedLen - x / 8 + 1;

        // For 8-bit source and 1-bit destination the stride is 8 and the shift step is 1, so
        // source byte k of a group lands at bit 7 - k.
        int dstBlockStride = this.srcBitsPerPixel / this.dstBitsPerPixel;
        int blocksPerByte = 8 / dstBlockStride;
        // Slot of the first source byte within its destination byte. In that example, x = 24 gives
        // 24 % 64 / 8 = 3.
        int bitOffs = x % (8 * dstBlockStride) / 8;
        // The pending byte replaces the whole destination byte at row end only when the row reaches the last byte of the image width.
        boolean fillLastDstByte = encodedLen == (this.sourceArea.getWidth() * this.srcBitsPerPixel - 1) / 8;


        for (int y = 0; y < height; y++) {
            int srcRowIndex1 = srcOffset + this.srcStride * y;
            int i = y * dstStride + dstOffset;
            int oIdx = bitOffs;

            for (int j = 0; j < srcScanlineLength; j++) {
                byte srcByte = src[srcRowIndex1++];
                // Only the first 256-entry block is read; the base table has a single block
                // whenever the destination is not wider.
                byte expByte = this.expandTable[srcByte & 255];
                byte entry = (byte)((expByte & 255) >> blocksPerByte * oIdx);
                // pendingByte lives in the instance and is cleared once its destination byte
                // is written, and after each row.
                pendingByte = (byte)(pendingByte & 255 | entry & 255);

                ++oIdx;
                if (oIdx == dstBlockStride) {
                    oIdx = 0;
                    dst[i++] = this.pendingByte;
                    pendingByte = 0;
                }
            }


            // This flush writes without advancing i.
            if (fillLastDstByte && oIdx > 0) {
                dst[i] = pendingByte;
                pendingByte = 0;
            } else if (oIdx > 0 && i < dstOffset + (y + 1) * dstStride) {
                // Elsewhere the bits are merged into the row's last byte, keeping its other pixels.
                dst[i] = (byte)(dst[i] & (255 >> blocksPerByte * oIdx) | pendingByte & 255);
            }
            pendingByte = 0;
        }
    }
}
