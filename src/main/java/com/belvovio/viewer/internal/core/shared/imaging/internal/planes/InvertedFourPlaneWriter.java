/*
 * Interleaves four 8-bit planes into four-byte pixels, storing each sample inverted as 255 minus
 * its unsigned value.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedFourPlaneWriter extends PlaneWriter {
    public InvertedFourPlaneWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int writerOff = 0;
        int readerIndex = 0;
        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                // Subtraction binds tighter than the mask, so 255 - b is taken on the signed byte
                // and then masked. This still gives 255 minus the unsigned value: 0x20 gives 0xDF,
                // and 0xFF (-1) gives 256 & 0xFF = 0.
                resultBuffer[writerOff++] = (byte) (255 - resultLayers[0][readerIndex] & 0xFF);
                resultBuffer[writerOff++] = (byte) (255 - resultLayers[1][readerIndex] & 0xFF);
                resultBuffer[writerOff++] = (byte) (255 - resultLayers[2][readerIndex] & 0xFF);
                resultBuffer[writerOff++] = (byte) (255 - resultLayers[3][readerIndex] & 0xFF);
                ++readerIndex;
            }
            readerIndex += (rwpadding - this.width);
        }
    }
}
