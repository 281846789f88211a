package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles gray-alpha raster images, supporting grayscale with alpha transparency.
/// </summary>
public class GrayAlphaWriter extends RasterWriter {
    /**
     * Initializes a new instance of the GrayAlphaWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public GrayAlphaWriter(RasterContext source, BufferedImage target) {
        super(source, target);
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array.
     * Converts grayscale values to RGB and adds alpha channel data.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Deprecated
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            // Samples alternate gray and alpha, with header.channels samples per pixel.
            int sampleIndex = j * source.header.channels;
            int gray = data.samples[sampleIndex];
            // The second sample goes to the alpha byte: gray 0x40 with alpha 0x80 gives
            // 0x80404040.
            rgb[j] = data.samples[sampleIndex + 1] << 24 | gray << 16 | gray << 8 | gray;
        }
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output.
     */
    @Override
    public void writeImage() {
        int size = source.header.height;
        for (int i = 0; i < size; i++) {
            // Uses unpacked rows because writeRow reads the gray and alpha samples.
            writeRow(source.getRow(i), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage.
     * The grayscale and alpha values are extracted from the row data and written directly into the raster.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte a;
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int width = source.header.width;
        int rowOffset = row * (width * 4);
        int gi;
        for (int i = 0; i < width; i++) {
            // Here the stride is fixed at two samples per pixel.
            gi = i * 2;
            int targetIndex = rowOffset + (i * 4);
            int gray = rowData.samples[gi];
            a = (byte) rowData.samples[gi + 1];
            // Stored as A,B,G,R; the byte casts keep the low 8 bits of each sample.
            data[targetIndex] = a;
            data[targetIndex + 1] = (byte) gray;
            data[targetIndex + 2] = (byte) gray;
            data[targetIndex + 3] = (byte) gray;
        }
    }
}
