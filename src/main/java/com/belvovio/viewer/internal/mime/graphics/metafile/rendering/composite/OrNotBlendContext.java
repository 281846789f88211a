/*
 * Combines the source color with the bitwise inverse of the destination by OR, choosing between
 * two loops over the overlap of the rasters by the hint flag that the base class reads. Both loops
 * first check whether the destination alpha exceeds alphaThreshold. Over a visible destination,
 * the hint loop writes the combined color opaque and the other loop blends it source-over. Over a
 * nearly transparent destination, both loops write white whose alpha is the average brightness of
 * the source; the non-hint loop also scales that alpha by the source alpha.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context combining the source color with the inverted destination color by bitwise OR.
 * With the hint flag set the result is opaque over a visible destination; otherwise it is
 * alpha-blended.
 */
public final class OrNotBlendContext extends AbstractBlendContext {

    public OrNotBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        Object srcPix = srcColorModel.getDataElements(0, null);
        Object dstPix = dstColorModel.getDataElements(0, null);
        int maxx = rect.x + rect.width;
        int maxy = rect.y + rect.height;

        if (useHintFlag == true) {
            for (int x = rect.x; x < maxx; x++) {
                for (int y = rect.y; y < maxy; y++) {
                    int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcA = ((srcRGBA >> 24) & 0xFF);
                    // In the hint path, sources below half alpha are skipped and the rest are
                    // written.
                    if (srcA < 128) {
                        continue;
                    }
                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));

                    int a = 0;
                    int dstA = (dstRGBA >> 24) & 0xFF;
                    // Alpha of 25 or less takes the else branch. For a transparent black
                    // destination the inverse is all ones, so the OR there would be plain white.
                    if (dstA > alphaThreshold) {
                        // Example: source 0xFF000080 over opaque green 0xFF00FF00 gives ~dst
                        // 0x00FF00FF, and the OR gives 0xFFFF00FF, written as opaque magenta.
                        a = (srcRGBA | (~dstRGBA)) | 0xFF000000;
                    } else {
                        // The result is white whose alpha is the source's average brightness.
                        // Example: r, g, b of 255, 0, 0 average 85, giving 0x55FFFFFF.
                        a = 0x00ffffff;
                        int r = ((srcRGBA & 0xFF0000) >> 16);
                        int g = ((srcRGBA & 0xFF00) >> 8);
                        int b = (srcRGBA & 0xFF);
                        a = a | (((r + g + b) / 3) << 24);
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(a, dstPix));
                }
            }
        } else {

            for (int x = rect.x; x < maxx; x++) {
                for (int y = rect.y; y < maxy; y++) {
                    int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));

                    int srcA = ((srcRGBA >> 24) & 0xFF);
                    if (srcA == 0)
                    {
                        continue;
                    }
                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                    int dstA = (dstRGBA >> 24) & 0xFF;
                    if (dstA > alphaThreshold) {
                        // Only the RGB bytes of nrgba feed the blend; its alpha byte is replaced
                        // by the srcA weighting.
                        int nrgba = srcRGBA | (~dstRGBA);
                        float srcAF = srcA / 255.0f;
                        float srcRF = (((nrgba & 0xFF0000) >> 16) / 255.0f) * srcAF;
                        float srcGF = (((nrgba & 0xFF00) >> 8) / 255.0f) * srcAF;
                        float srcBF = ((nrgba & 0xFF) / 255.0f) * srcAF;

                        float dstAF = dstA / 255.0f;
                        float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                        float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                        float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;

                        float outAF = srcAF + dstAF * (1 - srcAF);

                        int outA = Math.min(255, Math.round(outAF * 255));
                        int outR = Math.min(255, Math.round(((srcRF + dstRF * (1 - srcAF)) / outAF) * 255));
                        int outG = Math.min(255, Math.round(((srcGF + dstGF * (1 - srcAF)) / outAF) * 255));
                        int outB = Math.min(255, Math.round(((srcBF + dstBF * (1 - srcAF)) / outAF) * 255));

                        int outRGBA = (outA << 24) + (outR << 16) + (outG << 8) + outB;

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(outRGBA, dstPix));

                    } else {

                        // Same white as the hint loop, but the alpha is also scaled by srcA.
                        // Example: an average of 85 with srcA 128 gives 85*128/255 = 42.
                        int a = 0x00ffffff;
                        int r = ((srcRGBA & 0xFF0000) >> 16);
                        int g = ((srcRGBA & 0xFF00) >> 8);
                        int b = (srcRGBA & 0xFF);
                        a = a | (((r + g + b) / 3) * srcA / 255) << 24;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(a, dstPix));
                    }
                }

            }
        }
    }
}
