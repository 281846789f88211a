/*
 * Remaps the palette indices of packed indexed pixels while keeping their bit depth. The
 * constructor fills a 256-entry table that sends every possible source byte, with all the pixels
 * packed in it, to the byte holding their new indices. convertRows then only passes each source
 * byte of a row through that table. With reuseHint 2 the new indices come from buildIndexMap.
 * Otherwise each color of the fitted source palette is looked up in the destination palette.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorIndexCache;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.vendor.media.raster.system.exceptions.ArgumentNullException2;

public final class IndexedPaletteRepacker extends PixelConverter {
    // Maps every possible source byte to the byte holding the remapped indices of all its pixels.
    private final byte[] indexMap;

    /**
     * Both palettes must be non-null even when reuseHint is 2, where neither is read. srcFormat is
     * also given to the base as the destination format, so output bytes pack pixels exactly as
     * input bytes do.
     */
    public IndexedPaletteRepacker(int srcRawStride, int srcHeight, int bpp, QuantTable srcPalette,
                                  PixelFormat2 srcFormat, Rectangle2 srcArea, int dstStride,
                                  QuantTable dstPalette, int reuseHint, ColorConverter2 converter,
                                  int fallback) {
        super(srcRawStride, srcHeight, bpp, srcFormat, srcArea.copy(), srcFormat, dstStride);
        if (srcPalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (dstPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        this.indexMap = new byte[256];

        int srcColorCount = (int) MathUtils.pow(2.0D, this.srcBitsPerPixel);
        byte[] rgbTable = null;

        // Pixels are packed from the high bits down. Example: with 4 bits per pixel, 2 pixels
        // share a byte, mask is 15 and the first pixel sits at shift 4.
        int pixelsPerByte = 8 / this.srcBitsPerPixel;
        int byteCount = 256;
        int bitsPerEntry = this.srcBitsPerPixel;
        int mask = srcColorCount - 1;
        int maxInputIdx = mask;
        if (reuseHint == 2) {
            rgbTable = this.buildIndexMap(converter, srcFormat, srcFormat, srcColorCount, srcColorCount);
            for (int i = 0; i < byteCount; i++) {
                int localShift = 8 - bitsPerEntry;
                byte entry = 0;
                for (int j = 0; j < pixelsPerByte; j++) {
                    int initialEntry = entry;
                    // Example: byte 58 holds indices 3 (shift 4) and 10 (shift 0). Each is
                    // replaced through rgbTable and put back at the same shift.
                    int mapIndex = i >> localShift & mask;
                    initialEntry &= 255;
                    int srcPaletteIndex = rgbTable[mapIndex] & 255;
                    initialEntry |= srcPaletteIndex << localShift & 255;
                    entry = (byte)initialEntry;
                    localShift -= bitsPerEntry;
                }
                this.indexMap[i] = entry;
            }
        } else {
            QuantTable newTable = this.fitPalette(srcPalette, this.srcBitsPerPixel);
            int[] oldRGBTable = newTable.getValues();

            ColorIndexCache newCache = new ColorIndexCache(dstPalette);

            for (int i = 0; i < byteCount; i++) {
                int m = 8 - this.srcBitsPerPixel;
                byte resultByte = 0;
                for (int j = 0; j < pixelsPerByte; j++) {
                    int mapIndex = i >> m & mask;
                    int color = oldRGBTable[mapIndex];
                    int newIndex = newCache.lookup(color);
                    // An index larger than the source range would not fit in the pixel slot, so
                    // fallback is used instead before the shift.
                    if (newIndex > maxInputIdx) {
                        newIndex = fallback;
                    }
                    resultByte = (byte)(resultByte & 255 | newIndex << m & 255);
                    m -= this.srcBitsPerPixel;
                }

                this.indexMap[i] = resultByte;
            }
        }
    }


    @Override
    protected void convertRows(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset,
                               int dstStride) {
        int encodedBitLength = width * this.srcBitsPerPixel;
        // Bytes spanned by the row, taking x as a starting bit. Example: x 0, width 10, 4 bits per
        // pixel gives (0 + 39) / 8 - 0 + 1 = 5. Each byte is translated whole, so every pixel
        // sharing a first or last byte is remapped too.
        int srcScanlineLength = (x + encodedBitLength - 1) / 8 - x / 8 + 1;
        for (int y = 0; y < height; y++) {
            int srcRowIndex1 = srcOffset + this.srcStride * y;
            int dstRowIndex1 = y * dstStride + dstOffset;
            for (int i = 0; i < srcScanlineLength; i++) {
                byte resultByte = this.indexMap[src[srcRowIndex1 + i] & 255];
                dst[dstRowIndex1 + i] = resultByte;
            }
        }
    }
}
