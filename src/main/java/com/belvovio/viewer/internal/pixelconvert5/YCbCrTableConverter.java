/*
 * Converts four-byte source pixels to three YCbCr bytes, treating the first byte as red, the
 * second as green and the third as blue, and ignoring the fourth. All per-channel products are
 * precomputed, and each output byte is the sum of three table entries shifted right by 16.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class YCbCrTableConverter extends PixelConverter {
    /**
     * Entries 0 to 767 hold the Y terms and 768 to 1279 the Cb green and red terms. Entries from
     * 1280 up serve the blue Cb term and Cr, whose red term reuses the 1280 section.
     */
    private final int[] yCbCrTable;

    public YCbCrTableConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                               Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat, destLineSize);
        yCbCrTable = new int[2048];

        // fixed-point (16.16) YCbCr coefficients, 256 entries per term
        for (int i = 0; i <= 255; i++) {
            yCbCrTable[i + 0] = toFixedPoint(0.299) * i;
            yCbCrTable[i + 256] = toFixedPoint(0.587) * i;
            // The added 32768 is half of 65536, which makes the >> 16 round Y instead of
            // truncating it.
            yCbCrTable[i + 512] = toFixedPoint(0.114) * i + 32768;
            yCbCrTable[i + 768] = -toFixedPoint(0.16874) * i;
            yCbCrTable[i + 1024] = -toFixedPoint(0.33126) * i;
            // 8388608 equals 128 << 16, the chroma midpoint, and the extra 32767 rounds just below
            // one half.
            yCbCrTable[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            yCbCrTable[i + 1536] = -toFixedPoint(0.41869) * i;
            yCbCrTable[i + 1792] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {

        for (int y = 0; y < height; y++) {
            int srcIndex = srcOffseta + (y) * srcLineSize;
            int destIndex = y * stride + destOffset;

            int si = srcIndex;
            for (int x = 0; x < width; x++) {
                byte b = srcBuffer[si++];
                byte g = srcBuffer[si++];
                byte r = srcBuffer[si++];
                si++;
                // With all bytes at 200, Y = (65536 * 200 + 32768) >> 16 = 200, because the three
                // Y weights 19595, 38470 and 7471 sum to 65536.
                destBuffer[destIndex++] = (byte) ((yCbCrTable[(b & 0xFF) + 0] + yCbCrTable[(g & 0xFF) + 256] + yCbCrTable[(r & 0xFF) + 512]) >> 16);
                // The negative Cb weights cancel the positive one (11059 + 21709 = 32768), so any
                // gray pixel yields 128, and saturated inputs still land in 0..255.
                destBuffer[destIndex++] = (byte) ((yCbCrTable[(b & 0xFF) + 768] + yCbCrTable[(g & 0xFF) + 1024] + yCbCrTable[(r & 0xFF) + 1280]) >> 16);
                destBuffer[destIndex++] = (byte) ((yCbCrTable[(b & 0xFF) + 1280] + yCbCrTable[(g & 0xFF) + 1536] + yCbCrTable[(r & 0xFF) + 1792]) >> 16);
            }
        }
    }

    /**
     * Multiplying by 65536 and adding 0.5 before the cast rounds positive values to the nearest
     * integer.
     */
    private static int toFixedPoint(double value) {
        return (int) ((value * 65536.0) + 0.5);
    }
}
