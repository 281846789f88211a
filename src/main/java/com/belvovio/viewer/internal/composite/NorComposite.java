/*
 * Computes NOT (source OR destination), which equals (NOT source) AND (NOT destination), for each
 * pixel in the intersection of the two input rasters. With the inherited clampAlpha flag set, the
 * result is written fully opaque where the source alpha is at least 128. Otherwise it is drawn
 * over the destination with source-over alpha wherever the source alpha is nonzero. Neither loop
 * treats an almost transparent destination specially.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which inverts the bottom and top pixels of an image and then
 * performs a logical AND operation on them.
 *
 * <pre>
 * Performs a logical AND operation on opposite values: (NOT A) AND (NOT B)
 * </pre>
 */
public final class NorComposite extends BitwiseCompositeContext {

    public NorComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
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
                        // Example: src 0xFF0000FF and dst 0xFFFF0000 OR to 0xFFFF00FF, invert to
                        // 0x0000FF00, and become opaque green 0xFF00FF00.
                        final int blended = (~(srcArgb | dstArgb) | 0xFF000000);
                        dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                    }
                }
            }
        } else {

            for (int x = rectangle.x; x < endX; ++x) {
                for (int y = rectangle.y; y < endY; ++y) {
                    final int srcArgb = sourceModel.getRGB(src.getDataElements(x, y, srcDataElement));
                    final int srcAlpha = srcArgb >> 24 & 0xFF;
                    // A fully transparent source leaves that output pixel unwritten.
                    if (srcAlpha == 0) {
                        continue;
                    }

                    final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));
                    // The inverted alpha byte is ignored. Only the color channels of nor are
                    // composited, weighted by the source alpha.
                    final int nor = ~(srcArgb | dstArgb);
                    final int dstAlpha = dstArgb >> 24 & 0xFF;

                    float sA = srcAlpha / 255f;
                    float sR = ((nor & 0x00FF0000) >> 16) / 255f * sA;
                    float sG = ((nor & 0x0000FF00) >> 8) / 255f * sA;
                    float sB = (nor & 0x000000FF) / 255f * sA;

                    float dA = dstAlpha / 255f;
                    float dR = ((dstArgb & 0x00FF0000) >> 16) / 255f * dA;
                    float dG = ((dstArgb & 0x0000FF00) >> 8) / 255f * dA;
                    float dB = (dstArgb & 0x000000FF) / 255f * dA;

                    // srcAlpha is nonzero, so ba is positive. A transparent destination (dA of 0)
                    // yields exactly the NOR color at the source alpha.
                    float ba = sA + dA * (1 - sA);
                    int a = Math.min(255, Math.round(ba * 255f));
                    int r = Math.min(255, Math.round((sR + dR * (1 - sA)) / ba * 255f));
                    int g = Math.min(255, Math.round((sG + dG * (1 - sA)) / ba * 255f));
                    int b = Math.min(255, Math.round((sB + dB * (1 - sA)) / ba * 255f));

                    final int blended = (a << 24) + (r << 16) + (g << 8) + b;
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                }
            }
        }
    }
}
