package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowPixels;

import java.awt.image.BufferedImage;

/// <summary>
/// Converts row pixels to RGB, with optional color-key transparency.
/// </summary>
public class Bits1Writer extends RasterWriter {
    private boolean hasColorKey;
    private int colorKey = 0;

    /**
     * Initializes a new instance of the Bits1Writer class.
     *
     * @param source - The RasterContext.
     * @param target - The BufferedImage target.
     */
    public Bits1Writer(RasterContext source, BufferedImage target) {
        super(source, target);
        this.hasColorKey = source.getMetadata().getTransparency() != null;
        if (this.hasColorKey) {
            int[] colors = source.getMetadata().getTransparency().getRgb();
            // Packed as 0xRRGGBB, matching the value bits1 returns before alpha is added.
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
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            rgb[j] = RowPixels.bits1(data, j);
            // A pixel equal to the key keeps alpha 0 and stays transparent; all others get alpha
            // 0xFF.
            if (this.hasColorKey && rgb[j] == this.colorKey) continue;
            rgb[j] = (int)((long)rgb[j] | 0xFF000000L);
        }
    }
}
