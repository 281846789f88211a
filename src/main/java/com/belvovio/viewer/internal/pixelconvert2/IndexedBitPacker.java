/*
 * Converts 3-byte YCbCr pixels to palette indices packed several to a byte. Each pixel becomes an
 * opaque ARGB value through Ycbcr2Rgba16 and is looked up in destinationPalette. Its index is then
 * ORed into an accumulator byte at a shift that falls by bitsPerPixel per pixel. The byte is
 * written when the shift goes negative or the row ends. The palette, bit widths and fallback index
 * come from BitPackingConverter.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class IndexedBitPacker extends BitPackingConverter {

    private final DataChunk2 dataChunk = JpegScanDecoder.getDefaultTable();
    private int[] redFromCr;
    private int[] blueFromCb;
    private int[] greenFromCr;
    private int[] greenFromCb;

    /**
     * Holds the byte being built and is reset to zero after each write. Because a row's last pixel
     * always forces a write, no partial byte carries into the next row or the next call.
     */
    private byte accumulator;

    public IndexedBitPacker(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval, PixelTable pixelTable, int index) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval, pixelTable, index);
        initTables();
    }

    @Override
    protected void convertIndexed(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride, int paletteIndex) {

        for (int y = 0; y < height; y++) {
            int sourceStart = srcX + srcStride * y;
            int targetStart = dstOffset + y * dstStride;
            // The first byte of each row starts at paletteIndex; every later byte starts at
            // bitStartShift.
            int shift = paletteIndex;


            int validBitLen = dataChunk.getLength();
            byte[] rangeTable = dataChunk.getBytes();

            int srcOffset = sourceStart;
            for (int x = 0; x < width; x++) {
                byte y2 = src[srcOffset++];
                byte cb = src[srcOffset++];
                byte cr = src[srcOffset++];

                int argb = 0xFF << 24
                        | (Ycbcr2Rgba16.toRed(y2, cb, cr) & 0xFF) << 16
                        | (Ycbcr2Rgba16.toGreen(y2, cb, cr) & 0xFF) << 8
                        | (Ycbcr2Rgba16.toBlue(y2, cb, cr) & 0xFF);

                int index = destinationPalette.lookup(argb);
                if (index > maxIndex)
                    index = fallbackIndex;

                // Indices above maxIndex have already become fallbackIndex, and the mask drops any
                // bits shifted past the byte. Example with a start shift of 6 and 2 bits per
                // pixel: indices land at shifts 6, 4, 2 and 0, then the shift reaches -2 and the
                // byte is written, so four pixels share one byte. A 5-pixel row writes two bytes.
                accumulator |= (index << shift) & 0xFF;
                shift -= bitsPerPixel;
                if (shift < 0 || (x + 1 == width)) {
                    shift = bitStartShift;
                    dst[targetStart++] = accumulator;
                    accumulator = 0;
                }
            }
        }
    }

    private static int toFixed(double num) {
        return (int) (num * (1 << 16) + 0.5);
    }

    private void initTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        int idx = 0;

        for (int Cb = -128; idx < 255; ++Cb) {
            redFromCr[idx] = BitMath.shiftRight((Cb * toFixed(1.402) + (1 << 15)), 16);
            blueFromCb[idx] = BitMath.shiftRight((Cb * toFixed(1.772) + (1 << 15)), 16);
            greenFromCr[idx] = -toFixed(0.71414) * Cb;
            greenFromCb[idx] = -toFixed(0.34414) * Cb + (1 << 15);
            ++idx;
        }

    }
}
