/*
 * Converts three 8-bit planes holding Y, Cb and Cr into 3-byte pixels using the fixed-point
 * YccTables and a shared lookup table from LookupTables, writing straight into the image's byte
 * buffer.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import com.belvovio.viewer.internal.core.engine.shared.graphics.bits.BitShift;
import com.belvovio.viewer.internal.c.a.s.c.buffer.IndexedData;
import com.belvovio.viewer.internal.c.a.s.c.lookup2.LookupTables;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class YccToRgbWriter extends ImageRowWriter
{
    private final IndexedData tables;

    public YccToRgbWriter(int width, int height, BufferedImage image)
    {
        super(width, height, image);

        tables = LookupTables.getLookupTable();
    }

    @Override
    protected void writeRows(byte[][] buffer, int stride)
    {
        int offset = tables.getIndex();
        byte[] lookupTable = tables.getData();

        int counter = 0;
        int bufCounter = 0;

        WritableRaster imageRaster = image.getRaster();
        byte[] imageBuffer = ((DataBufferByte) imageRaster.getDataBuffer()).getData();

        short Y, Cb, Cr;

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                Y = (short) (buffer[0][counter] & 0xFF);
                Cb = (short) (buffer[1][counter] & 0xFF);
                Cr = (short) (buffer[2][counter] & 0xFF);

                // Bytes are written blue, green, red: blue is Y + 1.772 × (Cb − 128) from
                // blueTable, and each sum is offset by tables.getIndex() before indexing the
                // lookup data. Example: Y = 255 and Cb = 255 give index offset + 255 + 225.
                imageBuffer[bufCounter++] = lookupTable[(offset + Y + YccTables.blueTable[Cb])];
                // Green adds the two unshifted green entries, whose 4096 term rounds, and shifts
                // by 13 to drop the fixed-point fraction.
                imageBuffer[bufCounter++] = lookupTable[(offset + Y + BitShift.shiftRight(YccTables.greenTableA[Cb] + YccTables.greenTableB[Cr], 13))];
                imageBuffer[bufCounter++] = lookupTable[(offset + Y + YccTables.redTable[Cr])];

                counter++;
            }
            counter += stride - width;
        }
    }
}
