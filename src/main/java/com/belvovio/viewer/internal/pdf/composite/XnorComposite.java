/*
 * Writes the bitwise XNOR of source and destination ARGB values: bits that match become 1. It
 * covers the overlap of both input rasters. With binaryAlpha set, source pixels with alpha 128 or
 * more are written fully opaque and the rest are skipped. Otherwise any source with non-zero alpha
 * is blended over the destination by its alpha.
 */
package com.belvovio.viewer.internal.pdf.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that implements the {@code XNOR} rule.
 */
public final class XnorComposite extends AutoShape2 {

    public XnorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                        // ~a ^ b equals ~(a ^ b). For example, matching red bytes 0xF0 and 0xF0
                        // give 0xFF, and fully opposite bytes give 0x00.
                        final int sampleResult = ~sel ^ this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));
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
                        final int delement = this.dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPixels));

                        // The alpha byte of this value is not used; the masked colour channels
                        // below take only its RGB.
                        final int sampleResult = ~sel ^ delement;
                        final int dela = delement >> 24 & 0xFF;
                        final float sap = sela / 255.0f;
                        final float sr = ((sampleResult & 0xFF0000) >> 16) / 255.0f * sap;
                        final float sg = ((sampleResult & 0xFF00) >> 8) / 255.0f * sap;
                        final float sb = (sampleResult & 0xFF) / 255.0f * sap;
                        final float dap = dela / 255.0f;
                        final float dr = ((delement & 0xFF0000) >> 16) / 255.0f * dap;
                        final float dg = ((delement & 0xFF00) >> 8) / 255.0f * dap;
                        final float db = (delement & 0xFF) / 255.0f * dap;
                        final float safac = 1 - sap;
                        // Since sap is above zero here, ra is too. An opaque source writes the
                        // XNOR colour as is.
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
