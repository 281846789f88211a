package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context that implements "Bitwise AND with inverted destination" mode
 */
public final class AndNotContext extends BaseContext {
    public AndNotContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        if (useHintAlpha) {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    // Pixel of source image
                    int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                    int sA = ((srcRGB >> 24) & 0xff);

                    // Hint mode: a source alpha below 128 leaves the destination untouched; at 128
                    // or above, the result is written with alpha forced to 0xff.
                    if (sA >= 128) {
                        // Pixel of destination image
                        int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                        // E.g. a white source over red 0xFFFF0000: ~dst = 0x0000FFFF, so the
                        // result is cyan.
                        int resultRGB = srcRGB & ~dstRGB; //  Source AND inverted destination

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

                    // The alpha byte here is sA & ~dA, often 0, but only the RGB bytes are read
                    // below.
                    int resultRGB = srcRGB & ~dstRGB;

                    // Alpha channel of destination image
                    int dA = (dstRGB >> 24) & 0xff;

                    // Components of the bitwise result, multiplied with opacity of source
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
                    // The same source-over mix as the other modes. No destination-alpha threshold
                    // applies, and at sA=255 the result is the pure bitwise color.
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
