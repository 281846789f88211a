/*
 * Walks the data buffer of a BufferedImage's raster over a rectangle, moving one data element per
 * call. The buffer index is computed from the image width and the elements per pixel, so rows are
 * taken to be laid out without padding.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor {
    private int x;
    private int y;
    private int width;
    private int height;
    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;
    private int index;
    private int rowSkip;

    public RasterCursor(int x, int y, int width, int height, BufferedImage image) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = this.raster.getDataBuffer();
        this.index = this.computeStartIndex();
        this.rowSkip = this.computeRowSkip();
    }

    private int computeStartIndex() {
        // Example: image width 100 with 4 elements per pixel, x = 10 and y = 2 gives (10 + 200) *
        // 4 = 840.
        return (this.x + this.y * this.image.getWidth()) * this.raster.getNumDataElements();
    }

    private int computeRowSkip() {
        // With width 20 in that image, 80 elements are written per row and 320 skipped, landing at
        // 1240, the start of row 3.
        return (this.image.getWidth() - this.width) * this.raster.getNumDataElements();
    }

    public void writeSample(int value) {
        this.dataBuffer.setElem(this.index++, value);
    }

    public int readSample() {
        return this.dataBuffer.getElem(this.index++);
    }

    public void skipRow() {
        this.index += this.rowSkip;
    }
}
