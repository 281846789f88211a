/*
 * Writes the complement of the bitwise OR of source and destination ARGB values, pixel by pixel,
 * over the overlap of the two input rasters. With binaryAlpha set, only source pixels at least
 * half opaque are drawn, and they are drawn fully opaque. Otherwise any source pixel with non-zero
 * alpha is blended over the destination using the source alpha.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that implements the {@code NOR} rule.
 */
public final class NorComposite extends AutoShape2 {

    public NorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        final Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        final Object srcPixels = this.srcColorModel.getDataElements(0, null);
        final Object dstPixels = this.dstColorModel.getDataElements(0, null);
        final int maxX = bounds.x + bounds.width;
        final int maxY = bounds.y + bounds.height;
        if (this.binaryAlpha) {
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    final int sel = this.srcColorModel.getRGB(src.getDataElements(x, y, srcPixels));
                    // Source alpha of 128 or more counts as opaque on this path; lower alpha
                    // leaves the destination pixel unchanged.
                    if ((sel >> 24 & 0xFF) >= 128) {
                        final int del = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));

                        final int sampleResult = ~(sel | del);
                        // OR-ing in 0xFF000000 restores full alpha, which the complement would
                        // otherwise clear.
                        dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(sampleResult | 0xFF000000, dstPixels));
                    }
                }
            }
        } else {
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    final int sel = this.srcColorModel.getRGB(src.getDataElements(x, y, srcPixels));
                    final int sela = sel >> 24 & 0xFF;
                    if (sela != 0) {
                        final int del = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
                        final int sampleResult = sel | del;
                        // Example: source red 0x10 and destination red 0x20 OR to 0x30, and the
                        // complement is 0xCF (207). An opaque source writes red 207.
                        final int sampleResultX = ~sampleResult;
                        final int dela = del >> 24 & 0xFF;
                        final float sap = sela / 255.0f;
                        final float sr = ((sampleResultX & 0xFF0000) >> 16) / 255.0f * sap;
                        final float sg = ((sampleResultX & 0xFF00) >> 8) / 255.0f * sap;
                        final float sb = (sampleResultX & 0xFF) / 255.0f * sap;

                        final float dap = dela / 255.0f;
                        final float dr = ((del & 0xFF0000) >> 16) / 255.0f * dap;
                        final float dg = ((del & 0xFF00) >> 8) / 255.0f * dap;
                        final float db = (del & 0xFF) / 255.0f * dap;
                        final float safac = 1 - sap;
                        // ra is never zero, because sap is above zero once sela is non-zero.
                        final float ra = sap + dap * safac;
                        // Chopped back to 255 and packed into 32-bit integer
                        final int resultElement = (Math.min(255, Math.round(ra * 255.0f)) << 24)
                                + (Math.min(255, Math.round((sr + dr * safac) / ra * 255.0f)) << 16)
                                + (Math.min(255, Math.round((sg + dg * safac) / ra * 255.0f)) << 8)
                                + Math.min(255, Math.round((sb + db * safac) / ra * 255.0f));
                        dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(resultElement, dstPixels));
                    }
                }
            }
        }
    }
}
