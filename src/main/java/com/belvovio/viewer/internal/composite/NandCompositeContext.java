/*
 * Writes the bitwise NAND, ~(src & dst), of source and destination pixels over the overlap of the
 * two rasters. With clampAlpha set, source pixels under half alpha are skipped and results are
 * written fully opaque. Otherwise only fully transparent source pixels are skipped, and the NAND
 * color is source-over blended onto the destination by source alpha. Unlike the AND-NOT and OR
 * contexts, no destination alpha threshold is applied.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Nand Composite context.
 */
public final class NandCompositeContext extends BitwiseCompositeContext {
    public NandCompositeContext(final ColorModel sourceModel, final ColorModel destinationModel, RenderingHints hints) {
        super(sourceModel, destinationModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        // Transfer buffers are reused by every getDataElements call in both loops.
        Object srcPixel = sourceModel.getDataElements(0, null);
        Object dstPixel = destinationModel.getDataElements(0, null);
        if (clampAlpha) {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    int sourceAlpha = (pixel >> 24) & 0xFF;
                    // let's discard all pixels where alpha < 0.5
                    if (sourceAlpha < 0x80)
                        continue;

                    Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                    int lpixel = destinationModel.getRGB(dstPixels);
                    // ~ also inverts the alpha byte, which the next line overwrites with 255. For
                    // example, src 0xFF00FF00 and dst 0xFF0000FF share no RGB bits, so the AND is
                    // 0xFF000000 and the result is opaque white 0xFFFFFFFF.
                    lpixel = ~(pixel & lpixel);
                    lpixel |= 0xFF000000;
                    // Skipped pixels are not written, so dstOut keeps its existing value there.
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                }
            }
        } else {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    int sourceAlpha = (pixel >>> 24) & 0xFF;
                    // let's discard all pixels where are alfa == 0
                    if (sourceAlpha == 0)
                        continue;
                    Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                    int dstRgb = destinationModel.getRGB(dstPixels);
                    // get negative of AND for both pixels  -> ~(src.Rgb & dst.Rgb)
                    int lpixel = ~(pixel & dstRgb);
                    int destinationAlpha = (dstRgb >>> 24) & 0xFF;
                    // source-over blend of the NAND color onto the destination
                    float pctA = sourceAlpha / 255f;
                    float srcRed = ((lpixel & 0xff0000) >> 16) / 255f * pctA;
                    float srcGreen = ((lpixel & 0xff00) >> 8) / 255f * pctA;
                    float srcBlue = (lpixel & 0xff) / 255f * pctA;
                    float pctB = destinationAlpha / 255f;
                    float dstRed = ((dstRgb & 0xff0000) >> 16) / 255f * pctB;
                    float dstGreen = ((dstRgb & 0xff00) >> 8) / 255f * pctB;
                    float dstBlue = (dstRgb & 0xff) / 255f * pctB;
                    float invPctA = 1 - pctA;
                    // pctAOut is never zero because pctA is positive after the zero-alpha skip.
                    // The channel sums below are divided by it to undo premultiplication, then
                    // rounded and capped at 255.
                    float pctAOut = pctA + pctB * invPctA;
                    // At source alpha 255, invPctA is 0, so the result is exactly the NAND color,
                    // fully opaque.
                    lpixel = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                            + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                            + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                            + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                }
            }
        }
    }
}
