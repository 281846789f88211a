/*
 * Computes a weighted luminance from the first three bytes of each 4-byte source pixel. The value
 * is kept unrounded as a float and written through FloatPixelWriter, taking 4 destination bytes
 * per pixel.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.core.shared.imaging.engine.binary.FloatPixelWriter;

public class GrayscaleArgbConverter extends PixelConverter {

    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                                byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pRead = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pRead++];
                byte green = buffer[pRead++];
                byte red = buffer[pRead++];
                pRead++; // Skip alpha
                // The weights 0.2126, 0.7152 and 0.0722 sum to 1, so lum stays within 0..255 and
                // white gives 255.0.
                float lum = (0.2126f * (red & 255)) + (0.7152f * (green & 255)) + (0.0722f * (blue & 255));
                FloatPixelWriter.INSTANCE.write(lum, dstBuffer, dstIdx);
                // Advances by 4, one float slot per pixel.
                dstIdx += 4;
            }
        }
    }
}
