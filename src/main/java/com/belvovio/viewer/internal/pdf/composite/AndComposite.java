/*
 * Combines each source pixel with the matching destination pixel by a bitwise AND of their packed
 * ARGB values, over the area both input rasters cover. The inherited binaryAlpha flag picks
 * between two paths. One writes the result fully opaque. The other blends the ANDed colour over
 * the destination with the source alpha, or writes an alpha-only mask where the destination is
 * nearly transparent. Pixels go through each raster's colour model as ints, so the two rasters may
 * use different pixel layouts.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that implements the {@code AND} Boolean rule.
 */
public final class AndComposite extends AutoShape2 {

    public AndComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only pixels in both rasters are visited; an empty intersection has zero width or height,
        // so the loops do nothing.
        final Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
        // Holders sized for one pixel are reused by every read and write below. This works because
        // each value is unpacked to an int before the holder is filled again.
        final Object srcPixels = this.srcColorModel.getDataElements(0, null);
        final Object dstPixels = this.dstColorModel.getDataElements(0, null);
        final int maxX = bounds.x + bounds.width;
        final int maxY = bounds.y + bounds.height;
        if (this.binaryAlpha) {
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    final int sel = this.srcColorModel.getRGB(src.getDataElements(x, y, srcPixels));
                    final int del = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
                    final int sampleResult;
                    // A destination of exactly 0, with all four ARGB bytes zero, passes the source
                    // through unchanged instead of ANDing it to black.
                    if (del == 0) { // transparent
                        sampleResult = sel;
                    } else {
                        sampleResult = del & sel;
                    }

                    // Alpha is forced to 255, so this path overwrites every pixel in the bounds,
                    // whatever the source alpha.
                    dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(sampleResult | 0xFF000000, dstPixels));
                }
            }
        } else {
            for (int x = bounds.x; x < maxX; x++) {
                for (int y = bounds.y; y < maxY; y++) {
                    final int sel = this.srcColorModel.getRGB(src.getDataElements(x, y, srcPixels));
                    final int sela = sel >> 24 & 0xFF;
                    if (sela != 0) {
                        final int delement = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
                        final int dela = delement >> 24 & 0xFF;
                        if (dela > 25) {
                            final int sampleResult = sel & delement;
                            final float sap = sela / 255.0f;
                            final float sr = ((sampleResult & 0xFF0000) >> 16) / 255.0f * sap;
                            final float sg = ((sampleResult & 0xFF00) >> 8) / 255.0f * sap;
                            final float sb = (sampleResult & 0xFF) / 255.0f * sap;
                            final float dap = dela / 255.0f;
                            final float dr = ((delement & 0xFF0000) >> 16) / 255.0f * dap;
                            final float dg = ((delement & 0xFF00) >> 8) / 255.0f * dap;
                            final float db = (delement & 0xFF) / 255.0f * dap;
                            final float safac = 1 - sap;
                            // Source-over blend: ra is the source alpha plus the uncovered part of
                            // the destination alpha, and the colour sums are divided by ra. For
                            // sap 0.5, dap 1.0, ANDed red 200 and destination red 100, ra is 1.0
                            // and red is 100 + 50 = 150. ra stays above zero because sela is
                            // non-zero here.
                            final float ra = sap + dap * safac;
                            // Chopped back to 255 and packed into 32-bit integer
                            final int resultElement = (Math.min(255, Math.round(ra * 255.0f)) << 24)
                                    + (Math.min(255, Math.round((sr + dr * safac) / ra * 255.0f)) << 16)
                                    + (Math.min(255, Math.round((sg + dg * safac) / ra * 255.0f)) << 8)
                                    + Math.min(255, Math.round((sb + db * safac) / ra * 255.0f));
                            dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(resultElement, dstPixels));
                        } else {
                            // Where destination alpha is 25 or less, the pixel becomes black with
                            // an alpha that drops as the source brightens. For opaque source RGB
                            // (255,0,0) the average is 85, giving alpha 170.
                            final int sampleResult = (255 - (((sel & 0xFF0000) >> 16) + ((sel & 0xFF00) >> 8) + (sel & 0xFF)) / 3) * sela / 255 << 24;
                            dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(sampleResult, dstPixels));
                        }
                    }
                }
            }
        }
    }
}
