/*
 * Blends the source into the destination after ANDing their colors, with two paths picked by the
 * hint flag that the base class reads from the rendering hints. The hint path writes every pixel
 * of the overlap opaque, copying the source wherever the destination is zero. The other path skips
 * fully transparent source pixels. It alpha-blends the ANDed color source-over onto destinations
 * whose alpha exceeds alphaThreshold, and otherwise writes black whose alpha comes from how dark
 * the source is.
 */
package com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend context combining source and destination colors with bitwise AND.
 * With the hint flag set the result is written opaque; otherwise it is alpha-blended.
 */
public final class AndBlendContext extends AbstractBlendContext {

    public AndBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                    int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                    int nrgba = 0;
                    // A destination of 0 (transparent black) would AND every color to black, so
                    // the source is copied there instead.
                    if (dstRGBA == 0) {
                        nrgba = srcRGBA;
                    } else {
                        nrgba = dstRGBA & srcRGBA;
                    }
                    // Forcing the top byte to 0xFF discards both alphas, so the ANDed color lands
                    // fully opaque.
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(nrgba | 0xFF000000, dstPix));
                }
            }
        } else {
            for (int x = rect.x; x < maxx; x++) {
                for (int y = rect.y; y < maxy; y++) {
                    int srcRGBA = srcColorModel.getRGB(src.getDataElements(x, y, srcPix));
                    int srcA = ((srcRGBA >> 24) & 0xFF);
                    // Fully transparent source pixels are never written, so dstOut keeps whatever
                    // it held at that position.
                    if (srcA != 0) {
                        int dstRGBA = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstPix));
                        int dstA = (dstRGBA >> 24) & 0xFF;
                        if (dstA > alphaThreshold) {
                            int newColor = srcRGBA & dstRGBA;
                            float srcAF = srcA / 255.0f;
                            float srcRF = (((newColor & 0xFF0000) >> 16) / 255.0f) * srcAF;
                            float srcGF = (((newColor & 0xFF00) >> 8) / 255.0f) * srcAF;
                            float srcBF = ((newColor & 0xFF) / 255.0f) * srcAF;
                            float dstAF = dstA / 255.0f;
                            float dstRF = (((dstRGBA & 0xFF0000) >> 16) / 255.0f) * dstAF;
                            float dstGF = (((dstRGBA & 0xFF00) >> 8) / 255.0f) * dstAF;
                            float dstBF = ((dstRGBA & 0xFF) / 255.0f) * dstAF;
                            // Source-over with premultiplied channels. Because srcA is above zero
                            // here, outAF is never zero. Example: srcA 128 over dstA 255 gives
                            // outAF 1 and outR = 0.502 * ANDed red + 0.498 * destination red.
                            float outAF = srcAF + dstAF * (1 - srcAF);
                            int outA = Math.min(255, Math.round(outAF * 255));
                            int outR = Math.min(255, Math.round(((srcRF + dstRF * (1 - srcAF)) / outAF) * 255));
                            int outG = Math.min(255, Math.round(((srcGF + dstGF * (1 - srcAF)) / outAF) * 255));
                            int outB = Math.min(255, Math.round(((srcBF + dstBF * (1 - srcAF)) / outAF) * 255));
                            int outRGBA = (outA << 24) + (outR << 16) + (outG << 8) + outB;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(outRGBA, dstPix));
                        } else {
                            // nearly transparent destination: black with alpha from the inverted source brightness
                            int a = 0;
                            int r = ((srcRGBA & 0xFF0000) >> 16);
                            int g = ((srcRGBA & 0xFF00) >> 8);
                            int b = (srcRGBA & 0xFF);
                            // Alpha is the inverted average brightness, scaled by the source
                            // alpha. Example: r, g, b of 30, 60, 90 average 60, so with srcA 255
                            // the pixel is black at alpha 195. A white source gives alpha 0.
                            a = a | ((255 - (r + g + b) / 3) * srcA / 255) << 24;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(a, dstPix));
                        }
                    }
                }
            }
        }
    }
}
