/*
 * Converts packed palette indices from one bit depth to another through a table built once in the
 * constructor. Each source byte maps to pixelsPerByte destination bytes, kept as consecutive
 * 256-entry blocks of expandTable. convertRows copies the needed blocks for every source byte of a
 * row. reuseHint chooses the mapping: 1 looks each fitted source color up in the destination
 * palette, 0 keeps the index itself, and any other value uses the buildIndexMap table.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.vendor.media.raster.system.exceptions.ArgumentNullException2;

public class PalettePacker extends PixelConverter {
    // One 256-entry block per destination byte produced from a single source byte.
    protected final byte[] expandTable;
    /**
     * Destination bytes produced from one source byte. It is 1 when the destination packs at least
     * as many pixels per byte as the source.
     */
    private int pixelsPerByte;
    private final int pixelBits;

    public PalettePacker(int srcRawStride, int srcHeight, int bpp, QuantTable srcPalette, PixelFormat2 srcFormat,
                         Rectangle2 srcArea, int dstStride, QuantTable dstPalette, PixelFormat2 dstFormat,
                         int reuseHint, ColorConverter2 converter, int fallback) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), dstFormat, dstStride);
        if (srcPalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (dstPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        int srcColorCount = (int) MathUtils.pow(2.0D, this.srcBitsPerPixel);
        int pixelsPerByte = 8 / this.srcBitsPerPixel;
        int maskSrc = srcColorCount - 1;

        int dstColorCount = (int) MathUtils.pow(2.0D, this.dstBitsPerPixel);
        int maxInputIdx = dstColorCount - 1;
        int dstPixelsPerByte = 8 / this.dstBitsPerPixel;

        // Example: a 4-bit source (2 per byte) to an 8-bit destination (1 per byte) gives 2
        // destination bytes per source byte and pixelBits 4.
        this.pixelsPerByte = pixelsPerByte / dstPixelsPerByte;
        // A denser destination, such as 8-bit to 4-bit, makes the quotient 0. It is raised to 1,
        // and each destination byte then takes one source pixel in its high bits, leaving the low
        // bits 0.
        if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            dstPixelsPerByte = pixelsPerByte;
        }

        this.pixelBits = 8 / this.pixelsPerByte;


        this.expandTable = new byte[256 * this.pixelsPerByte];
        int idx;
        int m;

        int k;
        if (reuseHint == 1) {
            QuantTable newTable = this.fitPalette(srcPalette, this.srcBitsPerPixel);
            int[] oldRGBTable = newTable.getValues();
            for (int i = 0; i < 256; i++) {
                int p = 8 - this.srcBitsPerPixel;

                idx = 0;
                // j counts the source pixels consumed and idx moves to the next 256-entry block.
                // Example, 4 to 8 bits: byte 58 stores the mapping of 3 at expandTable[58] and of
                // 10 at expandTable[314].
                for (int j = 0; j < pixelsPerByte; idx += 256) {
                    byte entry = 0;
                    m = 8 - this.dstBitsPerPixel;

                    for (k = 0; k < dstPixelsPerByte; k++) {
                        int mapIndex = i >> p & maskSrc;
                        int color = oldRGBTable[mapIndex];
                        int newIndex = dstPalette.lookup(color);
                        // Destination indices above dstColorCount - 1 do not fit the slot and
                        // become fallback.
                        if (newIndex > maxInputIdx) {
                            newIndex = fallback;
                        }

                        entry = (byte)(entry & 255 | newIndex << m & 255);
                        p -= this.srcBitsPerPixel;
                        m -= this.dstBitsPerPixel;
                    }

                    this.expandTable[i + idx] = entry;
                    j += dstPixelsPerByte;
                }
            }
        } else if (reuseHint == 0) {
            for (int i = 0; i < 256; i++) {

                int p = 8 - this.srcBitsPerPixel;

                idx = 0;
                for (int j = 0; j < pixelsPerByte; idx += 256) {
                    byte entry = 0;
                    m = 8 - this.dstBitsPerPixel;

                    for (k = 0; k < dstPixelsPerByte; k++) {
                        int mapIndex = i >> p & maskSrc;

                        // The source index is kept as is; it falls back only when it is too large
                        // for the destination depth.
                        if (mapIndex > maxInputIdx) {
                            mapIndex = fallback;
                        }

                        entry = (byte)(entry & 255 | mapIndex << m & 255);
                        p -= this.srcBitsPerPixel;
                        m -= this.dstBitsPerPixel;
                    }

                    this.expandTable[i + idx] = entry;
                    j += dstPixelsPerByte;
                }
            }
        } else {
            byte[] rgbTable = this.buildIndexMap(converter, srcFormat, dstFormat, srcColorCount, dstColorCount);
            for (int i = 0; i < 256; i++) {

                int p = 8 - this.srcBitsPerPixel;

                idx = 0;
                for (int j = 0; j < pixelsPerByte; idx += 256) {
                    byte entry = 0;
                    m = 8 - this.dstBitsPerPixel;

                    for (k = 0; k < dstPixelsPerByte; k++) {
                        int mapIndex = i >> p & maskSrc;

                        // The buildIndexMap entry for the source index is shifted straight into
                        // place, with no range check here.
                        entry = (byte)(entry & 255 | (rgbTable[mapIndex] & 255) << m & 255);
                        p -= this.srcBitsPerPixel;
                        m -= this.dstBitsPerPixel;
                    }

                    this.expandTable[i + idx] = entry;
                    j += dstPixelsPerByte;
                }
            }
        }
    }


    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        int encodedBitLength = width * this.srcBitsPerPixel;
        int srcScanlineLength = (x + encodedBitLength - 1) / 8 - x / 8 + 1;

        int dstScanlineLength = (x + encodedBitLength) * this.pixelsPerByte;
        int encodedLen = (dstScanlineLength - 1) / 8 - x * this.pixelsPerByte / 8 + 1;
        int i;
        // bitOffs picks the block where the first source byte starts. Example, 4 to 8 bits, x 4,
        // width 10: srcScanlineLength is 6, encodedLen is 87 / 8 - 1 + 1 = 10 and bitOffs is 1.
        // The first byte writes only block 1, four bytes write 2 each, and encodedLen - eIdx cuts
        // the last to 1.
        int bitOffs = x / this.pixelBits % this.pixelsPerByte;
        for (int y = 0; y < height; y++) {

            int srcRowIndex1 = srcOffset + this.srcStride * y;
            i = y * dstStride + dstOffset;
            int expIdx = bitOffs * 256;
            int eIdx = 0;

            int oIdx = bitOffs;
            // The loop update resets expIdx to block 0 and oIdx is cleared below, so only a row's
            // first source byte skips leading blocks.
            for (int idx = 0; idx < srcScanlineLength; expIdx = 0) {
                byte srcByte = src[srcRowIndex1++];
                int expPartLen = MathUtils.min(MathUtils.min(this.pixelsPerByte, this.pixelsPerByte - oIdx), encodedLen - eIdx);

                for (int z = 0; z < expPartLen; expIdx += 256) {
                    byte expByte = this.expandTable[expIdx + (srcByte & 255)];
                    dst[i + eIdx++] = expByte;
                    ++z;
                }

                ++idx;
                oIdx = 0;
            }
        }
    }
}
