/*
 * Converts 3-byte YCbCr pixels to 16-bit RGB with 5 bits per channel, written low byte first.
 * Per-value chroma tables built in the constructor give each channel's offset from Y. Each sum is
 * looked up in the byte table of the DataChunk2 returned by JpegScanDecoder, offset by that
 * chunk's length. Each result is then scaled to 0..31 and packed.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;

public class YCbCrToRgb555 extends PixelConverter {

    private final DataChunk2 dataChunk = JpegScanDecoder.getDefaultTable();
    private int[] redFromCr;
    private int[] blueFromCb;
    private int[] greenFromCr;
    private int[] greenFromCb;

    public YCbCrToRgb555(int headerLength, int scanLength, int scanCount, PixelFormat2 pixelFormat2, ColorModelSource colorModelSource, PixelFormat2 pixelFormat22, int restartInterval) {
        super(headerLength, scanLength, scanCount, pixelFormat2, colorModelSource.getColorModel(), pixelFormat22, restartInterval);
        initTables();
    }

    @Override
    protected void convert(byte[] src, int srcOffset, int srcBitsOffset, int headerLength, int scanLength, byte[] dst, int dstOffset, int dstStride) {
        int validBitLen = dataChunk.getLength();
        byte[] rangeTable = dataChunk.getBytes();

        for (int y = 0; y < scanLength; ++y) {
            int srcOffset2 = srcOffset + srcStride * y;
            int dstOffset2 = y * dstStride + dstOffset;
            int srcPtr = srcOffset2;
            for (int x = 0; x < headerLength; ++x) {
                short yi = (short) (src[srcPtr++] & 0xFF);
                short cbi = (short) (src[srcPtr++] & 0xFF);
                short cri = (short) (src[srcPtr++] & 0xFF);
                byte red = rangeTable[validBitLen + yi + this.redFromCr[cri]];
                // Green's two chroma terms stay in 16.16 form until they are added, so they are
                // shifted once. Only greenFromCb carries the 1<<15 rounding half.
                byte green = rangeTable[validBitLen + yi + BitMath.shiftRight(greenFromCb[cbi] + greenFromCr[cri], 16)];
                byte blue = rangeTable[validBitLen + yi + blueFromCb[cbi]];

                int pixel16bit = 0;
                // The division with +0.5 rounds each channel to 5 bits: 255 becomes 31 and 128
                // becomes 16. Blue fills bits 0-4, green bits 5-9 and red bits 10-14, leaving bit
                // 15 zero.
                pixel16bit |= 0x1F & (int) ((blue & 0xFF) / 8.225806451612904 + 0.5); //blue
                pixel16bit |= (0x1F & (int) ((green & 0xFF) / 8.225806451612904 + 0.5)) << 5; //green
                pixel16bit |= (0x1F & (int) ((red & 0xFF) / 8.225806451612904 + 0.5)) << 10; //red

                // The low byte is written first, so pure red packs to 0x7C00 and is stored as 0x00
                // then 0x7C.
                dst[dstOffset2++] = (byte) (pixel16bit & 0xFF);
                dst[dstOffset2++] = (byte) ((pixel16bit & 0xFF00) >> 8);
            }
        }
    }

    private static int toFixed(double num) {
        return (int) (num * (1 << 16) + 0.5);
    }

    private void initTables() {
        redFromCr = new int[256]; //{ Cb / Cr, RGB.R }
        blueFromCb = new int[256]; //{ Cb / Cr, RGB.B }
        greenFromCr = new int[256]; //{ Cb / Cr, RGB.G }
        greenFromCb = new int[256]; //{ Cb / Cr, RGB.G }

        int idx = 0;

        // Entry i is computed for chroma value i - 128, so index 0 covers -128 and index 255
        // covers 127. Red and blue entries hold 1.402 or 1.772 times that value plus a half,
        // passed through BitMath.shiftRight by 16. Green entries stay in fixed point.
        for (int Cb = -128; idx <= 255; ++Cb) {
            redFromCr[idx] = BitMath.shiftRight((Cb * toFixed(1.402) + (1 << 15)), 16);
            blueFromCb[idx] = BitMath.shiftRight((Cb * toFixed(1.772) + (1 << 15)), 16);
            greenFromCr[idx] = -toFixed(0.71414) * Cb;
            greenFromCb[idx] = -toFixed(0.34414) * Cb + (1 << 15);
            ++idx;
        }

    }
}
