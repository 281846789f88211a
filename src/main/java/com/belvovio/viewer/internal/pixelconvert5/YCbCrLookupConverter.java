/*
 * Converts four-byte source pixels to Y, Cb and Cr bytes, taking the third, second and first
 * source bytes as red, green and blue. The constructor fills one integer table with every
 * per-channel product, so each output is three lookups, an addition and a right shift by 16.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class YCbCrLookupConverter extends PixelConverter {
    /**
     * Holds eight 256-entry sections. Y weights sit at 0, 256 and 512, Cb weights at 768, 1024 and
     * 1280, and Cr terms at 1536 and 1792, with the 1280 section reused for Cr's red term.
     */
    private final int[] lookupTable;

    public YCbCrLookupConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                                Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(),
                destFormat, destLineSize);
        lookupTable = new int[2048];

        // fixed-point (16.16) YCbCr coefficients, 256 entries per term
        for (int i = 0; i <= 255; i++) {
            lookupTable[i + 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256] = toFixedPoint(0.587) * i;
            // 32768 is 0.5 in 16.16, so the final shift rounds Y to the nearest value instead of
            // truncating.
            lookupTable[i + 512] = toFixedPoint(0.114) * i + 32768;
            lookupTable[i + 768] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 1024] = -toFixedPoint(0.33126) * i;
            // Adds 128 (8388608 is 128 << 16) plus just under one half, which centers the chroma
            // outputs on 128.
            lookupTable[i + 1280] = toFixedPoint(0.5) * i + 8388608 + 32768 - 1;
            lookupTable[i + 1536] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 1792] = -toFixedPoint(0.08131) * i;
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
                // A gray of 128 in all bytes gives Y = (65536 * 128 + 32768) >> 16 = 128, because
                // 19595 + 38470 + 7471 = 65536. Black gives 0 and white gives 255.
                destBuffer[destIndex++] = (byte) ((lookupTable[(r & 0xFF) + 0] + lookupTable[(g & 0xFF) + 256] + lookupTable[(b & 0xFF) + 512]) >> 16);
                // The chroma weights in each sum add to zero (11059 + 21709 = 32768), so gray
                // inputs give (8388608 + 32767) >> 16 = 128. Results stay within 0..255.
                destBuffer[destIndex++] = (byte) ((lookupTable[(r & 0xFF) + 768] + lookupTable[(g & 0xFF) + 1024] + lookupTable[(b & 0xFF) + 1280]) >> 16);
                destBuffer[destIndex++] = (byte) ((lookupTable[(r & 0xFF) + 1280] + lookupTable[(g & 0xFF) + 1536] + lookupTable[(b & 0xFF) + 1792]) >> 16);
            }
        }
    }

    /**
     * Rounds to the nearest value, so 0.299 * 65536 = 19595.26 gives 19595.
     */
    private static int toFixedPoint(double value) {
        return (int) ((value * 65536.0) + 0.5);
    }
}
