/*
 * Combines each source pixel with the inverse of the destination by bitwise OR, over the overlap
 * of both rasters. The base class's hint flag picks between an opaque mode for sources at least
 * half opaque and a blending mode using the source alpha. In both modes, a destination with alpha
 * at or below alphaThreshold is replaced by white whose alpha comes from the source brightness
 * instead of the OR result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrNotBlendContext extends BaseCompositeContext
{
    public OrNotBlendContext(ColorModel src, ColorModel dst, RenderingHints hints)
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

        // Scratch buffers reused for each pixel read and write.
        Object ts = srcColorModel.getDataElements(0, null);
        Object td = dstColorModel.getDataElements(0, null);

        if (hintFlag)
        {
            for (int x = sx; x < maxX; ++x)
            {
                for (int y = sy; y < maxY; ++y)
                {
                    int pixelSrcIn = srcColorModel.getRGB(src.getDataElements(x, y, ts));

                    int As = (pixelSrcIn >> 24) & 0xFF;
                    // Source alpha under 128 counts as no source in this mode, and dstOut is left
                    // unwritten there.
                    if (As < 128)
                        continue;

                    int pixelDstIn = dstColorModel.getRGB(dstIn.getDataElements(x, y, td));

                    int Ad = (pixelDstIn >> 24) & 0xFF;

                    int resultPixel = 0;

                    if (Ad > alphaThreshold)
                    {
                        // Source 0xFF000000 with destination 0xFF00FF00: ~dst is 0x00FF00FF and
                        // the OR is 0xFFFF00FF, opaque magenta.
                        resultPixel = (pixelSrcIn | ~pixelDstIn);
                        resultPixel = resultPixel | 0xFF000000;
                    }
                    else
                    {
                        resultPixel = 0x00FFFFFF;
                        // Alpha is the plain average of the source channels: (30, 60, 90) gives
                        // 60, so a darker source paints fainter white.
                        resultPixel = resultPixel | (((pixelSrcIn & 0x00FF0000) >> 16) + ((pixelSrcIn & 0x0000FF00) >> 8) + (pixelSrcIn & 0x000000FF)) / 3 << 24;
                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultPixel, td));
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
                    // Skipping alpha 0 keeps aDest above zero for the divisions below.
                    if (As == 0)
                        continue;
                    int pixelDstIn = dstColorModel.getRGB(dstIn.getDataElements(x, y, td));

                    int orNotResultPixel = 0;
                    int Ad = (pixelDstIn >> 24) & 0xFF;

                    // Destinations at alpha 25 or less skip the OR: a source averaging 60 at alpha
                    // 128 then gives white with alpha 60 × 128 / 255 = 30 after integer division.
                    if (Ad > alphaThreshold)
                    {
                        orNotResultPixel = pixelSrcIn | (~pixelDstIn);

                        float a = ((float) As) / 255.0f;
                        float r1 = (float) ((orNotResultPixel & 0x00FF0000) >> 16) / 255 * a;
                        float g1 = (float) ((orNotResultPixel & 0x0000FF00) >> 8) / 255 * a;
                        float b1 = (float) ((orNotResultPixel & 0x000000FF)) / 255 * a;

                        float ab = ((float) Ad) / 255.0f;
                        float r2 = (float) ((pixelDstIn & 0x00FF0000) >> 16) / 255 * ab;
                        float g2 = (float) ((pixelDstIn & 0x0000FF00) >> 8) / 255 * ab;
                        float b2 = (float) ((pixelDstIn & 0x000000FF)) / 255 * ab;

                        // With source alpha 255, aDest is 1 and the OR colour is written opaque;
                        // at lower alpha it mixes with the destination, so OR red 255 at alpha 128
                        // over opaque red 0 gives 128.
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
                        // nearly transparent destination: white with alpha from the source brightness
                        int resultPixel = 0x00FFFFFF | (((pixelSrcIn & 0x00FF0000) >> 16) + ((pixelSrcIn & 0x0000FF00) >> 8) + (pixelSrcIn & 0x000000FF)) / 3
                                * As / 255 << 24;
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(resultPixel, td));
                    }
                }
            }
        }
    }
}
