/*
 * Combines a source raster into a destination by clearing, in each destination pixel, the RGB bits
 * that are set in the source (dst & ~src), over the overlap of the two rasters. The inherited
 * clampAlpha flag picks one of two loops. The hard loop skips source pixels under half alpha and
 * writes opaque results. The soft loop skips only fully transparent source pixels and source-over
 * blends the result by source alpha. In both loops, a destination pixel whose alpha is at or below
 * alphaThreshold is replaced by black, with an alpha taken from the source brightness.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * AND-NOT composite context.
 */
public final class AndNotCompositeContext extends BitwiseCompositeContext {

    public AndNotCompositeContext(final ColorModel srcColorModel, final ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only pixels covered by both rasters are visited, and the same x and y index src, dstIn
        // and dstOut.
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        // Transfer buffers sized for each color model are reused by every getDataElements call in
        // the loops below, so no array is allocated per pixel.
        Object srcColor = sourceModel.getDataElements(0, null);
        Object dstColor = destinationModel.getDataElements(0, null);
        if (clampAlpha) {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    int pixel = sourceModel.getRGB(src.getDataElements(x, y, srcColor));
                    if (((pixel >> 24) & 0xFF) < 0x80) // let's discard all pixels where alpha<0.5
                        continue;
                    Object dstPixels = dstIn.getDataElements(x, y, dstColor);
                    int lpixel = destinationModel.getRGB(dstPixels);
                    int destinationAlpha = (lpixel >> 24) & 0xFF;
                    // For a destination above the threshold, the source bits are cleared and alpha
                    // is forced to 255. For example, dst 0xFF00FFFF and src 0xFF0000FF give
                    // 0x0000FF00, which then becomes 0xFF00FF00.
                    if (destinationAlpha > alphaThreshold) {
                        int sourcePixel = pixel;
                        lpixel = lpixel & ~sourcePixel;
                        lpixel |= 0xFF000000;
                    } else {
                        // black, with the average source brightness as alpha
                        lpixel = 0xff - (0xff & ~((((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff)) / 3));

                        // 0xff - (0xff & ~avg) reduces to avg itself. A source of (90, 120, 150)
                        // gives 120, which moves into the alpha byte as 0x78000000 with RGB zero.
                        lpixel = lpixel << 24;
                    }

                    // Pixels skipped by continue are never written, so dstOut keeps whatever it
                    // already held at those positions.
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstColor));
                }
            }
        } else {
            for (int x = rect.x; x < rect.x + rect.width; x++)
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcColor);
                    int pixel = sourceModel.getRGB(d);
                    int sourceAlpha = (pixel >>> 24) & 0xFF;
                    // let's discard all pixels where are alfa == 0
                    if (sourceAlpha == 0)
                        continue;
                    Object dstPixels = dstIn.getDataElements(x, y, dstColor);
                    int dstPixel = destinationModel.getRGB(dstPixels);
                    // get source pixel rgb and mask it to destination pixel rgb
                    int rgbAndNot = dstPixel & ~pixel;
                    int destinationAlpha = (dstPixel >>> 24) & 0xFF;
                    // At or below the threshold, the else branch gives black with alpha avg *
                    // sourceAlpha / 255. For example, avg 120 at source alpha 128 gives 60.
                    if (destinationAlpha > alphaThreshold) {
                        // source-over blend of the masked color onto the destination
                        float pctA = sourceAlpha / 255f;
                        // Each channel is premultiplied by its own alpha. Only the RGB bytes of
                        // rgbAndNot are read, so the alpha bits left over from the mask have no
                        // effect.
                        float srcRed = ((rgbAndNot & 0xff0000) >> 16) / 255f * pctA;
                        float srcGreen = ((rgbAndNot & 0xff00) >> 8) / 255f * pctA;
                        float srcBlue = (rgbAndNot & 0xff) / 255f * pctA;
                        float pctB = destinationAlpha / 255f;
                        float dstRed = ((dstPixel & 0xff0000) >> 16) / 255f * pctB;
                        float dstGreen = ((dstPixel & 0xff00) >> 8) / 255f * pctB;
                        float dstBlue = (dstPixel & 0xff) / 255f * pctB;
                        float invPctA = 1 - pctA;
                        // The output alpha is a + b(1 - a). It is at least pctA, which is above
                        // zero because zero-alpha source pixels were skipped, so the divisions
                        // below never divide by zero.
                        float pctAOut = pctA + pctB * invPctA;
                        // Channels are un-premultiplied by dividing by pctAOut, then rounded and
                        // capped at 255, so + between the shifted bytes acts as |. With source
                        // alpha 128 over an opaque destination red of 200 and a masked red of 0,
                        // red becomes round(200/255 * 0.498 / 1.0 * 255) = 100.
                        rgbAndNot = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                                + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                                + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                                + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                    } else {
                        // black, with the average source brightness scaled by source alpha as alpha
                        rgbAndNot = (0xff - (0xff & ~((((pixel & 0xff0000) >> 16) + ((pixel & 0xff00) >> 8) + (pixel & 0xff)) / 3)))
                                * sourceAlpha / 255 << 24;
                    }
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(rgbAndNot, dstColor));
                }
        }
    }
}
