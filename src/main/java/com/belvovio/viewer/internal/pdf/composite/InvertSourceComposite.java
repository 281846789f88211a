/*
 * Draws the bitwise complement of each source pixel's RGB over the destination, using ordinary
 * source-over blending with the source's own alpha. The destination colour only takes part through
 * that blend.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that implements the {@code INVERTSOURCE} rule.
 */
public final class InvertSourceComposite extends AutoShape2 {

    public InvertSourceComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        final Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        final Object srcPixels = this.srcColorModel.getDataElements(0, null);
        final Object dstPixels = this.dstColorModel.getDataElements(0, null);
        final int maxX = bounds.x + bounds.width;
        final int maxY = bounds.y + bounds.height;
        for (int x = bounds.x; x < maxX; x++) {
            for (int y = bounds.y; y < maxY; y++) {
                final int sel = this.srcColorModel.getRGB(src.getDataElements(x, y, srcPixels));
                final int asx = sel >> 24 & 0xFF;
                // Source pixels with zero alpha leave dstOut unwritten.
                if (asx != 0) {
                    final int del = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
                    // The complement also flips the alpha bits, but only the masked colour
                    // channels of it are used; alpha comes from asx.
                    final int sampleResult = ~sel;
                    final int dela = del >> 24 & 0xFF;
                    final float sap = asx / 255.0f;
                    final float sr = ((sampleResult & 0xFF0000) >> 16) / 255.0f * sap;
                    final float sg = ((sampleResult & 0xFF00) >> 8) / 255.0f * sap;
                    final float sb = (sampleResult & 0xFF) / 255.0f * sap;
                    final float dap = dela / 255.0f;
                    final float dr = ((del & 0xFF0000) >> 16) / 255.0f * dap;
                    final float dg = ((del & 0xFF00) >> 8) / 255.0f * dap;
                    final float db = (del & 0xFF) / 255.0f * dap;
                    final float safac = 1 - sap;
                    // For sap 0.5 over an opaque destination, source red 200 inverts to 55, and
                    // with destination red 100 the result is 27.5 + 50 = 77.5, rounded to 78. When
                    // sap is 1.0 the inverted source replaces the destination outright.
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
