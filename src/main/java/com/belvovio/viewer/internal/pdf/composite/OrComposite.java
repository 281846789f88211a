/*
 * Combines the source with the bitwise complement of the destination using OR, over the overlap of
 * both input rasters. Destination pixels with alpha 25 or less are handled differently: they
 * become white with an alpha taken from the source's average brightness. The binaryAlpha path
 * draws only source pixels with alpha 128 or more. The other path draws any non-zero-alpha source
 * and blends with the source alpha.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that combines the source with the inverted destination using {@code OR}.
 */
public final class OrComposite extends AutoShape2 {

    public OrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                    if ((sel >> 24 & 0xFF) >= 128) {
                        final int del = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
                        final int sampleResult;
                        if ((del >> 24 & 0xFF) > 25) {
                            // Source OR inverted destination, forced fully opaque.
                            sampleResult = sel | ~del | 0xFF000000;
                        } else {
                            // The shift binds tighter than the OR, so this is white RGB with alpha
                            // equal to the source's channel average. For source RGB (90,60,30) the
                            // average is 60, giving white at alpha 60.
                            sampleResult = 0xFFFFFF | ((((sel & 0xFF0000) >> 16) + ((sel & 0xFF00) >> 8) + (sel & 0xFF)) / 3) << 24;
                        }

                        dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(sampleResult, dstPixels));
                    }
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
                        // Alpha above 25 counts as a visible destination and takes the blended OR
                        // path.
                        if (dela > 25) {
                            final int sampleResult = sel | ~delement;
                            final float sap = sela / 255.0f;
                            final float sr = ((sampleResult & 0xFF0000) >> 16) / 255.0f * sap;
                            final float sg = ((sampleResult & 0xFF00) >> 8) / 255.0f * sap;
                            final float sb = (sampleResult & 0xFF) / 255.0f * sap;
                            final float dap = dela / 255.0f;
                            final float dr = ((delement & 0xFF0000) >> 16) / 255.0f * dap;
                            final float dg = ((delement & 0xFF00) >> 8) / 255.0f * dap;
                            final float db = (delement & 0xFF) / 255.0f * dap;
                            final float safac = 1 - sap;
                            final float ra = sap + dap * safac;
                            // Chopped back to 255 and packed into 32-bit integer
                            final int resultElement = (Math.min(255, Math.round(ra * 255.0f)) << 24)
                                    + (Math.min(255, Math.round((sr + dr * safac) / ra * 255.0f)) << 16)
                                    + (Math.min(255, Math.round((sg + dg * safac) / ra * 255.0f)) << 8)
                                    + Math.min(255, Math.round((sb + db * safac) / ra * 255.0f));
                            dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(resultElement, dstPixels));
                        } else {
                            // As on the binary path, but the average is scaled by source alpha
                            // after the integer division. An average of 60 with sela 128 gives 60
                            // * 128 / 255 = 30 as the white pixel's alpha.
                            final int sampleResult = 0xFFFFFF | (((sel & 0xFF0000) >> 16) + ((sel & 0xFF00) >> 8) + (sel & 0xFF)) / 3 * sela / 255 << 24;
                            dstOut.setDataElements(x, y, this.dstColorModel.getDataElements(sampleResult, dstPixels));
                        }
                    }
                }
            }
        }
    }
}
