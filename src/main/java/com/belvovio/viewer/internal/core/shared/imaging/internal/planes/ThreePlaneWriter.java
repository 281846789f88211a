/*
 * Interleaves three 8-bit planes into three-byte pixels in plane order 0, 1, 2, skipping rwpadding
 * - width samples at the end of each plane row.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ThreePlaneWriter extends PlaneWriter {
    public ThreePlaneWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int writerOff = 0;
        int readerIndex = 0;
        // The output is packed at three bytes per pixel with no row gap, while one reader index
        // serves all three planes.
        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                resultBuffer[writerOff++] = resultLayers[0][readerIndex];
                resultBuffer[writerOff++] = resultLayers[1][readerIndex];
                resultBuffer[writerOff++] = resultLayers[2][readerIndex];
                ++readerIndex;
            }
            readerIndex += (rwpadding - this.width);
        }
    }
}
