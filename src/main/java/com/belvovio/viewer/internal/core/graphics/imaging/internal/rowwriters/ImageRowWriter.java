package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;

/**
 * Base class for generating the individual rows of a BufferedImage from
 * a ScanlineSource.
 */
public abstract class ImageRowWriter {

    /**
     * ScanlineSource this writer is associated with.
     */
    protected ScanlineSource source;

    /**
     * Image this writer is associated with.
     */
    protected BufferedImage image;

    /**
     * Base protected Constructor of an ImageRowWriter.
     *
     * @param source The ScanlineSource to wrap
     * @param image  The image to wrap
     */
    protected ImageRowWriter(ScanlineSource source, BufferedImage image) {
        this.source = source;
        this.image = image;
    }

    /**
     * Renders the source data into the image.
     * <p/>
     * Writes pixel values into the image using setRGB() from the ARGB integer
     * array data filled by fillRow().
     * <p/>
     * Writers may override this to write rows directly.
     */
    public void render() {
        //Allocate memory once for each iteration based on width
        int width = this.source.imageInfo.width;
        int height = this.source.imageInfo.height;
        // One buffer of width entries is reused for every row, so fillRow must overwrite every
        // entry; otherwise values from the previous row remain.
        int[] pixels = new int[this.source.imageInfo.width];
        // Rows are produced in order 0 to height-1. setRGB writes a block one row high, so its
        // scansize of 1 is never used to step to a second row.
        for (int y = 0; y < height; y++) {
            //Get the Scanline
            ScanLine scanline = source.getScanline(y);
            //Fill the pixel data
            fillRow(scanline, pixels);
            //Set the RGB values into the image
            image.setRGB(0, y, width, 1, pixels, 0, 1);
        }
    }

    /**
     * Method designed to fill a row with ARGB pixel data.
     * Shall be implemented by actual writers.
     *
     * @param scanLine ScanLine
     * @param argbRow  Row-pixels come out as ARGB Ints {0xaarrggbb}
     */
    protected abstract void fillRow(ScanLine scanLine, int[] argbRow);

    /**
     * Method designed to write a row directly into the image raster.
     * Not implemented by default.
     *
     * @param scanLine ScanLine
     * @param image    Images row-data is written here
     */
    protected void writeRow(ScanLine scanLine, BufferedImage image) {
        // Subclasses whose render() calls writeRow must override this. The base render() never
        // calls it.
        throw new NotImplementedException();
    }
}
