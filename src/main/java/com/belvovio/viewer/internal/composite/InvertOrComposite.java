/*
 * Computes NOT source OR destination for each pixel in the intersection of the two input rasters
 * and writes it to the output raster. The inherited clampAlpha flag chooses between two modes. One
 * draws the result fully opaque where the source alpha is at least 128. The other draws it over
 * the destination with source-over alpha wherever the source alpha is nonzero. Both loops treat a
 * destination with alpha of 25 or less specially, writing white with alpha from the inverted
 * source brightness.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which inverts the top source pixel and ORs it with the destination pixel.
 * Where the destination is almost transparent, white is written with an alpha taken from the
 * inverted brightness of the source.
 */
public final class InvertOrComposite extends BitwiseCompositeContext {

    public InvertOrComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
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

                            // Example: src 0xFFFF0000 and dst 0xFF0000FF give 0x0000FFFF |
                            // 0xFF0000FF = 0xFF00FFFF.
                            blended = dstArgb | ~srcArgb | 0xFF000000;
                        } else {
                            int avg = (((srcArgb & 0x00FF0000) >> 16) + ((srcArgb & 0x0000FF00) >> 8) + (srcArgb & 0x000000FF)) / 3;
                            // An opaque black source yields opaque white, and a white source
                            // yields alpha 0; the source alpha itself is not used.
                            blended = (0xFF - avg) << 24 | 0x00FFFFFF;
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
                    // A fully transparent source is skipped, which also keeps ba positive below.
                    if (srcAlpha == 0) {
                        continue;
                    }

                    final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                    int blended;
                    int dstAlpha = dstArgb >> 24 & 0xFF;
                    if (dstAlpha > 25) {
                        // This holds NOT source OR destination. Its alpha byte is ignored, and its
                        // color is drawn over the destination using the source alpha.
                        int imp = dstArgb | ~srcArgb;
                        float sA = srcAlpha / 255f;
                        float sR = ((imp & 0x00FF0000) >> 16) / 255f * sA;
                        float sG = ((imp & 0x0000FF00) >> 8) / 255f * sA;
                        float sB = (imp & 0x000000FF) / 255f * sA;

                        float dA = dstAlpha / 255f;
                        float dR = ((dstArgb & 0x00FF0000) >> 16) / 255f * dA;
                        float dG = ((dstArgb & 0x0000FF00) >> 8) / 255f * dA;
                        float dB = (dstArgb & 0x000000FF) / 255f * dA;

                        // ba is positive here, and Math.min guards against float rounding pushing
                        // a value past 255.
                        float ba = sA + dA * (1 - sA);
                        int a = Math.min(255, Math.round(ba * 255f));
                        int r = Math.min(255, Math.round((sR + dR * (1 - sA)) / ba * 255f));
                        int g = Math.min(255, Math.round((sG + dG * (1 - sA)) / ba * 255f));
                        int b = Math.min(255, Math.round((sB + dB * (1 - sA)) / ba * 255f));
                        blended = (a << 24) + (r << 16) + (g << 8) + b;
                    } else {
                        int avg = (((srcArgb & 0x00FF0000) >> 16) + ((srcArgb & 0x0000FF00) >> 8) + (srcArgb & 0x000000FF)) / 3;
                        // Example: a black source at alpha 128 averages 0 and gives white at alpha
                        // 255 * 128 / 255 = 128.
                        blended = (0xFF - avg) * srcAlpha / 255 << 24 | 0x00FFFFFF;
                    }

                    dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                }
            }
        }
    }
}
