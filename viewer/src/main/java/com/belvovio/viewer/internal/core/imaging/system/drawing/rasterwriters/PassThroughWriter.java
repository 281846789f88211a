/*
 * Copies the first plane byte for byte into the image, at one byte per pixel, dropping any source
 * row padding.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class PassThroughWriter extends ImageRowWriter
{
    public PassThroughWriter(int width, int height, BufferedImage image)
    {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] buffer, int stride)
    {
        int nCounterNdd = 0;
        int nCounterImageBuffer = 0;

        WritableRaster imageRaster = image.getRaster();
        byte[] nimageBuffer = ((DataBufferByte) imageRaster.getDataBuffer()).getData();

        if (stride == this.width)
        {
            // With no padding the copy length is the whole image buffer, so the first plane must
            // hold at least that many bytes.
            System.arraycopy(buffer[0], nCounterNdd, nimageBuffer, nCounterImageBuffer, nimageBuffer.length);
        }
        else
        {
            for (int y = 0; y < this.height; y++)
            {
                System.arraycopy(buffer[0], nCounterNdd, nimageBuffer, nCounterImageBuffer, this.width);
                nCounterNdd += this.width;
                nCounterImageBuffer += this.width;
                // The two additions move the source by a full stride: with width 100 and stride
                // 104, row 2 starts at source index 208 and output index 200.
                nCounterNdd += stride - this.width;
            }
        }
    }
}
