/*
 * Blends a source raster onto a destination using the constant alpha and blend mode read from an
 * EmfAlphaBlendRecord. createContext returns an inner Context that keeps the two color models and
 * ignores the hints; the context reads the record through the outer instance, taking the alpha
 * once per compose call and the blend mode for each pixel. Each pixel in the overlap of the source
 * and destination bounds is unpacked to ARGB through getRGB, and each of the four channels, alpha
 * included, is mixed by one of two formulas before the repacked value goes to dstOut.
 */
package com.belvovio.viewer.internal.c.a.i.internal.composite;

import com.belvovio.viewer.internal.c.a.i.internal.wmfrecords.EmfAlphaBlendRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composite that blends source over destination using the constant alpha
 * and the blend mode of the given settings
 */
public class CustomComposite implements Composite {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new Context(srcColorModel, dstColorModel, hints);

    }

    /**
     * Dereferenced in every compose call, so it must not be null by then.
     */
    private EmfAlphaBlendRecord settings;

    /**
     * Creates new composite instance using specified AlphaBlendRecord
     * @param settings the emf alpha blend record
     */
    public CustomComposite(EmfAlphaBlendRecord settings) {
        this.settings = settings;

    }

    /**
     * Non-static, so it reads settings from the enclosing composite.
     */
    private class Context implements CompositeContext {
        private ColorModel srcModel;
        private ColorModel dstModel;

        private Context(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            srcModel = srcColorModel;
            dstModel = dstColorModel;
        }

        @Override
        public void dispose() {

        }

        @Override
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

            Object srcPixel = srcModel.getDataElements(0, null);
            Object dstPixel = dstModel.getDataElements(0, null);

            int maxX = rectangle.x + rectangle.width;
            int maxY = rectangle.y + rectangle.height;

            // Masking keeps only the low eight bits, so the constant is always 0..255.
            int constantAlpha = settings.getAlpha() & 0xFF;

            // Unlike the BaseContext subclasses, no pixel is skipped for zero alpha; every pixel
            // in the overlap is written.
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    int sA = (srcRGB >> 24) & 0xff;
                    int sR = (srcRGB >> 16) & 0xff;
                    int sG = (srcRGB >> 8) & 0xff;
                    int sB = (srcRGB >> 0) & 0xff;

                    // Pixel of destination image
                    int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    int dA = (dstRGB >> 24) & 0xff;
                    int dR = (dstRGB >> 16) & 0xff;
                    int dG = (dstRGB >> 8) & 0xff;
                    int dB = (dstRGB >> 0) & 0xff;

                    // Mix values
                    int rA, rR, rG, rB;

                    // Using blend mode: dst = Sc * SCA + (1 - SCA) * Dc
                    if (settings.getBlendMode() == 0) {
                        // Example with constant 128, s 200, d 100: 200 * 0.502 + 100 * 0.498 is
                        // about 150.2, truncated to 150.
                        rA = blendChannel(sA, dA, constantAlpha);
                        rR = blendChannel(sR, dR, constantAlpha);
                        rG = blendChannel(sG, dG, constantAlpha);
                        rB = blendChannel(sB, dB, constantAlpha);
                    } else {
                        // Any non-zero blend mode weights the destination by the source pixel's
                        // own alpha scaled by the constant. With sA and the constant at 255 the
                        // destination drops out.
                        rA = blendChannelAlpha(sA, dA, constantAlpha, sA);
                        // Example with sA 128 and constant 255: the destination weight is 1 -
                        // 0.502 * 1, about 0.498, while the source keeps full weight, so the sum
                        // can pass 255.
                        rR = blendChannelAlpha(sR, dR, constantAlpha, sA);
                        rG = blendChannelAlpha(sG, dG, constantAlpha, sA);
                        rB = blendChannelAlpha(sB, dB, constantAlpha, sA);
                    }
                    // Write results into destination
                    Object result = dstModel.getDataElements((rA << 24) + (rR << 16) + (rG << 8) + (rB << 0),
                            dstPixel);
                    // After the clamps each channel is 0..255, so the shifts and + in the packed
                    // value above build an ARGB int without carries between fields.
                    dstOut.setDataElements(x, y, result);
                }


        }

        private int blendChannel(int s, int d, int alpha) {
            // The cast truncates toward zero; alpha 0 returns d, alpha 255 returns s.
            int result = (int) ((s * (alpha / 255f)) + (d * (1f - (alpha / 255f))));
            if (result > 255) {
                result = 255;
            }
            return result;
        }

        private int blendChannelAlpha(int s, int d, int alpha, int sa) {
            // Example: sA 128, constant 255, s 255, d 255 gives 255 + 255 * 0.498, about 382,
            // which the clamp below cuts to 255.
            int result = (int) ((s * (alpha / 255f)) + (d * (1f - (sa / 255f) * (alpha / 255f))));
            if (result > 255) {
                result = 255;
            }
            return result;
        }
    }
}
