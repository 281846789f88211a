/*
 * Writes the bitwise XNOR, ~(src ^ dst), of source and destination pixels over the overlap of the
 * two rasters, so bits that are equal become 1. clampAlpha picks one of two loops. The hard loop
 * skips source pixels under half alpha and writes opaque results. The soft loop skips only fully
 * transparent source pixels and source-over blends the XNOR color by source alpha. Neither loop
 * applies a destination alpha threshold.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * XNOR composite context
 */
public final class XnorCompositeContext extends BitwiseCompositeContext {

    public XnorCompositeContext(final ColorModel srcColorModel, final ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        // Transfer buffers for each color model are reused by every per-pixel getDataElements
        // call.
        Object srcColor = sourceModel.getDataElements(0, null);
        Object dstColor = destinationModel.getDataElements(0, null);
        if (clampAlpha) {
            for (int x = rect.x; x < rect.x + rect.width; x++)
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    int pixel = sourceModel.getRGB(src.getDataElements(x, y, srcColor));
                    if (((pixel >> 24) & 0xFF) < 0x80) // let's discard all pixels where alpha<0.5
                        continue;
                    // ~pixel ^ dst equals ~(pixel ^ dst), so identical colors give white. Opaque
                    // red 0xFFFF0000 against opaque blue 0xFF0000FF gives 0xFF00FF00, which is
                    // green.
                    pixel = ~pixel ^ destinationModel.getRGB(dstIn.getDataElements(x, y, dstColor));
                    // The XNOR of two equal alpha bytes is already 0xFF, but differing alphas
                    // would give less, so alpha is forced opaque.
                    pixel |= 0xFF000000;
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(pixel, dstColor));
                }
        } else {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    int pixel = sourceModel.getRGB(src.getDataElements(x, y, srcColor));
                    int sourceAlpha = (pixel >>> 24) & 0xFF;
                    // let's discard all pixels where are alpha == 0
                    if (sourceAlpha == 0)
                        continue;
                    int dstPixel = destinationModel.getRGB(dstIn.getDataElements(x, y, dstColor));
                    // get XNOR for both pixels -> ~(src.Rgb XOR dst.Rgb)
                    int rgbxnor = ~pixel ^ dstPixel;
                    int destinationAlpha = (dstPixel >>> 24) & 0xFF;
                    // source-over blend of the XNOR color onto the destination
                    float pctA = sourceAlpha / 255f;
                    float srcRed = ((rgbxnor & 0xff0000) >> 16) / 255f * pctA;
                    float srcGreen = ((rgbxnor & 0xff00) >> 8) / 255f * pctA;
                    float srcBlue = (rgbxnor & 0xff) / 255f * pctA;
                    float pctB = destinationAlpha / 255f;
                    float dstRed = ((dstPixel & 0xff0000) >> 16) / 255f * pctB;
                    float dstGreen = ((dstPixel & 0xff00) >> 8) / 255f * pctB;
                    float dstBlue = (dstPixel & 0xff) / 255f * pctB;
                    float invPctA = 1 - pctA;
                    // pctAOut is positive because pctA is, after the zero-alpha skip, so dividing
                    // the premultiplied sums by it below is defined. Each channel is then rounded
                    // and capped at 255.
                    float pctAOut = pctA + pctB * invPctA;
                    pixel = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                            + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                            + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                            + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                    // Skipped pixels get no write, leaving dstOut as it was at those positions.
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(pixel, dstColor));
                }
            }
        }
    }
}
