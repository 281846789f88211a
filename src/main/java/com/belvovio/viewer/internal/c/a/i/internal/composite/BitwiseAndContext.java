/*
 * Composes a source raster onto a destination with a bitwise AND of packed ARGB pixels, limited to
 * the overlap of the two rasters' bounds. Every pixel is read through the color models' getRGB, so
 * the work is done on default ARGB ints whatever the raster layout, then converted back through
 * the destination model. With the hint flag set, the AND result is written opaque. Otherwise it is
 * blended over the destination by source alpha, or, where the destination is nearly transparent,
 * replaced by a black pixel whose alpha comes from the source.
 */
package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context that implements "Bitwise AND" mode
 */
public final class BitwiseAndContext extends BaseContext {
    public BitwiseAndContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Pixels outside the overlap are left alone; an empty overlap gives a non-positive width
        // or height, so the loops never run.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        // One-pixel scratch buffers, handed back to getDataElements for each pixel so the loops
        // don't allocate per pixel.
        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        if (useHintAlpha) {
            // Hint path: there is no alpha test, so every pixel in the overlap is written.
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    // Pixel of destination image
                    int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    // A destination of exactly 0 takes the source unchanged; otherwise, for
                    // example, src 0xFF80FF00 AND dst 0xFFF0F0F0 gives 0xFF80F000, and the OR
                    // below forces alpha to 255.
                    int resultRGB = (dstRGB == 0) ? srcRGB : (dstRGB & srcRGB);

                    // Write results into destination
                    Object result = dstModel.getDataElements(0xff000000 | resultRGB, dstPixel);
                    dstOut.setDataElements(x, y, result);
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    // Alpha channel of source image
                    int sA = (srcRGB >> 24) & 0xff;

                    // A fully transparent source pixel leaves dstOut untouched at that position.
                    if (sA == 0) {
                        continue;
                    }

                    // Pixel of destination image
                    int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    // Alpha channel of destination image
                    int dA = (dstRGB >> 24) & 0xff;

                    // A destination alpha of 26 or more takes the blend; 25 or less takes the
                    // black branch below.
                    if (dA > alphaThreshold) {
                        // The alpha bytes are ANDed too, but only the three color bytes of andRGB
                        // are used below.
                        int andRGB = srcRGB & dstRGB;

                        // Components of the AND result, multiplied with opacity of source
                        float sR = ((andRGB & 0x00ff0000) >> 16) / 255f * (sA / 255f);
                        float sG = ((andRGB & 0x0000ff00) >> 8) / 255f * (sA / 255f);
                        float sB = ((andRGB & 0x000000ff) >> 0) / 255f * (sA / 255f);

                        // Color components of destination image
                        float dR = ((dstRGB & 0x00ff0000) >> 16) / 255f * (dA / 255f);
                        float dG = ((dstRGB & 0x0000ff00) >> 8) / 255f * (dA / 255f);
                        float dB = ((dstRGB & 0x000000ff) >> 0) / 255f * (dA / 255f);

                        // The weight of source
                        float xsA = sA / 255f;

                        // The weight of destination
                        float xdA = 1.0f - xsA;

                        // The result alpha value
                        float rA = xsA + (dA / 255f) * xdA;

                        // The result color components
                        float rR = (sR + dR * xdA) / rA;
                        float rG = (sG + dG * xdA) / rA;
                        float rB = (sB + dB * xdA) / rA;

                        // rA is never zero here, because sA is above zero. Example: sA 255 gives
                        // xsA 1 and xdA 0, so the output is the AND color at full alpha; sA 128
                        // over dA 255 gives rA 1 and about half AND color, half destination.
                        rA *= 255f;
                        rR *= 255f;
                        rG *= 255f;
                        rB *= 255f;

                        // Each channel is capped at 255 before packing, so the four fields never
                        // overlap and + acts as OR.
                        int FF = (Math.min(255, Math.round(rA)) << 24) + (Math.min(255, Math.round(rR)) << 16) +
                                (Math.min(255, Math.round(rG)) << 8) + (Math.min(255, Math.round(rB)) << 0);

                        // Write results into destination
                        Object result = dstModel.getDataElements(FF, dstPixel);
                        dstOut.setDataElements(x, y, result);
                    } else {
                        // Black branch: the color bytes stay 0 and only alpha is set.
                        int FF = 0;

                        // Black pixel whose alpha grows with the darkness and opacity of the source
                        int clipAlpha = (0xff - (((srcRGB & 0x00ff0000) >> 16) + ((srcRGB & 0x0000ff00) >> 8) +
                                ((srcRGB & 0x000000ff) >> 0)) / 3);
                        // Integer division. Example: opaque white averages 255, so clipAlpha is 0
                        // and nothing shows; opaque black gives 255; a black source with alpha 128
                        // gives 255 * 128 / 255 = 128.
                        clipAlpha = (clipAlpha * sA) / 255;

                        FF |= (clipAlpha << 24);

                        // Write results into destination
                        Object result = dstModel.getDataElements(FF, dstPixel);
                        dstOut.setDataElements(x, y, result);
                    }
                }
        }
    }
}
