/*
 * Converts three-byte pixels, read in b, g, r order, to three luma and chroma bytes using 16.16
 * fixed-point arithmetic. The constructor precomputes coefficient × value for every byte in
 * yccTable, and each output byte is three table entries summed and shifted right by 16.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class RgbToYcbcrConverter extends PixelConverter {

    /**
     * Holds eight 256-entry blocks; the 32768 and 32767 addends round the later shift, and 128 ×
     * 65536 adds the chroma bias of 128.
     */
    private final int[] yccTable = new int[2048];

    public RgbToYcbcrConverter(int rowCount, int width, int srcLineSize, PixelFormat2 srcPixelFormat, Rectangle2 rect, PixelFormat2 destPixelFormat, int alignment) {
        super(rowCount, width, srcLineSize, srcPixelFormat, rect.duplicate(), destPixelFormat, alignment);
        for (int index = 0; index <= 255; index++) {
            yccTable[index + 0] = toFixed(0.299) * index;
            yccTable[index + 256] = toFixed(0.587) * index;
            yccTable[index + 512] = (toFixed(0.114) * index) + 32768;
            yccTable[index + 768] = -toFixed(0.16874) * index;
            yccTable[index + 1024] = -toFixed(0.33126) * index;
            yccTable[index + 1280] = (toFixed(0.5) * index) + (128 * 65536) + 32768 - 1;
            yccTable[index + 1536] = -toFixed(0.41869) * index;
            yccTable[index + 1792] = -toFixed(0.08131) * index;
        }
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcPosition, int strideY, int width, int height, byte[] destBuffer, int destPosition, int strideX) {
        // Converts height rows of width 3-byte pixels, starting at srcPosition and destPosition,
        // advancing srcLineSize bytes per source row and strideX bytes per destination row.
        for (int row = 0; row < height; row++) {
            int srcOffset = srcPosition + row * srcLineSize;
            int destOffset = destPosition + row * strideX;
            for (int col = 0; col < width; col++, srcOffset += 3, destOffset += 3) {
                byte b = srcBuffer[srcOffset];
                byte g = srcBuffer[srcOffset + 1];
                byte r = srcBuffer[srcOffset + 2];
                // With r = g = b = 255 the coefficients 19595 + 38470 + 7471 sum to 65536, so (255
                // × 65536 + 32768) >> 16 gives 255.
                destBuffer[destOffset] = (byte) ((yccTable[(r & 0xFF) + 0] + yccTable[(g & 0xFF) + 256] + yccTable[(b & 0xFF) + 512]) >> 16);
                // The three coefficients of each chroma byte sum to zero, so grey input with r = g
                // = b gives (128 × 65536 + 32767) >> 16 = 128 here and in the next byte.
                destBuffer[destOffset + 1] = (byte) ((yccTable[(r & 0xFF) + 768] + yccTable[(g & 0xFF) + 1024] + yccTable[(b & 0xFF) + 1280]) >> 16);
                destBuffer[destOffset + 2] = (byte) ((yccTable[(r & 0xFF) + 1280] + yccTable[(g & 0xFF) + 1536] + yccTable[(b & 0xFF) + 1792]) >> 16);
            }
        }
    }

    private static int toFixed(double a) {
        return (int) (a * 65536.0 + 0.5);
    }

}
