/*
 * Interleaves three 8-bit planes into three-byte pixels in reverse plane order, writing plane 2,
 * then 1, then 0 for each pixel.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ReversedThreePlaneWriter extends PlaneWriter {
    public ReversedThreePlaneWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int writerOff = 0;
        int readerIndex = 0;
        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                resultBuffer[writerOff++] = resultLayers[2][readerIndex];
                resultBuffer[writerOff++] = resultLayers[1][readerIndex];
                resultBuffer[writerOff++] = resultLayers[0][readerIndex];
                ++readerIndex;
            }
            // rwpadding is the plane row stride. Its excess over width is skipped so each row
            // starts at its stride boundary, while the output stays packed without gaps.
            readerIndex += (rwpadding - this.width);
        }
    }
}
