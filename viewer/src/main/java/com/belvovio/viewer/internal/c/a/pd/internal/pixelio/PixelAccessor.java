/*
 * Walks the data elements of a rectangular region of a BufferedImage in row-major order. It keeps
 * one running index into the raster's DataBuffer, and read and write each advance that index by
 * one element. nextRow jumps over the part of each image row that lies outside the region.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixelio;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class PixelAccessor
{
    private int originX, originY;
    private int regionWidth, regionHeight;

    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;

    private int index;
    private int step;

    public PixelAccessor(int originX, int originY, int regionWidth, int regionHeight, BufferedImage image)
    {
        this.originX = originX;
        this.originY = originY;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;

        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = raster.getDataBuffer();
        this.index = computeStartIndex();
        this.step = computeRowSkip();
    }

    private int computeStartIndex()
    {
        // For origin (2, 1), image width 10 and 3 elements per pixel, the start is (2 + 1 * 10) *
        // 3 = 36. The formula fits a buffer whose rows hold exactly image-width pixels of
        // interleaved elements.
        return (originX + originY * image.getWidth()) * raster.getNumDataElements();
    }

    private int computeRowSkip()
    {
        // For image width 10, region width 4 and 3 elements, each row has 6 pixels outside the
        // region, so 18 elements are skipped. This works only if exactly 4 * 3 = 12 elements are
        // read or written per row.
        return (image.getWidth() - regionWidth) * raster.getNumDataElements();
    }

    public void write(int value)
    {
        dataBuffer.setElem(index++, value);
    }

    public int read()
    {
        return dataBuffer.getElem(index++);
    }

    public void nextRow()
    {
        index += step;
    }
}
