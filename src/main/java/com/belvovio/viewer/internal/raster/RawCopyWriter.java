package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Copies raw row bytes straight into the target raster.
/// </summary>
public class RawCopyWriter extends RasterWriter {
    private boolean hasColorKey;
    private int[] transparency;

    /**
     * Initializes a new instance of the RawCopyWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public RawCopyWriter(RasterContext source, BufferedImage target) {
        super(source, target);
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            // Alpha values are kept as they are; writeRow copies bytes without applying them.
            this.transparency = source.getMetadata().getTransparency().getAlphas();
        }
    }

    /**
     * Does nothing; rows are copied by {@link #writeRow}.
     *
     * @param data - The row data.
     * @param rgb  - The integer array, left unchanged.
     */
    @Deprecated
    @Override
    protected void convertRow(RowData data, int[] rgb) {
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output.
     */
    @Override
    public void writeImage() {
        int height = source.header.height;
        // Keeps rows packed so their bytes match the target layout; this must be set before any
        // row is read.
        source.setUnpackRows(false);
        for (int r = 0; r < height; r++) {
            writeRow(source.getPackedRow(r), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage.
     * The raw pixel data is directly copied to the image raster without conversion.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int width = source.header.rowBytes;
        // The target stride must equal header.rowBytes; with 300 bytes per row, row 2 starts at
        // byte 600.
        System.arraycopy(rowData.getBytes(), 0, data, row * width, width);
    }
}
