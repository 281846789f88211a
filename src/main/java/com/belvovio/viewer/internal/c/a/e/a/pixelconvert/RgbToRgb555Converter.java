package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from four-byte pixel structure (red-green-blue-alpha) to two-byte pixel structure RGB-555.
*/
public class RgbToRgb555Converter extends PixelConverter {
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
    public RgbToRgb555Converter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            for (int x = 0; x < width; x++) {
                int srcPos = srcOffset + x * 4;
                byte r = source[srcPos++];
                byte g = source[srcPos++];
                byte b = source[srcPos];
                int packedArgb = 0;
                // 8.2258... is 255 / 31, mapping 0..255 onto 0..31 with rounding. For example, 128
                // gives 16.
                packedArgb |= (int) (((r & 255) / 8.225806451612904) + 0.5) & 31;
                // Red occupies bits 0..4, green bits 5..9 and blue bits 10..14, and bit 15 stays
                // 0.
                packedArgb |= (((int) (((g & 255) / 8.225806451612904) + 0.5)) & 31) << 5;
                packedArgb |= (((int) (((b & 255) / 8.225806451612904) + 0.5)) & 31) << 10;
                // The low byte is written first.
                data[dstOffset++] = (byte) (packedArgb & 255);
                data[dstOffset++] = (byte) ((packedArgb & 0xFF00) >> 8);
            }
        }
    }
}
