/*
 * Paints the fixed color given at construction over the destination, using each source pixel only
 * for its alpha. Pixels in the overlap of the two rasters with zero source alpha are skipped. The
 * rest are blended source-over, so the source raster acts as a coverage mask for the color.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 *         Blend context that draws a constant color over the destination, weighted by the source alpha.
 *
 */
public final class ConstantColorBlendContext extends AbstractBlendContext {
    /**
     *
     * Source color (only the RGB part is used)
     *
     */
    private int color;

    public ConstantColorBlendContext(int color, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
        this.color = color;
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
                // Only the alpha byte of the source pixel is kept; its color channels play no
                // part.
                int srcA = ((srcColorModel.getRGB(src.getDataElements(x, y, srcPix)) >> 24) & 0xFF);
                if (srcA == 0)
                {
                    continue;
                }
                int curdstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));

                // The top byte of color is never read: each channel is masked out below, and the
                // alpha comes from srcA.
                int srcRGBA = color;
                int dstA = (curdstRGBA >> 24) & 0xFF;
                float srcAF = srcA / 255.0f;
                float srcRF = (((srcRGBA & 0xFF0000) >> 16) / 255.0f) * srcAF;
                float srcGF = (((srcRGBA & 0xFF00) >> 8) / 255.0f) * srcAF;
                float srcBF = ((srcRGBA & 0xFF) / 255.0f) * srcAF;

                // Rebuilt from the RGB bits and the extracted alpha, this equals curdstRGBA.
                int dstRGBA = (curdstRGBA & 0xFFFFFF) | (dstA << 24);
                float dstAF = dstA / 255.0f;
                float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;

                // Example: red with srcA 255 gives outAF 1 and pure red over any destination. Red
                // with srcA 128 over opaque white gives about (255, 127, 127) at alpha 255.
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
