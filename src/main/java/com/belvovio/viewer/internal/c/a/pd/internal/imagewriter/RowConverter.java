package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;

import java.awt.image.BufferedImage;

/**
 * Superclass for row-converters: reads an image row from PngDecoder and converts pixels to ARGB format saving to destination image
 */
abstract class RowConverter
{
    protected PngDecoder decoder;
    protected BufferedImage destination;

    RowConverter(PngDecoder decoder, BufferedImage destination)
    {
        this.decoder = decoder;
        this.destination = destination;
    }

    /**
     * Template method for reading rows from decoder and converting pixels to ARGB and saving to destination image
     */
    public void convertRows()
    {
        int width = decoder.header.width;
        int height = decoder.header.height;
        // One buffer is reused for every row, so convertRow must overwrite every entry.
        int[] pixels = new int[decoder.header.width];
        for (int i = 0; i < height; i++)
        {
            // Rows are read strictly in order 0 to height - 1.
            PixelRow posByte = decoder.readRow(i);
            convertRow(posByte, pixels);
            // Writes exactly one row. scansize only spaces consecutive rows, so 1 has no effect
            // with h = 1.
            destination.setRGB(0, i, width, 1, pixels, 0, 1);
        }
    }

    /**
     * Reads image row and converts the row to ARGB pixels        
     * @param row      input row for conversion    
     * @param pixels  output argb pixels
     */
    protected abstract void convertRow(PixelRow row, int[] pixels);
}
