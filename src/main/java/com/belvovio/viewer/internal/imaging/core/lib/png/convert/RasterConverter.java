package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;

/**
 * A base class for converting PNG rows (pixels) to a raster (pixel array) that
 * could be fed directly to Java's {@code BufferedImage} component using the
 * {@code setRGB()} method call.
 */
public abstract class RasterConverter {

    protected PngDecoder source;
    protected BufferedImage image;

    /**
     * Both references are kept as given. Subclasses read dimensions from source and write into
     * image.
     */
    protected RasterConverter(PngDecoder source, BufferedImage image) {
        this.source = source;
        this.image = image;
    }

    /**
     * A base method that converts all rows to the Java {@code BufferedImage}
     * {@code ARGB : 32-bit integer pixel packets} format. This can be overriden
     * for further performance optimizations.
     */
    public void convert() {
        int w = source.info.width;
        int h = source.info.height;
        // One int buffer is reused for every row. convertRow must overwrite every element, or
        // values from the previous row remain.
        int[] row = new int[source.info.width];
        for (int y = 0; y < h; y++) {
            PixelRow rawRow = source.row(y);
            convertRow(rawRow, row);
            // Writes w pixels into row y. With a height of 1, the scansize argument never steps to
            // a second row.
            image.setRGB(0, y, w, 1, row, 0, 1);
        }
    }

    /**
     * Converts a pixel row (unfiltered data) to an integer row. This method is
     * used by the base implementation of {@link #convert()} only. If
     * {@link #convert()} is overriden, the user should not make any assumptions
     * in regards to this method being actively used. On the other hand, if
     * {@link #convert()} is not overriden, then this method has to be
     * implemented.
     */
    protected abstract void convertRow(PixelRow pngRow, int[] row);

    /**
     * This method is analogous to {@link #convertRow(PixelRow, int[])} in term
     * of purpose and usage. In this case, the "row" is not an integer array,
     * but rather an array of bytes: these are the actual rows in the {@code
     * BufferedImage}'s {@link java.awt.image.Raster}. In the base implementation
     * Java's {@code setRGB()} method call does the conversion. The pixel packets are
     * read from an integer array in the ARGB format. In case of
     * {@link #writeRow(PixelRow, BufferedImage)}, the pixel packets are read
     * from a general array of bytes.
     *
     * @param row A row of pixel packets
     * @param image The image to write the row to
     */
    protected void writeRow(PixelRow row, BufferedImage image) {
        // Subclasses whose convert calls writeRow must override this, or conversion fails on the
        // first row.
        throw new NotSupportedException();
    }
}
