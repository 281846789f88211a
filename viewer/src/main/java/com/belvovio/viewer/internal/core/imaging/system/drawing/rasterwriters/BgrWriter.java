/*
 * Interleaves three 8-bit planes into 3-byte pixels in reverse plane order, writing the image's
 * byte buffer directly.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class BgrWriter extends ImageRowWriter
{
    public BgrWriter(int width, int height, BufferedImage image)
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
                // The third plane goes first, so planes holding R, G and B come out as B, G, R.
                imageBuffer[bufCounter++] = buffer[2][counter];
                imageBuffer[bufCounter++] = buffer[1][counter];
                imageBuffer[bufCounter++] = buffer[0][counter];

                counter++;
            }
            // Skips row padding: with width 3 and stride 4 the next row starts at source index 4,
            // while the output stays packed.
            counter += stride - width;
        }
    }
}
