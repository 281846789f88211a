package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowPixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles raster images with four bytes per pixel, including an alpha channel.
/// </summary>
public class Argb32RowWriter extends RasterWriter {
    /**
     * Initializes a new instance of the Argb32RowWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Argb32RowWriter(RasterContext source, BufferedImage target) {
        super(source, target);
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Deprecated
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        // Not called by this writer, since writeImage is overridden to write packed bytes
        // directly.
        for (int j = 0; j < rgb.length; j++) {
            rgb[j] = RowPixels.argb32(data, j);
        }
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output.
     */
    @Override
    public void writeImage() {
        // Uses packed rows because writeRow reads four raw bytes per pixel.
        int size = source.header.height;
        for (int i = 0; i < size; i++) {
            writeRow(source.getPackedRow(i), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage.
     * The four bytes of each pixel are written into the raster in reverse order.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte a;
        byte g;
        byte b;
        byte r;
        int targetIndex;
        // Needs a byte-backed target with exactly 4 bytes per pixel and no row padding; any other
        // buffer type fails this cast.
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int size = source.header.width;
        // Row stride is width * 4; width 100 puts row 3 at byte 1200.
        int rowOffset = row * (size * 4);
        byte[] rowBytes = rowData.getBytes();
        for (int i = 0; i < size; i++) {
            targetIndex = rowOffset + (i * 4);
            r = rowBytes[i * 4];
            g = rowBytes[(i * 4) + 1];
            b = rowBytes[(i * 4) + 2];
            a = rowBytes[(i * 4) + 3];

            // Source bytes R,G,B,A are stored as A,B,G,R, the byte order of a TYPE_4BYTE_ABGR
            // raster.
            data[targetIndex] = a;
            data[targetIndex + 1] = b;
            data[targetIndex + 2] = g;
            data[targetIndex + 3] = r;
        }
    }
}
