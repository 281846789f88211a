/*
 * Walks a rectangle of a BufferedImage's data buffer one data element at a time. It starts at the
 * rectangle's top-left element, and nextRow skips the elements outside the rectangle to reach the
 * next row's start.
 */
package com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor
{
    private int x;

    private int y;

    private int width;

    private int height;

    private BufferedImage image;

    private Raster raster;

    private DataBuffer dataBuffer;

    private int position;

    private int rowSkip;

    public RasterCursor(int x, int y, int width, int height, BufferedImage image)
    {

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.image = image;
        raster = this.image.getRaster();

        dataBuffer = raster.getDataBuffer();
        position = computeStart();
        rowSkip = computeRowSkip();
    }

    private int computeStart()
    {
        // Treats each pixel as numDataElements consecutive elements; e.g. image width 100, 3
        // elements, (10, 2) starts at (10 + 200) * 3 = 630.
        return (x + y * image.getWidth()) * raster.getNumDataElements();
    }

    private int computeRowSkip()
    {
        // With a rectangle width of 30 this is (100 - 30) * 3 = 210, which lands on the next row
        // only after exactly width * elements reads or writes in the row.
        return (image.getWidth() - width) * raster.getNumDataElements();
    }

    public void write(int pixel)
    {
        dataBuffer.setElem(position++, pixel);
    }

    public int read()
    {
        return dataBuffer.getElem(position++);
    }

    public void nextRow()
    {
        position += rowSkip;
    }
}
