/*
 * Blends the source ANDed with the bitwise inverse of the destination, using the hint flag read by
 * the base class to choose between two loops over the overlap of the rasters. With the flag set,
 * source pixels below alpha 128 are skipped and the rest are written opaque. Without it, only
 * fully transparent source pixels are skipped, and the combined color is alpha-blended source-over
 * onto the destination.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context combining the source color with the inverted destination color by bitwise AND.
 * With the hint flag set the result is written opaque; otherwise it is alpha-blended.
 */
public final class AndNotBlendContext extends AbstractBlendContext {

    public AndNotBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        Object srcPix = srcColorModel.getDataElements(0, null);
        Object dstPix = dstColorModel.getDataElements(0, null);
        int maxx = rect.x + rect.width;
        int maxy = rect.y + rect.height;

        if (useHintFlag) {
            for (int x = rect.x; x < maxx; x++) {
                for (int y = rect.y; y < maxy; y++) {
                    int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcA = ((srcRGBA >> 24) & 0xFF);
                    // Half alpha is the cut-off in this path: alpha 127 leaves dstOut untouched,
                    // while 128 writes the full combined color.
                    if (srcA < 128) {
                        continue;
                    }
                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                    // Example: source 0xFFFF8000 and destination 0xFF00FF00 give ~dst 0x00FF00FF
                    // and a result of 0x00FF0000, which is written as opaque red 0xFFFF0000.
                    int nrgba = srcRGBA & (~dstRGBA);
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(nrgba | 0xFF000000, dstPix));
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
                    // The alpha bits of nrgba are ignored below. Only its RGB bytes feed the
                    // blend, weighted by the real source alpha.
                    int nrgba = srcRGBA & (~dstRGBA);
                    int dstA = (dstRGBA >> 24) & 0xFF;
                    float srcAF = srcA / 255.0f;
                    float srcRF = (((nrgba & 0xFF0000) >> 16) / 255.0f) * srcAF;
                    float srcGF = (((nrgba & 0xFF00) >> 8) / 255.0f) * srcAF;
                    float srcBF = ((nrgba & 0xFF) / 255.0f) * srcAF;

                    float dstAF = dstA / 255.0f;
                    float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                    float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                    float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;

                    // Source-over coverage. Because srcA is non-zero, outAF stays positive and the
                    // divisions below are defined. With srcA 255 the result is the combined color
                    // at full alpha.
                    float outAF = srcAF + dstAF * (1 - srcAF);

                    int outA = Math.min(255, Math.round(outAF * 255));
                    int outR = Math.min(255, Math.round(((srcRF + dstRF * (1 - srcAF)) / outAF) * 255));
                    int outG = Math.min(255, Math.round(((srcGF + dstGF * (1 - srcAF)) / outAF) * 255));
                    int outB = Math.min(255, Math.round(((srcBF + dstBF * (1 - srcAF)) / outAF) * 255));
                    int outRGBA = (outA << 24) + (outR << 16) + (outG << 8) + outB;
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(outRGBA, dstPix));
                }
            }
        }
    }
}
