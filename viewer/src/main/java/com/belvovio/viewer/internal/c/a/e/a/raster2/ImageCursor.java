/*
 * Walks a rectangular window of a BufferedImage's DataBuffer one element at a time, and skipRow
 * jumps to the start of the window's next row.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class ImageCursor {
	private int x;
    private int y;
    private int width;
    private int height;

    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;

    private int index;
    private int rowSkip;

    public ImageCursor(int x, int y, int width, int height, BufferedImage image) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.image = image;
        this.raster = image.getRaster();
        this.dataBuffer = this.raster.getDataBuffer();

        this.index = this.computeStartIndex();
        this.rowSkip = this.computeRowSkip();
    }

    /**
     * Assumes rows are the image width times the data elements per pixel; for example, with image
     * width 100, x=10, y=2 and one element per pixel, the start index is 210.
     */
    private int computeStartIndex() {
        return (this.x + y * this.image.getWidth()) * this.raster.getNumDataElements();
    }

    /**
     * Continuing the example with a window width of 20: after 20 elements the index is 230, and
     * skipping 80 lands on 310, the next row's start.
     */
    private int computeRowSkip() {
        return (this.image.getWidth() - this.width) * this.raster.getNumDataElements();
    }

    public void write(int value) {
        this.dataBuffer.setElem(this.index++, value);
    }

    public int read() {
        return this.dataBuffer.getElem(this.index++);
    }

    public void skipRow() {
        this.index += this.rowSkip;
    }
}
