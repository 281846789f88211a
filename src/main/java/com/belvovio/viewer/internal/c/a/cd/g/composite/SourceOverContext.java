/*
 * Gives an inversion effect shaped by the source: each destination pixel under a non-transparent
 * source moves toward its colour complement in proportion to the source alpha. The source's own
 * red, green and blue are ignored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class SourceOverContext extends BaseCompositeContext
{
    public SourceOverContext(ColorModel src, ColorModel dst, RenderingHints hints)
    {
        super(src, dst, hints);
    }

    // draws the inverted destination colour over the destination, weighted by the source alpha
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        int sx = rect.x;
        int sy = rect.y;
        int maxX = (sx + rect.width);
        int maxY = (sy + rect.height);

        Object ts = srcColorModel.getDataElements(0, null);
        Object td = dstColorModel.getDataElements(0, null);

        for (int x = sx; x < maxX; ++x)
        {
            for (int y = sy; y < maxY; ++y)
            {
                int pixelSrcIn = srcColorModel.getRGB(src.getDataElements(x, y, ts));
                int As = (pixelSrcIn >> 24) & 0xFF;
                // Skipped pixels leave dstOut unwritten; skipping alpha 0 also keeps aDest above
                // zero.
                if (As == 0)
                    continue;

                int pixelDstIn = dstColorModel.getRGB(dstIn.getDataElements(x, y, td));
                // Inverting flips the alpha byte too, but only the colour channels of the inverse
                // are read below.
                int pixelDstInInvert = ~pixelDstIn;
                int Ad = (pixelDstIn >> 24) & 0xFF;

                float a = ((float) As) / 255.0f;
                float r1 = (float) ((pixelDstInInvert & 0x00FF0000) >> 16) / 255 * a;
                float g1 = (float) ((pixelDstInInvert & 0x0000FF00) >> 8) / 255 * a;
                float b1 = (float) ((pixelDstInInvert & 0x000000FF)) / 255 * a;

                // With destination alpha 0, aDest equals a and the complement is written at the
                // source alpha.
                float ab = ((float) Ad) / 255.0f;
                float r2 = (float) ((pixelDstIn & 0x00FF0000) >> 16) / 255 * ab;
                float g2 = (float) ((pixelDstIn & 0x0000FF00) >> 8) / 255 * ab;
                float b2 = (float) ((pixelDstIn & 0x000000FF)) / 255 * ab;

                // At source alpha 255, an opaque destination (32, 64, 96) becomes (223, 191, 159);
                // at alpha 128, red becomes round(223 × 0.502 + 32 × 0.498) = 128, so half
                // coverage pulls colours toward mid-grey.
                float aDest = a + ab * (1 - a);
                float rDest = (r1 + r2 * (1 - a)) / aDest;
                float gDest = (g1 + g2 * (1 - a)) / aDest;
                float bDest = (b1 + b2 * (1 - a)) / aDest;

                pixelSrcIn = (Math.min(255, Math.round(aDest * 255)) << 24) + (Math.min(255, Math.round(rDest * 255)) << 16)
                        + (Math.min(255, Math.round(gDest * 255)) << 8) + (Math.min(255, Math.round(bDest * 255)));

                dstOut.setDataElements(x, y, dstColorModel.getDataElements(pixelSrcIn, td));
            }
        }
    }
}
