package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from four-byte pixel structure (blue-green-red-alpha) to one-byte pixel structure Grayscale.
*/
public class RgbToGrayscaleConverter extends PixelConverter {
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
    public RgbToGrayscaleConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            int srcPos = srcOffset;
            for (int x = 0; x < width; x++) {
                // Four source bytes are read as blue, green, red, then one skipped byte. Each
                // pixel produces one output byte.
                byte b = source[srcPos++];
                byte g = source[srcPos++];
                byte r = source[srcPos++];
                srcPos++;
                // The weights sum to 1, so the result never exceeds 255. For example, red 255
                // alone gives 54.
                data[dstOffset++] = (byte) (0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
            }
        }
    }
}
