/*
 * Paints the bitwise inverse of each source pixel's RGB over the destination, using a source-over
 * blend weighted by source alpha, across the overlap of the two rasters. The destination only
 * supplies the background of the blend. clampAlpha is not consulted, so one loop handles every
 * case.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite context for Invert source operation.
 */
public final class InvertSourceCompositeContext extends BitwiseCompositeContext {

    public InvertSourceCompositeContext(final ColorModel sourceModel, final ColorModel dstCM, RenderingHints hints) {
        super(sourceModel, dstCM, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        // Reusable transfer buffers for the two color models are passed to each getDataElements
        // call, so none is allocated per pixel.
        Object srcPixel = sourceModel.getDataElements(0, null);
        Object dstPixel = destinationModel.getDataElements(0, null);

        for (int x = rect.x; x < rect.x + rect.width; x++) {
            for (int y = rect.y; y < rect.y + rect.height; y++) {
                Object d = src.getDataElements(x, y, srcPixel);
                int pixel = sourceModel.getRGB(d);
                int sourceAlpha = (pixel >>> 24) & 0xFF;
                // let's discard all pixels where are alpha == 0
                if (sourceAlpha == 0)
                    continue;
                Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                int dstRgbInt = destinationModel.getRGB(dstPixels);
                // inverted pixel
                int inverted = ~pixel;
                final int destinationAlpha = (dstRgbInt >>> 24) & 0xFF;
                // source-over blend of the inverted color onto the destination
                float pctA = sourceAlpha / 255f;
                float srcRed = ((inverted & 0xff0000) >> 16) / 255f * pctA;
                float srcGreen = ((inverted & 0xff00) >> 8) / 255f * pctA;
                float srcBlue = (inverted & 0xff) / 255f * pctA;
                float pctB = destinationAlpha / 255f;
                float dstRed = ((dstRgbInt & 0xff0000) >> 16) / 255f * pctB;
                float dstGreen = ((dstRgbInt & 0xff00) >> 8) / 255f * pctB;
                float dstBlue = (dstRgbInt & 0xff) / 255f * pctB;
                float invPctA = 1 - pctA;
                // If the destination is fully transparent, pctB is 0, pctAOut equals pctA, and the
                // result is the inverted color at the source alpha. pctA is never 0 here, so the
                // division below is defined.
                float pctAOut = pctA + pctB * invPctA;
                pixel = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                        + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                        + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                        + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                dstOut.setDataElements(x, y, destinationModel.getDataElements(pixel, dstPixel));
            }
        }
    }
}
