package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowPixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles RGB (24-bit) raster images.
/// </summary>
public class Rgb24Writer extends RasterWriter {
    private boolean hasColorKey;
    private int colorKey = 0;

    /**
     * Initializes a new instance of the Rgb24Writer class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Rgb24Writer(RasterContext source, BufferedImage target) {
        super(source, target);
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colors = source.getMetadata().getTransparency().getRgb();
            // Packed as 0xRRGGBB with no alpha, so it matches the value rgb24 returns before alpha
            // is added.
            this.colorKey = colors[0] << 16 | colors[1] << 8 | colors[2];
        }
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array.
     * Pixels matching the color key are left without alpha; all others are made opaque.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Deprecated
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            rgb[j] = RowPixels.rgb24(data, j);
            // A pixel matching the key keeps alpha 0 and becomes transparent; {255,0,0} stays
            // 0x00FF0000.
            if (this.hasColorKey && rgb[j] == this.colorKey) continue;
            // Every other pixel gets alpha 0xFF.
            rgb[j] = (int)((long)rgb[j] | 0xFF000000L);
        }
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output.
     */
    @Override
    public void writeImage() {
        // Uses packed rows because writeRow copies raw bytes.
        int size = source.header.height;
        for (int i = 0; i < size; i++) {
            writeRow(source.getPackedRow(i), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage.
     * The three bytes of each pixel are written into the raster in reverse order.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int size = source.header.width;
        // Three bytes per pixel with no row padding; width 100 puts row 2 at byte 600.
        int rowOffset = row * (size * 3);
        byte[] rowBytes = rowData.getBytes();
        for (int i = 0; i < size; i++) {
            byte b = rowBytes[i * 3];
            byte g = rowBytes[(i * 3) + 1];
            byte r = rowBytes[(i * 3) + 2];
            // Swaps the first and third byte of each pixel, keeps the middle one, and writes no
            // alpha, so the color key has no effect on this path.
            data[rowOffset + (i * 3)] = r;
            data[rowOffset + (i * 3) + 1] = g;
            data[rowOffset + (i * 3) + 2] = b;
        }
    }
}
