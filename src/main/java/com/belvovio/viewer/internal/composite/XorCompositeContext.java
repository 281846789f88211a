/*
 * Writes the bitwise XOR of source and destination pixels over the overlap of the two rasters, and
 * pixels that match exactly become fully transparent. With clampAlpha set, every pixel in the
 * overlap is written, with no source alpha test. Otherwise, source pixels under half alpha or with
 * zero RGB are skipped, and the XOR color is source-over blended onto the destination by source
 * alpha.
 */
package com.belvovio.viewer.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * XOR Composite context.
 */
public final class XorCompositeContext extends BitwiseCompositeContext {

    public XorCompositeContext(ColorModel sourceModel, ColorModel destinationModel, RenderingHints hints) {
        super(sourceModel, destinationModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());
        Object srcPixel = sourceModel.getDataElements(0, null);
        // Transfer buffers are reused by both loops to avoid allocating one per pixel.
        Object dstPixel = destinationModel.getDataElements(0, null);
        if (clampAlpha) {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                    int lpixel = destinationModel.getRGB(dstPixels);
                    // The XOR covers alpha too, so identical ARGB pixels give 0, which is written
                    // as transparent black.
                    lpixel = pixel ^ lpixel;
                    // Any other result is made opaque. For example, equal colors with alphas 0xFF
                    // and 0x80 give 0x7F000000, which becomes opaque black 0xFF000000.
                    if (lpixel != 0) {
                        lpixel |= (0xff << 24);
                    }
                    dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                }
            }
        } else {
            for (int x = rect.x; x < rect.x + rect.width; x++) {
                for (int y = rect.y; y < rect.y + rect.height; y++) {
                    Object d = src.getDataElements(x, y, srcPixel);
                    int pixel = sourceModel.getRGB(d);
                    int pixelAlpha = pixel >>> 24 & 0xFF;
                    // let's discard all pixels where alpha < 0.5 and black pixels
                    if (pixelAlpha >= 0x80 && (pixel & 0x00ffffff) != 0) {
                        Object dstPixels = dstIn.getDataElements(x, y, dstPixel);
                        int dstPixelRgbInt = destinationModel.getRGB(dstPixels);
                        int dstPixelAlpha = dstPixelRgbInt >>> 24 & 0xFF;
                        // The comparison includes alpha, so equal RGB at different alphas goes to
                        // the blend branch, where the XOR of equal RGB is black.
                        if (pixel == dstPixelRgbInt) {
                            // identical pixels cancel out
                            dstOut.setDataElements(x, y, destinationModel.getDataElements(0x00, dstPixel));
                        } else {
                            // get XOR for both pixels
                            int lpixel = pixel ^ dstPixelRgbInt;
                            // source-over blend of the XOR color onto the destination
                            float pctA = pixelAlpha / 255f;
                            float srcRed = ((lpixel & 0xff0000) >> 16) / 255f * pctA;
                            float srcGreen = ((lpixel & 0xff00) >> 8) / 255f * pctA;
                            float srcBlue = (lpixel & 0xff) / 255f * pctA;
                            float pctB = dstPixelAlpha / 255f;
                            float dstRed = ((dstPixelRgbInt & 0xff0000) >> 16) / 255f * pctB;
                            float dstGreen = ((dstPixelRgbInt & 0xff00) >> 8) / 255f * pctB;
                            float dstBlue = (dstPixelRgbInt & 0xff) / 255f * pctB;
                            float invPctA = 1 - pctA;
                            // pctA is at least 128/255 after the test above, so pctAOut is never
                            // zero and the divisions below are defined.
                            float pctAOut = pctA + pctB * invPctA;
                            // With source alpha 255, the result is the XOR color, fully opaque.
                            // With source alpha 128 over an opaque destination red of 200 and an
                            // XOR red of 0, red becomes round(200/255 * 0.498 * 255) = 100.
                            lpixel = (Math.min(255, Math.round(pctAOut * 255)) << 24)
                                    + (Math.min(255, Math.round((srcRed + dstRed * invPctA) / pctAOut * 255)) << 16)
                                    + (Math.min(255, Math.round((srcGreen + dstGreen * invPctA) / pctAOut * 255)) << 8)
                                    + Math.min(255, Math.round((srcBlue + dstBlue * invPctA) / pctAOut * 255));
                            dstOut.setDataElements(x, y, destinationModel.getDataElements(lpixel, dstPixel));
                        }
                    }
                }
            }
        }
    }
}
