/*
 * ORs source and destination RGB over the overlap of the two rasters, writing only where the
 * source pixel passes an alpha test. clampAlpha selects between two modes. The hard mode needs a
 * source alpha of at least 128 and writes opaque results. The soft mode needs a nonzero source
 * alpha and source-over blends the OR color by source alpha. In both modes, a destination whose
 * alpha is at or below alphaThreshold is replaced by white, with an alpha derived from the source
 * brightness.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * OR Composite context.
 */
public final class OrCompositeContext extends BitwiseCompositeContext {

    public OrCompositeContext(final ColorModel sourceModel, final ColorModel dstCM, RenderingHints hints) {
        super(sourceModel, dstCM, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        // Transfer buffers are reused across all pixels to avoid allocating one per pixel.
        Object srcPixel = sourceModel.getDataElements(0, null);
        Object dstPixel = destinationModel.getDataElements(0, null);
        if (clampAlpha) {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    int sourceAlpha = (pixel >> 24) & 0xFF;
                    // let's discard all pixels where alpha<0.5
                    if (sourceAlpha >= 128) {
                        Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                        int color = destinationModel.getRGB(dstPixels);
                        int destinationAlpha = (color >> 24) & 0xFF;
                        int lpixel;
                        // At or below the threshold, the destination is treated as empty. In the
                        // white branch, the shift binds before |, so a source of (90, 120, 150)
                        // gives alpha 120, producing 0x78FFFFFF.
                        if (destinationAlpha > alphaThreshold) {
                            // pixel | color also ORs the two alpha bytes, but (0xff << 24) makes
                            // the result opaque regardless.
                            lpixel = pixel | color | (0xff << 24);
                        } else {
                            // white, with the average source brightness as alpha
                            lpixel = 0xffffff
                                    | (((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff)) / 3 << 24;
                        }
                        dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                    }
                }
            }
        } else {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    int sourceAlpha = pixel >>> 24 & 0xFF;
                    // let's discard all pixels where are alfa == 0
                    if (sourceAlpha != 0) {
                        Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                        int color = destinationModel.getRGB(dstPixels);
                        int destinationAlpha = color >>> 24 & 0xFF;
                        int lpixel;
                        // The soft-mode else branch scales the brightness average by source alpha
                        // before shifting. An average of 120 at source alpha 128 gives 120 * 128 /
                        // 255 = 60, producing 0x3CFFFFFF.
                        if (destinationAlpha > alphaThreshold) {
                            // The alpha bits of combined are ignored; only its RGB bytes feed the
                            // blend.
                            int combined = pixel | color;
                            // source-over blend of the combined color onto the destination
                            float pctA = sourceAlpha / 255f;
                            float srcRed = ((combined & 0xff0000) >> 16) / 255f * pctA;
                            float srcGreen = ((combined & 0xff00) >> 8) / 255f * pctA;
                            float srcBlue = (combined & 0xff) / 255f * pctA;
                            float pctB = destinationAlpha / 255f;
                            float dstRed = ((color & 0xff0000) >> 16) / 255f * pctB;
                            float dstGreen = ((color & 0xff00) >> 8) / 255f * pctB;
                            float dstBlue = (color & 0xff) / 255f * pctB;
                            float invPctA = 1 - pctA;
                            // pctAOut is at least pctA, which is positive after the zero-alpha
                            // test, so the divisions below are defined. For example, source alpha
                            // 128 over an opaque destination gives 0.502 + 1.0 * 0.498 = 1.0, so
                            // alpha 255.
                            float pctAOut = pctA + pctB * invPctA;
                            lpixel = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                                    + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                                    + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                                    + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                        } else {
                            // white, with the average source brightness scaled by source alpha as alpha
                            lpixel = 0xffffff
                                    | (((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff)) / 3
                                    * sourceAlpha / 255 << 24;
                        }
                        dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                    }
                }
            }
        }
    }
}
