package com.belvovio.viewer.internal.raster;

import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RasterContext;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowData;
import com.belvovio.viewer.internal.core.base.common.impl.rasterdata.RowPixels;

import java.awt.image.BufferedImage;

/**
 * Implements a raster data writer for bitmask images.
 */
public class BitmaskRowWriter extends RasterWriter {
    /**
     * Creates a new bitmask writer for converting raster data to BufferedImage.
     * 
     * @param source Source raster context containing pixel data
     * @param target Target BufferedImage to write data to
     */
    public BitmaskRowWriter(RasterContext source, BufferedImage target) {
        // Uses the base writeImage, so each row goes through convertRow and setRGB.
        super(source, target);
    }

    /**
     * Converts a row of pixels to ARGB format.
     * 
     * @param data Input row data
     * @param rgb Output array for ARGB pixel values
     */
    @Override
    protected void convertRow(RowData data, int[] rgb) {
        for (int j = 0; j < rgb.length; j++) {
            // RowPixels.bitmask supplies the complete ARGB value; no alpha is added here.
            rgb[j] = RowPixels.bitmask(data, j);
        }
    }
}
