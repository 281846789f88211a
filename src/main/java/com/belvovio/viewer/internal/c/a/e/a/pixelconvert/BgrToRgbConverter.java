package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from three-byte pixel structure (blue-green-red) to another three-byte pixel structure (red-green-blue).
*/
public class BgrToRgbConverter extends PixelConverter {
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
    public BgrToRgbConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            // offsetX is added as a byte offset to each row start. Source rows are sourceStride
            // bytes apart and output rows bytesPerRow bytes apart.
            int srcOffset = offsetX + sourceStride * y;
            int destOffset = bytesPerRow * y + dataOffset;
            int srcPos = srcOffset;
            for (int x = 0; x < width; x++) {
                // Each pixel reads three bytes as blue, green, red and writes them in reverse
                // order. For example, bytes 10, 20, 30 become 30, 20, 10. The output needs three
                // bytes per pixel.
                byte b = source[srcPos++];
                byte g = source[srcPos++];
                byte r = source[srcPos++];
                data[destOffset++] = r;
                data[destOffset++] = g;
                data[destOffset++] = b;
            }
        }
    }
}
