/*
 * Copies one 8-bit plane into the image's byte buffer, dropping any row padding the plane carries.
 */
package com.belvovio.viewer.internal.core.shared.imaging.internal.planes;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class SinglePlaneWriter extends PlaneWriter  {
    public SinglePlaneWriter(int width, int height, BufferedImage image) {
        super(width, height, image);
    }

    @Override
    protected void copyPlanes(byte[][] resultLayers, int rwpadding) {
        int writerOff = 0;
        int readerIndex = 0;
        byte[] resultBuffer = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // With no padding, the buffer is filled in one copy, which needs the plane to hold at
        // least resultBuffer.length bytes. Otherwise each row copies width bytes and the reader
        // advances by the full stride rwpadding.
        if(rwpadding == this.width) {
            System.arraycopy(resultLayers[0], 0, resultBuffer, 0, resultBuffer.length);
        } else {
            for (int h = 0; h < this.height; ++h) {
                System.arraycopy(resultLayers[0], readerIndex, resultBuffer, writerOff, this.width);
                readerIndex += this.width;
                writerOff += this.width;
                readerIndex += (rwpadding - this.width);
            }
        }
    }

}
