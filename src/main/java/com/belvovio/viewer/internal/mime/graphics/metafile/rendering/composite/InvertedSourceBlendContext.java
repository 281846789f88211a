/*
 * Draws the bitwise inverse of each destination color back over that destination, taking only the
 * alpha from the source. Within the overlap of the rasters, fully transparent source pixels are
 * skipped and the rest are blended source-over. An opaque source therefore fully inverts the
 * destination color.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context that draws the inverted destination color over the destination,
 * weighted by the source alpha.
 */
public final class InvertedSourceBlendContext extends AbstractBlendContext {
    public InvertedSourceBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        Object srcPix = srcColorModel.getDataElements(0, null);
        Object dstPix = dstColorModel.getDataElements(0, null);
        int maxx = rect.x + rect.width;
        int maxy = rect.y + rect.height;

        for (int x = rect.x; x < maxx; x++) {
            for (int y = rect.y; y < maxy; y++) {
                int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                int srcA = ((srcRGBA >> 24) & 0xFF);
                if (srcA == 0) // this means that source is transparent
                {
                    continue;
                }

                int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                // Inverting the whole int also flips the alpha byte, but only the RGB bytes of
                // invRGBA are read. For example, white 0xFFFFFFFF gives black RGB 0x000000.
                int invRGBA = ~dstRGBA;
                int dstA = (dstRGBA >> 24) & 0xFF;
                float srcAF = srcA / 255.0f;
                float srcRF = (((invRGBA & 0xFF0000) >> 16) / 255.0f) * srcAF;
                float srcGF = (((invRGBA & 0xFF00) >> 8) / 255.0f) * srcAF;
                float srcBF = ((invRGBA & 0xFF) / 255.0f) * srcAF;

                float dstAF = dstA / 255.0f;
                float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;

                // Example: srcA 128 over an opaque grey of 100 gives outR = 0.502*155 + 0.498*100,
                // about 128, at alpha 255.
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
