/*
 * Computes source OR NOT destination for each pixel in the intersection of the two input rasters
 * and writes the result to the output raster. When the inherited clampAlpha flag is set, only
 * source pixels with alpha of at least 128 are drawn, and they are drawn fully opaque. Otherwise
 * any nonzero source alpha is used to draw the result over the destination. In both loops, a
 * destination with alpha of 25 or less is not combined; it is replaced by white whose alpha
 * follows the source brightness.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which inverts the bottom-most destination pixel and ORs with the top source pixel.
 */
public final class ImplicationComposite extends BitwiseCompositeContext {

    public ImplicationComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
        super(sourceModel, destinationModel, renderingHints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        final Object srcDataElement = sourceModel.getDataElements(0, null);
        final Object dstDataElement = destinationModel.getDataElements(0, null);

        final int endX = rectangle.x + rectangle.width;
        final int endY = rectangle.y + rectangle.height;

        if (clampAlpha) {
            for (int x = rectangle.x; x < endX; ++x) {
                for (int y = rectangle.y; y < endY; ++y) {
                    final int srcArgb = sourceModel.getRGB(src.getDataElements(x, y, srcDataElement));

                    // Source pixels below half alpha leave the output pixel unwritten.
                    if (((srcArgb >> 24) & 0xFF) >= 128) {
                        final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                        int blended;
                        if ((dstArgb >> 24 & 0xFF) > 25) {
                            // Example: src 0xFF00FF00 and dst 0xFFFF0000 give 0xFF00FF00 |
                            // 0x0000FFFF = 0xFF00FFFF, which is then forced opaque.
                            blended = srcArgb | ~dstArgb | 0xFF000000;
                        } else {
                            int avg = (((srcArgb & 0x00FF0000) >> 16) + ((srcArgb & 0x0000FF00) >> 8) + (srcArgb & 0x000000FF)) / 3;
                            // Unlike the bitwise case, brightness maps straight to alpha here: a
                            // white source gives opaque white, and a black source gives alpha 0.
                            blended = avg << 24 | 0x00FFFFFF;
                        }
                        dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                    }
                }
            }
        } else {
            for (int x = rectangle.x; x < endX; ++x) {
                for (int y = rectangle.y; y < endY; ++y) {
                    final int srcArgb = sourceModel.getRGB(src.getDataElements(x, y, srcDataElement));
                    int srcAlpha = srcArgb >> 24 & 0xFF;
                    if (srcAlpha == 0) {
                        continue;
                    }

                    final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                    int blended;
                    int dstAlpha = dstArgb >> 24 & 0xFF;
                    if (dstAlpha > 25) {
                        // The alpha byte of this value is ignored. Only its color channels are
                        // composited, weighted by the source alpha.
                        int imp = srcArgb | ~dstArgb;
                        float sA = srcAlpha / 255f;
                        float sR = ((imp & 0x00FF0000) >> 16) / 255f * sA;
                        float sG = ((imp & 0x0000FF00) >> 8) / 255f * sA;
                        float sB = (imp & 0x000000FF) / 255f * sA;

                        float dA = dstAlpha / 255f;
                        float dR = ((dstArgb & 0x00FF0000) >> 16) / 255f * dA;
                        float dG = ((dstArgb & 0x0000FF00) >> 8) / 255f * dA;
                        float dB = (dstArgb & 0x000000FF) / 255f * dA;

                        // srcAlpha is nonzero here, so ba is positive and every division by it is
                        // defined. The Math.min calls cap rounded channels at 255.
                        float ba = sA + dA * (1 - sA);
                        int a = Math.min(255, Math.round(ba * 255f));
                        int r = Math.min(255, Math.round((sR + dR * (1 - sA)) / ba * 255f));
                        int g = Math.min(255, Math.round((sG + dG * (1 - sA)) / ba * 255f));
                        int b = Math.min(255, Math.round((sB + dB * (1 - sA)) / ba * 255f));
                        blended = (a << 24) + (r << 16) + (g << 8) + b;
                    } else {
                        int avg = (((srcArgb & 0x00FF0000) >> 16) + ((srcArgb & 0x0000FF00) >> 8) + (srcArgb & 0x000000FF)) / 3;
                        // Example: a white source at alpha 128 averages 255 and yields white at
                        // alpha 255 * 128 / 255 = 128.
                        blended = avg * srcAlpha / 255 << 24 | 0x00FFFFFF;
                    }

                    dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                }
            }
        }
    }

}
