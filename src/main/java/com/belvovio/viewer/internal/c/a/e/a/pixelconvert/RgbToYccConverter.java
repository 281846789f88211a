package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Converts to YCbCr format.
*/
public class RgbToYccConverter extends PixelConverter {
    /**
     * RGB to YCbCr conversion cached table.
     */
    private final int[] yccTable = new int[8 * 256];

    /**
     * The constructor.
     * 
     * @param sourceStride       Source stride.
     * @param sourceBitsPerPixel Bits per pixel in source array.
     * @param sourceSamplesCount Samples count in source array.
     * @param sourcePixelFormat  Source pixel format.
     * @param sourceRectangle    Source rectangle.
     * @param destinationFormat  Destination pixel format.
     * @param bitsPerSample      Bits per sample value.
     */
    public RgbToYccConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
        // The table has eight sections of 256 entries. Each section holds coefficient * value in
        // 16.16 fixed point, indexed by a channel byte.
        for (int i = 0; i <= 255; i++) {
            yccTable[i + 0 * 256] = toFixed(0.299) * i;
            yccTable[i + 1 * 256] = toFixed(0.587) * i;
            // 1 << 16 - 1 parses as 1 << 15, which is 32768 or half of 1.0 in 16.16. It makes the
            // final >> 16 round. Section 5 also adds 128 << 16 as the chroma offset.
            yccTable[i + 2 * 256] = toFixed(0.114) * i + (1 << 16 - 1);
            yccTable[i + 3 * 256] = -toFixed(0.16874) * i;
            yccTable[i + 4 * 256] = -toFixed(0.33126) * i;
            yccTable[i + 5 * 256] = toFixed(0.5) * i + (128 << 16) + (1 << 16 - 1) - 1;
            yccTable[i + 6 * 256] = -toFixed(0.41869) * i;
            yccTable[i + 7 * 256] = -toFixed(0.08131) * i;
        }
    }

    /**
     * Converts a coefficient to a 16.16 fixed-point value.
     * 
     * @param r The coefficient.
     * @return The scaled value.
     */
    private static int toFixed(double r) {
        // For example, 0.299 gives (int) (19595.264 + 0.5) = 19595.
        return (int) (r * (1 << 16) + 0.5);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        // Output is written from dataOffset at three bytes per pixel, with rows bytesPerRow apart,
        // so data must hold dataOffset + bytesPerRow * (height - 1) + 3 * width bytes.
        int dstOffset;
        for (int y = 0; y < height; y++) {
            dstOffset = dataOffset + bytesPerRow * y;
            int srcOffset = offsetX + sourceStride * y;
            int offset = srcOffset;
            for (int x = 0; x < width; x++) {
                byte r = source[offset++];
                byte g = source[offset++];
                byte b = source[offset++];
                // Each output sums three table entries and shifts off the 16 fraction bits, and
                // the cast keeps the low eight bits. An all-zero pixel gives 0 here and 128 on the
                // next line.
                data[dstOffset++] = (byte) (yccTable[(b & 255) + 0 * 256] + yccTable[(g & 255) + 1 * 256] + yccTable[(r & 255) + 2 * 256] >> 16);
                data[dstOffset++] = (byte) (yccTable[(b & 255) + 3 * 256] + yccTable[(g & 255) + 4 * 256] + yccTable[(r & 255) + 5 * 256] >> 16);
                data[dstOffset++] = (byte) (yccTable[(b & 255) + 5 * 256] + yccTable[(g & 255) + 6 * 256] + yccTable[(r & 255) + 7 * 256] >> 16);
            }
        }
    }
}
