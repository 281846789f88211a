package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context that implements "Constant color" mode
 */
public final class ConstantColorContext extends BaseContext {
    /**
     * Read as packed 0xRRGGBB; its alpha byte is never used. The source only supplies coverage
     * alpha.
     */
    private int color;

    public ConstantColorContext(int color, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
        this.color = color;
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        // The blender generates an output with the color that is computed as
        // the constant color multiplied with opacity of source plus
        // destination color multiplied with opacity of destination and inverted opacity of source.
        for (int x = rectangle.x; x < maxX; x++)
            for (int y = rectangle.y; y < maxY; y++) {
                // Pixel of source image
                int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                // Alpha channel of source image
                int sA = (srcRGB >> 24) & 0xff;

                // Transparent source pixels are left unwritten, which also keeps rA above zero.
                if (sA == 0) {
                    continue;
                }

                // Pixel of destination image
                int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                // Alpha channel of destination image
                int dA = (dstRGB >> 24) & 0xff;

                // Components of the constant color, multiplied with opacity of source
                float sR = ((color & 0x00ff0000) >> 16) / 255f * (sA / 255f);
                float sG = ((color & 0x0000ff00) >> 8) / 255f * (sA / 255f);
                float sB = ((color & 0x000000ff) >> 0) / 255f * (sA / 255f);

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
                // E.g. sA=128 (0.502), constant red 255, destination red 0 with dA=255: rA = 0.502
                // + 0.498 = 1, so rR = 0.502 -> 128.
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
