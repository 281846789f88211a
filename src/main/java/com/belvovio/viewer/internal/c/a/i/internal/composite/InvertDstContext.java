package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Context that implements "Invert destination" mode
 */
public final class InvertDstContext extends BaseContext {
    public InvertDstContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of source and destination is processed; an empty overlap skips the
        // loops.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        // The blender generates an output with the color that is computed as
        // inverted destination color multiplied with opacity of source plus
        // destination color multiplied with opacity of destination and inverted opacity of source.
        for (int x = rectangle.x; x < maxX; x++)
            for (int y = rectangle.y; y < maxY; y++) {
                // Pixel of source image
                int srcRGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));

                // Alpha channel of source image
                int sA = (srcRGB >> 24) & 0xff;

                // A fully transparent source leaves the pixel unwritten, so if dstOut is not dstIn
                // that pixel keeps whatever dstOut held. The skip also keeps rA above zero for the
                // divisions below.
                if (sA == 0) {
                    continue;
                }

                // Pixel of destination image
                int dstRGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                // Inverted pixel of destination image
                int idstRGB = ~dstRGB;

                // Alpha channel of destination image
                int dA = (dstRGB >> 24) & 0xff;

                // Inverted components of destination image, multiplied with opacity of source
                float idR = ((idstRGB & 0x00ff0000) >> 16) / 255f * (sA / 255f);
                // The ~ also flips the alpha bits, but only the RGB bytes of idstRGB are read.
                float idG = ((idstRGB & 0x0000ff00) >> 8) / 255f * (sA / 255f);
                float idB = ((idstRGB & 0x000000ff) >> 0) / 255f * (sA / 255f);

                // Color components of destination image
                float dR = ((dstRGB & 0x00ff0000) >> 16) / 255f * (dA / 255f);
                float dG = ((dstRGB & 0x0000ff00) >> 8) / 255f * (dA / 255f);
                float dB = ((dstRGB & 0x000000ff) >> 0) / 255f * (dA / 255f);

                // The weight of source
                float xsA = sA / 255f;

                // The weight of destination
                float xdA = 1.0f - xsA;

                // The result alpha value
                float rA = xsA + dA / 255f * xdA;

                // The result color components
                float rR = (idR + dR * xdA) / rA;
                // Dividing by rA turns the premultiplied sum back into straight color. E.g. with
                // sA=255, xdA is 0 and rA is 1, so a destination red of 40 becomes exactly 215.
                float rG = (idG + dG * xdA) / rA;
                float rB = (idB + dB * xdA) / rA;

                rA *= 255f;
                rR *= 255f;
                rG *= 255f;
                rB *= 255f;

                // Rounding can reach 256, so each channel is clamped. The fields do not overlap,
                // so + packs them like |.
                int FF = (Math.min(255, Math.round(rA)) << 24) + (Math.min(255, Math.round(rR)) << 16) +
                        (Math.min(255, Math.round(rG)) << 8) + (Math.min(255, Math.round(rB)) << 0);

                // Write results into destination
                Object result = dstModel.getDataElements(FF, dstPixel);
                dstOut.setDataElements(x, y, result);
            }
    }
}
