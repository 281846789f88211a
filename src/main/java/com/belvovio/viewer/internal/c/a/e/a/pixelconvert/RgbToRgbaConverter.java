package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from three-byte pixel structure (red-green-blue) to another four-byte pixel structure (red-green-blue-alpha).
*/
public class RgbToRgbaConverter extends PixelConverter {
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
    public RgbToRgbaConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int destOffset = bytesPerRow * y + dataOffset;
            for (int x = 0; x < width; x++) {
                // The position is recomputed from x for every pixel at three bytes per pixel, so
                // the last read does not advance.
                int srcPos = srcOffset + 3 * x;
                byte r = source[srcPos++];
                byte g = source[srcPos++];
                byte b = source[srcPos];
                data[destOffset++] = r;
                data[destOffset++] = g;
                data[destOffset++] = b;
                // -1 writes 0xFF as opaque alpha. Four output bytes per pixel means bytesPerRow
                // must be at least 4 * width.
                data[destOffset++] = -1;
            }
        }
    }
}
