package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;

import java.awt.image.BufferedImage;

/// <summary>
/// Handles gray raster images using a gray-level table, with an optional transparent gray value.
/// </summary>
public class Indexed8KeyWriter extends RasterWriter {
    private byte[] palette;
    private boolean hasColorKey = false;
    private int transparentIndex = 0;

    /**
     * Initializes a new instance of the Indexed8KeyWriter class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Indexed8KeyWriter(RasterContext source, BufferedImage target) {
        super(source, target);
        int paletteSize = source.header.paletteSize;
        // Gray levels sized by header.paletteSize; a sample at or above that size throws in
        // convertRow.
        this.palette = ImageTypeSpecifiers.createGrayscaleLevels(paletteSize);
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            this.transparentIndex = source.getMetadata().getTransparency().getGray();
        }
    }

    /**
     * Converts the row data into an ARGB 32-bit integer array using the palette.
     * Reads indexed values from the row data, converts them using the palette, and produces an ARGB integer.
     *
     * @param data - The row data to be converted.
     * @param rgb  - The integer array where the ARGB values will be stored.
     */
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            int index = data.samples[j];
            int gray = this.palette[index] & 0xff;
            // The key is compared with the raw sample; a match gives 0, transparent black.
            if (this.hasColorKey && index == this.transparentIndex) {
                rgb[j] = 0;
                continue;
            }
            // Opaque gray: a level of 0x40 gives 0xFF404040.
            rgb[j] = (int)(0xFF000000 | gray << 16 | gray << 8 | gray);
        }
    }
}
