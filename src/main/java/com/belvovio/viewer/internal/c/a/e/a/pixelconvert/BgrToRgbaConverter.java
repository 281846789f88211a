package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from three-byte pixel structure (blue-green-red) to another four-byte pixel structure (red-green-blue-alpha).
*/
public class BgrToRgbaConverter extends PixelConverter {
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
    public BgrToRgbaConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            int srcPos = srcOffset;
            for (int x = 0; x < width; x++) {
                // Each pixel reads three bytes as blue, green, red and writes them as red, green,
                // blue. For example, bytes 10, 20, 30 become 30, 20, 10.
                byte b = source[srcPos++];
                byte g = source[srcPos++];
                byte r = source[srcPos++];
                data[dstOffset++] = r;
                data[dstOffset++] = g;
                data[dstOffset++] = b;
                // -1 writes 0xFF as opaque alpha. Four output bytes per pixel means bytesPerRow
                // must be at least 4 * width.
                data[dstOffset++] = -1;
            }
        }
    }
}
