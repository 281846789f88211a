package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowPixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Handles 24-bit RGB raster images and converts them to ARGB.
/// </summary>
public class Rgb24ToArgbWriter extends RasterWriter {
    private boolean hasColorKey;
    private int colorKey = 0;
    /**
     * Byte copy of the key so writeRow can compare raw row bytes without packing them.
     */
    private byte[] colorKeyBytes;

    /**
     * Initializes a new instance of the Rgb24ToArgbWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Rgb24ToArgbWriter(RasterContext source, BufferedImage target) {
        super(source, target);
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colors = source.getMetadata().getTransparency().getRgb();
            this.colorKey = colors[0] << 16 | colors[1] << 8 | colors[2];
            this.colorKeyBytes = new byte[3];
            // Byte casts make values above 127 negative, matching the signed bytes read from the
            // row: 200 becomes -56.
            this.colorKeyBytes[0] = (byte)colors[0];
            this.colorKeyBytes[1] = (byte)colors[1];
            this.colorKeyBytes[2] = (byte)colors[2];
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
            if (this.hasColorKey && rgb[j] == this.colorKey) continue;
            rgb[j] = (int)((long)rgb[j] | 0xFF000000L);
        }
    }

    /**
     * Writes the entire image to the target BufferedImage.
     * It processes each row of the image and writes it to the output.
     */
    @Override
    public void writeImage() {
        int height = source.header.height;
        for (int r = 0; r < height; r++) {
            // Uses packed rows because writeRow reads three raw bytes per pixel.
            writeRow(source.getPackedRow(r), target);
        }
    }

    /**
     * Writes a row of data to the target BufferedImage.
     * The RGB values are extracted from the row data and stored as ARGB in the raster.
     *
     * @param rowData - The data for the current row.
     * @param target  - The BufferedImage where the row will be written.
     */
    @Override
    protected void writeRow(RowData rowData, BufferedImage target) {
        byte[] data = ((DataBufferByte)target.getRaster().getDataBuffer()).getData();
        int row = rowData.getRowIndex();
        int width = source.header.width;
        // Target stride is width * 4, while the source uses three bytes per pixel.
        int rowOffset = row * (width * 4);
        byte[] rowBytes = rowData.getBytes();
        int rgbIndex;
        int rgbaIndex;
        for (int i = 0; i < width; i++) {
            rgbIndex = i * 3;
            rgbaIndex = rowOffset + (i * 4);
            byte r = rowBytes[rgbIndex];
            byte g = rowBytes[rgbIndex + 1];
            byte b = rowBytes[rgbIndex + 2];
            // Only pixels that differ from the key in any byte get an alpha value.
            if (!this.hasColorKey || r != this.colorKeyBytes[0] || g != this.colorKeyBytes[1] || b != this.colorKeyBytes[2]) {
                // (byte)-1 is 0xFF, fully opaque; a keyed pixel keeps whatever alpha byte the
                // target already holds, which is 0 in a newly created image.
                data[rgbaIndex] = (byte)-1;
            }
            // Stored as A,B,G,R after the alpha byte.
            data[rgbaIndex + 1] = b;
            data[rgbaIndex + 2] = g;
            data[rgbaIndex + 3] = r;
        }
    }
}
