/*
 * Copies four 8-bit planes into 4-byte pixels, replacing each value v with 255 − v.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class InvertedCmykWriter extends ImageRowWriter
{
    public InvertedCmykWriter(int width, int height, BufferedImage image)
    {
        super(width, height, image);
    }

    @Override
    protected void writeRows(byte[][] buffer, int stride)
    {
        int counter = 0;
        int bufCounter = 0;

        WritableRaster imageRaster = image.getRaster();
        byte[] imageBuffer = ((DataBufferByte) imageRaster.getDataBuffer()).getData();

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The subtraction happens before the mask: for a stored 0x80 (signed −128), 255 −
                // (−128) is 383, and 383 & 0xff is 127, the same as 255 − 128.
                imageBuffer[bufCounter++] = (byte) (255 - buffer[0][counter] & 0xff);
                imageBuffer[bufCounter++] = (byte) (255 - buffer[1][counter] & 0xff);
                imageBuffer[bufCounter++] = (byte) (255 - buffer[2][counter] & 0xff);
                imageBuffer[bufCounter++] = (byte) (255 - buffer[3][counter] & 0xff);

                counter++;
            }
            // Moves the source index past row padding; the output has no padding.
            counter += stride - width;
        }
    }
}
