/*
 * Mixes each source channel with the matching destination channel, with weights drawn from the
 * settings record given to the constructor. createContext returns an inner context that reads that
 * record on every compose call, so the record must not be null when drawing. One settings value
 * sets the source weight. Another picks between a plain weighted mix and one whose destination
 * weight follows the source alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import com.belvovio.viewer.internal.c.a.cd.g.shapes.ImageDrawRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class BlendComposite implements Composite
{
    private ImageDrawRecord settings;

    public BlendComposite(ImageDrawRecord settings)
    {
        this.settings = settings;
    }

    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendContext implements CompositeContext
    {
        private ColorModel m_srcColorModel;
        private ColorModel m_dstColorModel;

        private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            this.m_srcColorModel = srcColorModel;
            this.m_dstColorModel = dstColorModel;
        }

        public void dispose()
        {
        }

        public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
        {
            Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());
            int sx = bounds.x;
            int sy = bounds.y;

            // Scratch buffers reused for each pixel read and write, avoiding per-pixel allocation.
            Object ts = this.m_srcColorModel.getDataElements(0, null);
            Object td = this.m_dstColorModel.getDataElements(0, null);

            int maxX = (sx + bounds.width);
            int maxY = (sy + bounds.height);

            // Weight k in 0..255 is the source share: k/255 of each source channel is kept, so k
            // 128 keeps about 50.2% of the source.
            int k = settings.getBorderTypeA() & 0xFF;

            for (int x = sx; x < maxX; ++x) // for each column
            {
                for (int y = sy; y < maxY; ++y) // for each row
                {
                    // get the source colour values
                    Object s = src.getDataElements(x, y, ts);
                    int argb1 = this.m_srcColorModel.getRGB(s);
                    int a1 = (argb1 >> 24) & 0xFF;
                    int r1 = (argb1 >> 16) & 0xFF;
                    int g1 = (argb1 >> 8) & 0xFF;
                    int b1 = (argb1) & 0xFF;

                    // get the destination colour values
                    Object d = dstIn.getDataElements(x, y, td);
                    int argb2 = this.m_dstColorModel.getRGB(d);

                    int a2 = (argb2 >> 24) & 0xFF;
                    int r2 = (argb2 >> 16) & 0xFF;
                    int g2 = (argb2 >> 8) & 0xFF;
                    int b2 = (argb2) & 0xFF;

                    // create a new blended pixel
                    int r = 0;
                    int g = 0;
                    int b = 0;
                    int a = 0;
                    // Read per pixel; 0 gives the plain weighted mix, and any other value gives
                    // the alpha-weighted mix below.
                    if (settings.getBorderTypeB() == 0)
                    {
                        r = blendChannel(r1, r2, k);
                        g = blendChannel(g1, g2, k);
                        b = blendChannel(b1, b2, k);
                        a = blendChannel(a1, a2, k);
                    }
                    else
                    {
                        // Here the destination share is 1 − a1/255: an opaque source drops the
                        // destination entirely, while a transparent one adds k/255 of the source
                        // onto the whole destination.
                        r = blendChannelAlpha(r1, r2, k, a1);
                        g = blendChannelAlpha(g1, g2, k, a1);
                        b = blendChannelAlpha(b1, b2, k, a1);
                        a = blendChannelAlpha(a1, a2, k, a1);

                    }
                    // Each channel is at most 255, so adding the shifted values never carries into
                    // a neighbouring byte.
                    int newPixel = (a << 24) + (r << 16) + (g << 8) + (b << 0);

                    // set the new data to the destination
                    dstOut.setDataElements(x, y, this.m_dstColorModel.getDataElements(newPixel, td));
                }
            }
        }

        /**
         * Blends a color channel a and b with alpha factor alpha.
         *
         * @param a
         *            A color channel within range 0 to 255
         * @param b
         *            A color channel within range 0 to 255
         * @param alpha
         *            Alpha factor
         * @return the blended channel, clamped to 255
         */
        private int blendChannel(int a, int b, int alpha)
        {
            // The result is truncated, not rounded: k 128 with source 200 and destination 100
            // gives 100.39 + 49.80 = 150.19, stored as 150.
            return (int) (a * (alpha / 255.0f) + b * (1 - (alpha / 255.0f)) > 255 ? 255 : a * (alpha / 255.0f)
                    + b * (1 - (alpha / 255.0f)));
        }

        // like blendChannel, but the channel b is weighted by newAlpha instead of alpha
        private int blendChannelAlpha(int a, int b, int alpha, int newAlpha)
        {
            // Unlike blendChannel, the two weights need not add to 1: k 255, source alpha 0,
            // source 200 and destination 100 give 300, clamped to 255.
            return (int) (a * (alpha / 255.0f) + b * (1 - (newAlpha / 255.0f)) > 255 ? 255 : a * (alpha / 255.0f)
                    + b * (1 - (newAlpha / 255.0f)));
        }
    }
}
