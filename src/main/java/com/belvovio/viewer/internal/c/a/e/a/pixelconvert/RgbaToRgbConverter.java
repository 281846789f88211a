package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from four-byte pixel structure (red-green-blue-alpha) to three-byte pixel structure (red-green-blue).
*/
public class RgbaToRgbConverter extends PixelConverter {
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
    public RgbaToRgbConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            for (int x = 0; x < width; x++) {
                // Source pixels are four bytes apart. Only the first three are read, so the fourth
                // byte is dropped.
                int srcPos = srcOffset + x * 4;
                byte r = source[srcPos++];
                byte g = source[srcPos++];
                byte b = source[srcPos];
                // Three output bytes per pixel means bytesPerRow must be at least 3 * width.
                data[dstOffset++] = r;
                data[dstOffset++] = g;
                data[dstOffset++] = b;
            }
        }
    }
}
