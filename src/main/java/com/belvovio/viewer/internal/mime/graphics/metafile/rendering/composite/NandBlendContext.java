/*
 * Blends the bitwise NAND of the source and destination colors into the destination, with the hint
 * flag read by the base class selecting one of two loops over the overlap of the rasters. With the
 * flag set, source pixels below alpha 128 are skipped and the rest get the NAND color at full
 * alpha. Without it, only fully transparent sources are skipped and the NAND color is
 * alpha-blended source-over.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context combining source and destination colors with bitwise NAND.
 * With the hint flag set the result is written opaque; otherwise it is alpha-blended.
 */
public final class NandBlendContext extends AbstractBlendContext {

    public NandBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                    // In this path half alpha decides: 127 leaves dstOut untouched, while 128 or
                    // more writes.
                    if (srcA < 128){
                        continue;
                    }
                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                    int nrgba = srcRGBA & dstRGBA;
                    // Inverting the AND turns shared bits off and all other bits on. Example:
                    // source 0xFFFF0000 and destination 0xFF00FF00 AND to 0xFF000000, invert to
                    // 0x00FFFFFF, and are written as opaque white.
                    nrgba = ~nrgba;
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
                    int nrgba = srcRGBA & dstRGBA;
                    // The inversion zeroes the alpha byte whenever both alphas are 255, but only
                    // the RGB bytes of nrgba are used; the blend alpha comes from srcA.
                    nrgba = ~nrgba;
                    int dstA = (dstRGBA >> 24) & 0xFF;
                    float srcAF = srcA / 255.0f;
                    float srcRF = (((nrgba & 0xFF0000) >> 16) / 255.0f) * srcAF;
                    float srcGF = (((nrgba & 0xFF00) >> 8) / 255.0f) * srcAF;
                    float srcBF = ((nrgba & 0xFF) / 255.0f) * srcAF;

                    float dstAF = dstA / 255.0f;
                    float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                    float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                    float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;

                    // Source-over coverage from the two real alphas. Because srcA is non-zero
                    // here, outAF is positive and the divisions below are defined.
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
