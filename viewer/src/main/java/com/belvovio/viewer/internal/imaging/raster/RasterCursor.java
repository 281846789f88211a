/*
 * Walks a rectangle of a BufferedImage's data buffer one element per read or write, starting at
 * the element for x and y, and skipRow jumps over the elements outside the rectangle; a pixel with
 * n elements takes n calls.
 */
package com.belvovio.viewer.internal.imaging.raster;

import java.awt.image.BufferedImage;

public class RasterCursor {
    private int x, y;
    private int width, height;
    private java.awt.image.BufferedImage image;
    private java.awt.image.Raster raster;
    private java.awt.image.DataBuffer dataBuffer;
    private int index;
    private int rowSkip;

    public RasterCursor(int x, int y, int width, int height, BufferedImage image) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.image = image;
        raster = this.image.getRaster();
        dataBuffer = raster.getDataBuffer();
        index = computeOffset();
        rowSkip = computeRowSkip();
    }

    private int computeOffset() {
        // Rows are taken as image width times elements per pixel with no padding; e.g. x 2, y 3,
        // width 10, 3 elements gives (2 + 30) * 3 = 96.
        return (x + (y * image.getWidth())) * raster.getNumDataElements();
    }

    private int computeRowSkip() {
        // E.g. image width 10, rectangle width 4, 3 elements: (10 - 4) * 3 = 18 elements skipped
        // per row.
        return (image.getWidth() - width) * raster.getNumDataElements();
    }

    public void write(int value) {
        dataBuffer.setElem(index++, value);
    }

    public int read() {
        return dataBuffer.getElem(index++);
    }

    public void skipRow() {
        index += rowSkip;
    }
}
