package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;

/// <summary>
/// Abstract base class for raster writers.
/// </summary>
public abstract class RasterWriter {
    protected RasterContext source;
    protected BufferedImage target;

    /**
     * Initializes the RasterWriter with the given source and target.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    protected RasterWriter(RasterContext source, BufferedImage target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * Iterates over each row of the source image and sets the corresponding RGB values into the target image.
     */
    public void writeImage() {
        // Default path: one row at a time through convertRow and setRGB.
        int width = this.source.header.width;
        int height = this.source.header.height;
        // One buffer reused for every row; convertRow must fill all width entries each time.
        int[] rgb = new int[this.source.header.width];
        for (int y = 0; y < height; y++) {
            convertRow(this.source.getRow(y), rgb);
            // The scan size only matters after the first row, so 1 is enough for a single-row
            // write.
            this.target.setRGB(0, y, width, 1, rgb, 0, 1);
        }
    }

    /**
     * Converts a row of pixel data to RGB format and writes it to the output buffer.
     * This method should be implemented by subclasses to handle specific image types (e.g., grayscale, RGB).
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the RGB values will be stored.
     */
    protected abstract void convertRow(RowData data, int[] rgb);

    /**
     * Writes a row of data directly to the target BufferedImage.
     * Subclasses that write rows directly override this; the default throws.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    protected void writeRow(RowData rowData, BufferedImage target) {
        // A subclass whose writeImage calls writeRow must override this as well.
        throw new NotImplementedException2();
    }
}
