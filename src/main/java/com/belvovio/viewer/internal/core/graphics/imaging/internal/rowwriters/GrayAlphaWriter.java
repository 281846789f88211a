package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Provides functionality to convert GrayScale+Alpha samples to ARGB BufferedImage samples.
 */
public class GrayAlphaWriter extends ImageRowWriter {

    /**
     * Constructor.
     *
     * @param source The ScanlineSource
     * @param image  The image being wrapped
     */
    public GrayAlphaWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);
    }

    /**
     * Not used by render(), which uses the direct-access method
     * {@link GrayAlphaWriter#writeRow(ScanLine, BufferedImage)} instead.
     *
     * @param scanLine The ScanLine representing a row of pixels
     * @param array    An integer buffer to fill with ARGB values
     */
    @Override
    @Deprecated
    protected void fillRow(ScanLine scanLine, int[] array) {
        for (int i = 0; i < array.length; i++) {
            // Samples interleave gray and alpha, so pixel i starts at i * channels. An alpha of
            // 0..255 fills bits 24-31.
            int index = i * source.imageInfo.channels;
            int gray = scanLine.samples[index];
            int alpha = scanLine.samples[index + 1];
            //Set full RGB of 8bit each
            array[i] = gray << 16 | gray << 8 | gray;
            //Set the transparency
            array[i] = array[i] | (alpha << 24);
        }
    }

    /**
     * Just like default method, but uses writeRow() for each row instead of fillRow().
     */
    @Override
    public void render() {
        // Row placement comes from scanLine.getRow() inside writeRow, not from the loop counter.
        int height = this.source.imageInfo.height;
        //Generate the Scanline
        for (int h = 0; h < height; h++) {
            //Get the Scanline
            ScanLine scanline = source.getScanline(h);
            //Fill the pixel data
            this.writeRow(scanline, this.image);
        }
    }

    /**
     * Writes an entire row into the raster.
     * Gray and alpha samples are written as single bytes.
     *
     * @param scanLine the scanline
     * @param image    the image
     */
    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] destination = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        //Get Row and Width of the image
        int row = scanLine.getRow();
        // Destination rows are width * 4 bytes with no padding. For example, row 2 at width 10
        // starts at byte 80.
        int w = source.imageInfo.width;

        // calc byte index
        int offset = row * (w * 4);
        int di;
        //Write 4 bytes per gray pixel [alpha:gray:gray:gray]
        for (int col = 0; col < w; col++) {
            // Unlike fillRow, the stride here is fixed at 2 samples per pixel whatever channels
            // holds.
            int index = col * 2;
            di = offset + col * 4;

            int gray = scanLine.samples[index];
            int alpha = scanLine.samples[index + 1];

            // The byte casts keep only the low 8 bits of each sample. The order is alpha, then
            // gray three times.
            destination[di++] = (byte) alpha;
            destination[di++] = (byte) gray;
            destination[di++] = (byte) gray;
            destination[di] = (byte) gray;
        }
    }

}
