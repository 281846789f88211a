/*
 * Combines source and destination pixels by bitwise AND over the intersection of the two input
 * rasters, writing into the output raster. The inherited clampAlpha flag selects one of two loops:
 * an opaque bitwise loop, or a loop that draws the AND color over the destination with source-over
 * alpha. Each call allocates one pixel buffer per color model and reuses it for every pixel read
 * and write.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A pixel operation which performs a logical AND on the top source and bottom destination pixels.
 *
 * <pre>
 * clampAlpha = true:  A if B is zero, else A AND B, always fully opaque
 * clampAlpha = false: A AND B where B is not almost transparent, else an alpha-only pixel
 *                     from the inverted brightness of A
 * </pre>
 */
public final class AndComposite extends BitwiseCompositeContext {

    public AndComposite(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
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
                    final int dstArgb = destinationModel.getRGB(dstIn.getDataElements(x, y, dstDataElement));

                    // Only a pixel whose whole ARGB int is 0 takes the source as it is, so a
                    // transparent pixel with nonzero color bits is still ANDed. Example: dst 0 and
                    // src 0x80336699 give 0xFF336699 once the alpha is forced opaque.
                    int blended = dstArgb == 0 ? srcArgb : dstArgb & srcArgb;
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(blended | 0xFF000000, dstDataElement));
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
                    final int blended;
                    final int dstAlpha = dstArgb >> 24 & 0xFF;
                    // Destination alpha above 25 counts as visible. The AND color is then drawn
                    // over the destination using the source alpha, and the ANDed alpha byte is
                    // ignored.
                    if (dstAlpha > 25) {
                        int and = srcArgb & dstArgb;

                        float sA = srcAlpha / 255f;
                        float sR = ((and & 0x00FF0000) >> 16) / 255f * sA;
                        float sG = ((and & 0x0000FF00) >> 8) / 255f * sA;
                        float sB = (and & 0x000000FF) / 255f * sA;

                        float dA = dstAlpha / 255f;
                        float dR = ((dstArgb & 0x00FF0000) >> 16) / 255f * dA;
                        float dG = ((dstArgb & 0x0000FF00) >> 8) / 255f * dA;
                        float dB = (dstArgb & 0x000000FF) / 255f * dA;

                        // Because srcAlpha is nonzero here, ba is positive and the divisions below
                        // are always defined. Example: source alpha 128 over an opaque destination
                        // gives ba = 1 and a = 255.
                        float ba = sA + dA * (1 - sA);
                        int a = Math.min(255, Math.round(ba * 255f));
                        int r = Math.min(255, Math.round((sR + dR * (1 - sA)) / ba * 255f));
                        int g = Math.min(255, Math.round((sG + dG * (1 - sA)) / ba * 255f));
                        int b = Math.min(255, Math.round((sB + dB * (1 - sA)) / ba * 255f));
                        blended = (a << 24) + (r << 16) + (g << 8) + b;
                    } else {
                        int avg = (((srcArgb & 0x00FF0000) >> 16) + ((srcArgb & 0x0000FF00) >> 8) + (srcArgb & 0x000000FF)) / 3;
                        // An almost transparent destination becomes black, with alpha taken from
                        // the inverted source brightness scaled by the source alpha. Opaque white
                        // yields alpha 0, and opaque black yields alpha 255.
                        blended = (0xFF - avg) * srcAlpha / 255 << 24;
                    }

                    dstOut.setDataElements(x, y, destinationModel.getDataElements(blended, dstDataElement));
                }
            }
        }
    }
}
