package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

/** 
 Performs conversion from four-byte pixel structure (cyan-magenta-yellow-black) to two-byte pixel structure (grayscale-alpha).
*/
public class CmykToGrayscaleAlphaConverter extends PixelConverter {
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
    public CmykToGrayscaleAlphaConverter(int sourceStride, int sourceBitsPerPixel, int sourceSamplesCount, PixelFormat2 sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int bitsPerSample) {
        super(sourceStride, sourceBitsPerPixel, sourceSamplesCount, sourcePixelFormat, sourceRectangle.copy(), destinationFormat, bitsPerSample);
    }

    @Override
    protected void convert(byte[] source, int offsetX, int offsetY, int width, int height, byte[] data, int dataOffset, int bytesPerRow) {
        for (int y = 0; y < height; y++) {
            int srcOffset = offsetX + sourceStride * y;
            int dstOffset = bytesPerRow * y + dataOffset;
            int srcPos = srcOffset;
            for (int x = 0; x < width; x++) {
                // Four source bytes make one pixel. Each byte is inverted to a fraction, so 0
                // gives 1.0 and 255 gives 0.0.
                double c = 1.0 - (source[srcPos++] & 255) / 255.0;
                double m = 1.0 - (source[srcPos++] & 255) / 255.0;
                double yellow = 1.0 - (source[srcPos++] & 255) / 255.0;
                double k = 1.0 - (source[srcPos++] & 255) / 255.0;
                // Because 1 - c equals the source byte / 255, a pixel with bytes 255, 0, 0, 255
                // gives c = 0 and k = 0, so r = 255. The clamp keeps each channel within 0..255.
                double r = MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1.0 - c) * (1.0 - k)));
                double g = MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1.0 - m) * (1.0 - k)));
                double b = MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1.0 - yellow) * (1.0 - k)));
                // The luma weights sum to 1, so the result stays within 0..255. The cast
                // truncates, and values above 127 read back negative as a signed byte.
                data[dstOffset++] = (byte) ((0.2126 * r + 0.7152 * g + 0.0722 * b));
                // -1 is 0xFF, an opaque alpha. The output takes two bytes per pixel.
                data[dstOffset++] = -1;
            }
        }
    }
}
