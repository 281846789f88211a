package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context that implements "Bitwise NAND" mode
 */
public final class NandContext extends BaseContext {
    public NandContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        // Hint mode: a source alpha below 128 leaves the destination untouched; at 128 or above,
        // the NAND is written with alpha forced to 0xff.
        if (useHintAlpha) {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    int sA = ((srcRGB >> 24) & 0xFF);

                    if (sA >= 128) {
                        // Pixel of destination image
                        int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                        // E.g. red 0xFFFF0000 NAND green 0xFF00FF00 = ~0xFF000000 = 0x00FFFFFF,
                        // white once alpha is forced.
                        int resultRGB = ~(srcRGB & dstRGB); //  Bitwise reverse And

                        // Write results into destination
                        Object result = dstModel.getDataElements(0xff000000 | resultRGB, dstPixel);
                        dstOut.setDataElements(x, y, result);
                    }
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    // Alpha channel of source image
                    int sA = (srcRGB >> 24) & 0xff;

                    // Transparent source pixels are left unwritten, which also keeps rA above
                    // zero.
                    if (sA == 0) {
                        continue;
                    }

                    // Pixel of destination image
                    int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                    // Unlike the AND mode there is no destination-alpha threshold. Every
                    // non-transparent source pixel is blended, and the inverted alpha byte of
                    // resultRGB is never read.
                    int resultRGB = ~(srcRGB & dstRGB); //  Bitwise reverse And

                    // Alpha channel of destination image
                    int dA = (dstRGB >> 24) & 0xff;

                    // Components of the NAND result, multiplied with opacity of source
                    float sR = ((resultRGB & 0x00ff0000) >> 16) / 255f * (sA / 255f);
                    float sG = ((resultRGB & 0x0000ff00) >> 8) / 255f * (sA / 255f);
                    float sB = ((resultRGB & 0x000000ff) >> 0) / 255f * (sA / 255f);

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
                    // The same source-over mix as the other modes; at sA=255 the result is the
                    // pure NAND color.
                    float rG = (sG + dG * xdA) / rA;
                    float rB = (sB + dB * xdA) / rA;

                    rA *= 255f;
                    rR *= 255f;
                    rG *= 255f;
                    rB *= 255f;

                    // Each channel is clamped because float rounding can give 256.
                    int FF = (Math.min(255, Math.round(rA)) << 24) + (Math.min(255, Math.round(rR)) << 16) +
                            (Math.min(255, Math.round(rG)) << 8) + (Math.min(255, Math.round(rB)) << 0);

                    // Write results into destination
                    Object result = dstModel.getDataElements(FF, dstPixel);
                    dstOut.setDataElements(x, y, result);
                }
        }
    }
}
