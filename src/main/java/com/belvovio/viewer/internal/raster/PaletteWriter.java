package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.palette.ColorPalette2;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;

/// <summary>
/// Handles palette raster image types, where pixel values are mapped to colors from a predefined palette.
/// </summary>
public class PaletteWriter extends RasterWriter {
    private boolean hasAlpha;
    private int[] alphaTable;

    /**
     * Initializes a new instance of the PaletteWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public PaletteWriter(RasterContext source, BufferedImage target) {
        super(source, target);
        this.hasAlpha = source.getMetadata().getTransparency() != null;
        if (this.hasAlpha) {
            this.alphaTable = source.getMetadata().getTransparency().getAlphas();
        }
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array.
     * Maps pixel values to colors from the palette and combines them into ARGB format.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        if (!data.unpacked) {
            // Unpacks so that each entry holds exactly one palette index.
            data = data.unpack();
        }
        boolean bytePaletteIndexes = data.sampleType == RowData.SampleType.BYTE;
        ColorPalette2 palette = source.getMetadata().getPalette();
        // One buffer is reused for every pixel; getColor fills it as R, G, B.
        int[] rgbValues = new int[3];
        for (int j = 0; j < rgb.length; j++) {
            // Byte samples are masked because Java bytes are signed: -1 becomes index 255.
            int index = bytePaletteIndexes ? data.byteSamples[j] & 0xFF : data.samples[j];
            // Indices past the palette end become black instead of throwing.
            if (index >= palette.size()) {
                rgbValues[2] = (byte)0;
                rgbValues[1] = (byte)0;
                rgbValues[0] = (byte)0;
            } else {
                palette.getColor(index, rgbValues);
            }
            rgb[j] = rgbValues[0] << 16 | rgbValues[1] << 8 | rgbValues[2];
            if (this.hasAlpha) {
                // The alpha table may be shorter than the palette; indices past its end are fully
                // opaque.
                int alpha = index < this.alphaTable.length ? this.alphaTable[index] : 255;
                rgb[j] = (int)((long)rgb[j] | (long)alpha << 24);
                continue;
            }
            // Without transparency data every pixel is fully opaque.
            rgb[j] = (int)((long)rgb[j] | 0xFF000000L);
        }
    }
}
