/*
 * Walks a rectangular region of a BufferedImage's DataBuffer element by element. It starts at the
 * region's top-left pixel and skips the rest of each image row between region rows. The offsets
 * assume getNumDataElements elements per pixel and rows exactly the image width long.
 */
package com.belvovio.viewer.internal.raster.iterate;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor {

    private int originX;
    private int originY;
    private int regionWidth;
    private int regionHeight;

    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;
    private int index;
    private int rowSkip;

    public RasterCursor(int originX, int originY, int regionWidth, int regionHeight, BufferedImage image) {
        this.originX = originX;
        this.originY = originY;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = raster.getDataBuffer();
        this.index = startOffset();
        this.rowSkip = rowSkipOffset();
    }

    private int startOffset() {
        // Example: origin (2, 1) in a 10-wide image with 3 elements per pixel starts at (2 + 10) *
        // 3 = 36.
        return (originX + originY * image.getWidth()) * raster.getNumDataElements();
    }

    private int rowSkipOffset() {
        // Number of elements from the end of one region row to the start of the next; a region as
        // wide as the image gives 0.
        return (image.getWidth() - regionWidth) * raster.getNumDataElements();
    }

    public void writeElem(int elem) {
        // Each call moves one element, so a pixel with several data elements needs that many
        // calls.
        dataBuffer.setElem(index++, elem);
    }

    public int readElem() {
        return dataBuffer.getElem(index++);
    }

    public void skipRow() {
        index += rowSkip;
    }
}
