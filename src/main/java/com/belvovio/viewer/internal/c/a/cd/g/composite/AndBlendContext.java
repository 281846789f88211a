/*
 * Combines source and destination pixels by bitwise AND of their ARGB values over the overlap of
 * both rasters. The base class's hint flag picks the mode. With the flag set, each pixel becomes
 * the raw AND result, made opaque. Otherwise the AND result is laid over the destination using the
 * source alpha, and a brightness rule takes over where the destination is nearly transparent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndBlendContext extends BaseCompositeContext
{
    public AndBlendContext(ColorModel src, ColorModel dst, RenderingHints hints)
    {
        super(src, dst, hints);
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        int sx = rect.x;
        int sy = rect.y;
        int maxX = (sx + rect.width);
        int maxY = (sy + rect.height);

        // Scratch pixel buffers reused for every read and write, so the loops allocate nothing per
        // pixel.
        Object ts = srcColorModel.getDataElements(0, null);
        Object td = dstColorModel.getDataElements(0, null);

        if (hintFlag)
        {
            for (int x = sx; x < maxX; ++x)
            {
                for (int y = sy; y < maxY; ++y)
                {
                    int pixelSrcIn = srcColorModel.getRGB(src.getDataElements(x, y, ts));

                    int pixelDstIn = dstColorModel.getRGB(dstIn.getDataElements(x, y, td));

                    int resultPixel = 0;
                    // ANDing with a destination that reads as 0 would give black, so the source is
                    // copied instead; otherwise source 0xFF336699 AND destination 0xFFF0F0F0 gives
                    // 0xFF306090.
                    if (pixelDstIn == 0)
                    {
                        resultPixel = pixelSrcIn;
                    }
                    else
                    {
                        resultPixel = pixelSrcIn & pixelDstIn;
                    }

                    // Forcing alpha to 0xFF makes every pixel written in this mode opaque.
                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultPixel | 0xFF000000, td));
                }
            }
        }
        else
        {
            for (int x = sx; x < maxX; ++x)
            {
                for (int y = sy; y < maxY; ++y)
                {
                    int pixelSrcIn = srcColorModel.getRGB(src.getDataElements(x, y, ts));
                    int As = (pixelSrcIn >> 24) & 0xFF;
                    // Skipped pixels leave dstOut unwritten; skipping alpha 0 also keeps aDest
                    // above zero for the divisions below.
                    if (As == 0)
                        continue;

                    int pixelDstIn = dstColorModel.getRGB(dstIn.getDataElements(x, y, td));
                    // Destinations with alpha 25 or less take the else branch, where a mid-grey
                    // source averaging 90 at full alpha gives black with alpha 165, and a white
                    // source gives alpha 0.
                    if (((pixelDstIn >> 24) & 0xFF) > alphaThreshold)
                    {
                        int andResultPixel = pixelSrcIn & pixelDstIn;
                        int Ad = (pixelDstIn >> 24) & 0xFF;

                        float a = ((float) As) / 255.0f;
                        float r1 = (float) ((andResultPixel & 0x00FF0000) >> 16) / 255 * a;
                        float g1 = (float) ((andResultPixel & 0x0000FF00) >> 8) / 255 * a;
                        float b1 = (float) ((andResultPixel & 0x000000FF)) / 255 * a;

                        float ab = ((float) Ad) / 255.0f;
                        float r2 = (float) ((pixelDstIn & 0x00FF0000) >> 16) / 255 * ab;
                        float g2 = (float) ((pixelDstIn & 0x0000FF00) >> 8) / 255 * ab;
                        float b2 = (float) ((pixelDstIn & 0x000000FF)) / 255 * ab;

                        // With source alpha 128 over an opaque destination, a is about 0.502 and
                        // aDest is 1, so an AND red of 0 over destination red 200 gives round(200
                        // × 0.498) = 100.
                        float aDest = a + ab * (1 - a);
                        float rDest = (r1 + r2 * (1 - a)) / aDest;
                        float gDest = (g1 + g2 * (1 - a)) / aDest;
                        float bDest = (b1 + b2 * (1 - a)) / aDest;

                        int resultPixel = (Math.min(255, Math.round(aDest * 255)) << 24) + (Math.min(255, Math.round(rDest * 255)) << 16)
                                + (Math.min(255, Math.round(gDest * 255)) << 8) + (Math.min(255, Math.round(bDest * 255)));

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultPixel, td));
                    }
                    else
                    {
                        // nearly transparent destination: black with alpha from the inverted source brightness
                        int resultPixel = (255 - (((pixelSrcIn & 0x00FF0000) >> 16) + ((pixelSrcIn & 0x0000FF00) >> 8) + (pixelSrcIn & 0x000000FF)) / 3)
                                * As / 255 << 24;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultPixel, td));
                    }
                }
            }
        }
    }
}
