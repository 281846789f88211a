/*
 * Draws the inverted destination color over the destination, weighted by the source alpha, for
 * each pixel in the intersection of the two input rasters. The source color itself is never used.
 * Unlike the other bitwise contexts here, it has a single loop and does not read clampAlpha.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which just inverts the bottom-most destination pixel,
 * using the source alpha as the coverage of the inverted color.
 */
public final class InvertDstComposite extends BitwiseCompositeContext {

    public InvertDstComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
        super(sourceModel, destinationModel, renderingHints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        final Object srcDataElement = sourceModel.getDataElements(0, null);
        final Object dstDataElement = destinationModel.getDataElements(0, null);

        final int endX = rectangle.x + rectangle.width;
        final int endY = rectangle.y + rectangle.height;

        for (int x = rectangle.x; x < endX; ++x) {
            for (int y = rectangle.y; y < endY; ++y) {
                final int srcArgb = sourceModel.getRGB(src.getDataElements(x, y, srcDataElement));
                final int srcAlpha = srcArgb >> 24 & 0xFF;
                // A fully transparent source leaves that output pixel unwritten. Skipping it also
                // keeps ba positive for the divisions below.
                if (srcAlpha == 0) {
                    continue;
                }

                final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                // Inverting flips the alpha byte too, but only the color channels of inv are read.
                final int inv = ~dstArgb;
                final int dstAlpha = dstArgb >> 24 & 0xFF;

                float sA = srcAlpha / 255f;
                float sR = ((inv & 0x00FF0000) >> 16) / 255f * sA;
                float sG = ((inv & 0x0000FF00) >> 8) / 255f * sA;
                float sB = (inv & 0x000000FF) / 255f * sA;

                float dA = dstAlpha / 255f;
                float dR = ((dstArgb & 0x00FF0000) >> 16) / 255f * dA;
                float dG = ((dstArgb & 0x0000FF00) >> 8) / 255f * dA;
                float dB = (dstArgb & 0x000000FF) / 255f * dA;

                float ba = sA + dA * (1 - sA);
                int a = Math.min(255, Math.round(ba * 255f));
                // Example: an opaque destination 0xFF204080 under source alpha 128 gives red 223 *
                // 0.502 + 32 * 0.498 = 127.9, rounded to 128. A fully transparent destination
                // yields its own inverted color at the source alpha.
                int r = Math.min(255, Math.round((sR + dR * (1 - sA)) / ba * 255f));
                int g = Math.min(255, Math.round((sG + dG * (1 - sA)) / ba * 255f));
                int b = Math.min(255, Math.round((sB + dB * (1 - sA)) / ba * 255f));

                final int blended = (a << 24) + (r << 16) + (g << 8) + b;
                dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
            }
        }
    }
}
